// Plain stand-in for Google Mobile Ads, written for this project because the library is not
// served here: there is no ad network, so nothing ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public interface OnInitializationCompleteListener {
        void onInitializationComplete();
    }

    private MobileAds() {}

    // Nothing to set up: the listener is called at once.
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete();
    }
}
