package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * GDT SDK stand-in (an ad service, not rebuilt here): a loader that hands back the asked number of
 * items of its placement on the main thread (every other one an app ad), or the no-fill error 501
 * when asked for none.
 */
public class NativeAD {

    private final String positionId;
    private final NativeAdListener listener;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError adError);

        void onADStatusChanged(NativeADDataRef ref);

        void onADError(NativeADDataRef ref, AdError adError);
    }

    public NativeAD(Context context, String appId, String positionId, NativeAdListener listener) {
        this.positionId = positionId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (count <= 0) {
                listener.onNoAD(new AdError(501, "no fill"));
                return;
            }
            List<NativeADDataRef> items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                items.add(new NativeADDataRef(positionId + " #" + i, "Ad " + i + " of " + positionId,
                        "file:///android_asset/ad_icon_" + i + ".png", i % 2 == 0));
            }
            listener.onADLoaded(items);
        });
    }
}
