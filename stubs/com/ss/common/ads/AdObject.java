// Stand-in for an ad of the ad network behind com.ss.common.ads (a service): a plain ad that
// loads. load() reports it loaded on the main looper; its view is a plain box saying it is an ad,
// and a click on it is reported as an ad click.
package com.ss.common.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdObject {

    public interface AdListener {
        void onAdLoaded(AdObject ad);

        void onError(AdObject ad, String error);

        void onAdClicked(AdObject ad);
    }

    private AdListener adListener;
    private String adId;

    public void setup(Context context, String adId) {
        this.adId = adId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The ad unit it was set up with.
     */
    public String getAdName() {
        return adId;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdLoaded(this);
        });
    }

    /**
     * The network's templates differ by style; the stand-in has one plain look for every style.
     */
    public View createView(Context context, int style) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
        view.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(v -> {
            if (adListener != null) adListener.onAdClicked(this);
        });
        return view;
    }
}
