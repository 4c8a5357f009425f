package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/* Stand-in for Audience Network's banner view (no ad SDK is used here): a grey "Ad" box once loaded. */
public class AdView extends TextView implements Ad {

    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new AdLoad(this, placementId) {
            @Override
            AdListener listener() {
                return adListener;
            }

            @Override
            void loaded() {
                setText("Ad");
                setBackgroundColor(Color.LTGRAY);
            }
        };
    }
}
