// Plain stand-in for Google Mobile Ads, written for this project because the library is not
// served here: there is no ad network, so nothing ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

// An empty view: it measures to nothing, so the frames around it keep only their own size.
public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Empty here; the library requests an ad.
     */
    public void loadAd(AdRequest request) {}
}
