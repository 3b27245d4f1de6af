/*
 * Reacts to a MainActivity interstitial being closed: it requests the next interstitial and offers
 * the remove-ads purchase dialog unless 'showRemoveAdDialog' is false. 600 ms later it runs
 * AdClosedRunnable through grid_layout's message queue.
 */
package com.pc.windows.theme.activity;

import com.google.android.gms.ads.AdListener;
import com.pc.windows.theme.dialogs.PurchaseDialog;

class MainActivityAdListener extends AdListener {
    final MainActivity mainActivity;

    MainActivityAdListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        this.mainActivity.requestNewInterstitial();
        if (this.mainActivity.sharedPreferences.getBoolean("showRemoveAdDialog", true)) {
            new PurchaseDialog(this.mainActivity, "Remove Ads", "Do you want to remove ads?", "no_ads", this.mainActivity.editor).showDialog();
        }
        this.mainActivity.grid_layout.postDelayed(new AdClosedRunnable(this), 600);
    }
}
