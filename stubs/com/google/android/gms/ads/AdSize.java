// Plain stand-in for Google Mobile Ads, written for this project because the library is not
// served here: there is no ad network, so nothing ever loads.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {}
}
