// Stand-in for the ad service's banner size, which no registry here serves; it shows no ads.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
