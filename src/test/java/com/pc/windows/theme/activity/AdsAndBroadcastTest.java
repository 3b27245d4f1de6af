/*
 * Robolectric tests for the interstitial and remove-ads flow, and for the package-removal
 * broadcast. MainActivity's static flags outlive each test, so they are reset before every
 * activity is built and isAdRemoved again afterwards. BillingClient's static paid field is set by
 * reflection. When it is false, confirming the offer toasts billing_unavailable; when it is true,
 * onRemoveAdButtonClicked sets isAdRemoved.
 */
package com.pc.windows.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.pc.windows.theme.DB.RecentAppPackageDAO;
import com.pc.windows.theme.DB.RecentAppPackageTable;
import com.pc.windows.theme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import desktop.DB.ViewItemDB;

@RunWith(RobolectricTestRunner.class)
public class AdsAndBroadcastTest {
    private MainActivity activity;

    @Before
    public void start() {
        MainActivity.isAdRemoved = MainActivity.isAllUnlocked = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void unpaid() throws Exception {
        paid(false);
        MainActivity.isAdRemoved = false;
    }

    /**
     * The field is not public, hence setAccessible; the null target works because the field is
     * static. A missing field throws NoSuchFieldException.
     */
    private static void paid(boolean value) throws Exception {
        Field paid = BillingClient.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, value);
    }

    @Test
    public void closedAdOffersRemoveAdsAndUnpaidStandInKeepsAds() {
        activity.showInterstitial();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove Ads", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the callbacks posted by the click before the flag and toast are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.isAdRemoved);
        assertEquals(activity.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
        // the next interstitial was loaded: it shows, and with the offer flag back on, offers again
        activity.editor.putBoolean("showRemoveAdDialog", true).commit();
        activity.showInterstitial();
        assertNotSame(offer, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void confirmedPurchaseStopsAds() throws Exception {
        paid(true);
        activity.onRemoveAdButtonClicked("no_ads");
        assertTrue(MainActivity.isAdRemoved);
        Dialog before = ShadowAlertDialog.getLatestDialog();
        activity.showInterstitial();
        // The latest dialog is unchanged, so no ad or offer was shown once ads were removed.
        assertSame(before, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void removedPackageLeavesEmptySlotAndDropsRecentEntry() {
        // Reuses the first empty Desktop slot created when the activity set up. Because it already
        // has a positive id, save() updates that row in place.
        ViewItemDB slot = ViewItemDB.getEmptySlots("Desktop").get(0);
        slot.type = "AppIcon";
        slot.label = "Gone";
        slot.pkg = "com.example.gone";
        slot.save();
        new RecentAppPackageDAO().save("Gone", true, "com.example.gone", "Main");
        // The URI carries the package in the same form as the system broadcast: "package:"
        // followed by the name.
        new AppInstallReceiver().onReceive(activity, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        assertEquals(0, ViewItemDB.getItemByLabel("Gone", "Desktop").size());
        assertEquals("AppEmpty", ViewItemDB.getEmptySlots("Desktop").get(0).type);
        // The same _id comes back first because getEmptySlots sorts ascending and this row was the
        // first slot before the change.
        assertEquals(slot.getId(), ViewItemDB.getEmptySlots("Desktop").get(0).getId());
        for (RecentAppPackageTable r : new RecentAppPackageDAO().getAll()) assertFalse(r.pkg.equals("com.example.gone"));
    }
}
