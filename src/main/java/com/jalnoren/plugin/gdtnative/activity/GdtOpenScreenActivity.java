/*
 * Renders PluginGdtNative.openScreenItem as a page showing its icon, title and description, and
 * reports its exposure. Clicks go either to the confirm step or straight to the ad, and the close
 * button finishes the page.
 */
package com.jalnoren.plugin.gdtnative.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnoren.plugin.gdtnative.PluginGdtNative;
import com.jalnoren.plugin.gdtnative.R;
import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * 开屏广告页：展示 openScreenItem
 */
public class GdtOpenScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdt_open_screen);
        // openScreenItem must be set before this page starts.
        NativeADDataRef item = PluginGdtNative.openScreenItem;
        Glide.with(getApplicationContext()).load(item.getIconUrl()).into((ImageView) findViewById(R.id.iv_icon));
        ((TextView) findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) findViewById(R.id.tv_des)).setText(item.getDesc());
        item.onExposured(findViewById(R.id.gdt_open_content));
        findViewById(R.id.gdt_open_content).setOnClickListener(v -> {
            // App ads go through PluginGdtNative.showConfirm with 2, and other ads receive the
            // click directly.
            if (item.isAPP()) {
                PluginGdtNative.showConfirm(this, 2);
            } else {
                item.onClicked(v);
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
    }
}
