// Plain stand-in for Google Mobile Ads, written for this project because the library is not
// served here: there is no ad network, so nothing ever loads.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}

    public void onAdDismissedFullScreenContent() {}
}
