/*
 * Confirmation page shown before acting on a native ad. OK passes the click to the chosen item,
 * and both buttons close the page.
 */
package com.jalnoren.plugin.gdtnative.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jalnoren.plugin.gdtnative.PluginGdtNative;
import com.jalnoren.plugin.gdtnative.R;
import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * 下载确认：应用广告在下载前先询问；AD_TYPE 1 为横幅的广告，其他为开屏的广告
 */
public class GdtComfirmActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdt_confirm);
        // The item is chosen once here; any AD_TYPE other than 1, including a missing extra (read
        // as 0), picks the open-screen item.
        NativeADDataRef item = getIntent().getIntExtra("AD_TYPE", 0) == 1
                ? PluginGdtNative.bannerItem : PluginGdtNative.openScreenItem;
        findViewById(R.id.gdt_btn_ok).setOnClickListener(v -> {
            if (item != null) {
                item.onClicked(v);
            }
            finish();
        });
        findViewById(R.id.gdt_btn_cancel).setOnClickListener(v -> finish());
    }
}
