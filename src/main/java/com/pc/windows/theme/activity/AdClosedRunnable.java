/*
 * Posted 600 ms after an interstitial closes; it calls setFlags on the listener's MainActivity.
 */
package com.pc.windows.theme.activity;

class AdClosedRunnable implements Runnable {
    final MainActivityAdListener adListener;

    AdClosedRunnable(MainActivityAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void run() {
        this.adListener.mainActivity.setFlags();
    }
}
