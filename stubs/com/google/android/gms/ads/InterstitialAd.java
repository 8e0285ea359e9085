// Stand-in for the ad service's full-screen ad, which no registry here serves: a load leaves it
// loaded at once, and show() uses that load up and closes the ad straight away, showing nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdRequest request;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public boolean isLoaded() {
        return request != null;
    }

    public void show() {
        request = null;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
