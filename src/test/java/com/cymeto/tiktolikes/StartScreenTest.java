/*
 * Tests the start screen, Saraswati_FirstActivity: where its buttons lead, how its ad containers
 * fall back to Audience Network, the update, share, rating and exit dialogs, and how AdManager
 * rotates interstitials. defaults() sets known values for the device model and the static
 * AppConfig fields before each test, and tests adjust them before calling start. start sets
 * firstScreenFlag, builds the activity and idles the main looper so its queued work, including
 * dialogs, has run. Each test then reads the views or dialogs and checks the intents that the
 * clicks started.
 */
package com.cymeto.tiktolikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.cymeto.tiktolikes.Kalika_karishnatags.Kalika_MainActivity;
import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_AppSplashActivity;
import com.cymeto.tiktolikes.saraswati__logic.AdManager;
import com.cymeto.tiktolikes.saraswati__logic.AppConfig;
import com.cymeto.tiktolikes.saraswati__logic.Saraswati_FirstActivity;
import com.cymeto.tiktolikes.saraswati__logic.Saraswati_Splash;
import com.cymeto.tiktolikes.saraswati__logic.saraswati__ratting.RatingDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class StartScreenTest extends AppTest {

    @Before
    public void defaults() {
        // With "Pixel 8" the rate button reads "Mp3 Download" and opens Mahakal_AppSplashActivity.
        // With "Nexus 5" it reads "Rate Us".
        Saraswati_Splash.deviceModel = "Pixel 8";
        AppConfig.appVersion = "1.0";
        // An empty AdMob banner id makes the banner container end with an Audience Network view,
        // as failedBannersFallBackToAudienceNetwork checks.
        AppConfig.admobBannerId = "";
        AppConfig.facebookBannerId = "fb-banner";
        AppConfig.facebookNativeId = "fb-native";
        AppConfig.admobInterstitialId = "admob-full";
        AppConfig.facebookInterstitialId = "fb-full";
    }

    private Saraswati_FirstActivity start(String flag) {
        AppConfig.firstScreenFlag = flag;
        Saraswati_FirstActivity activity = Robolectric.buildActivity(Saraswati_FirstActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue of started activities, so
     * each click is checked against the intent it started, or null if it started none.
     */
    private static Intent click(Saraswati_FirstActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        Saraswati_FirstActivity activity = start("true");
        // With the flag "true", start opens Kalika_MainActivity.
        assertEquals(Kalika_MainActivity.class.getName(), click(activity, R.id.ll_start).getComponent().getClassName());
        assertEquals("Mp3 Download", text(activity.getWindow().getDecorView(), R.id.tv_rate));
        assertEquals(Mahakal_AppSplashActivity.class.getName(), click(activity, R.id.ll_rate).getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/developer?id=" + AppConfig.publisherName, click(activity, R.id.ll_more).getDataString());
        assertEquals(Intent.ACTION_CHOOSER, click(activity, R.id.ll_share).getAction());

        Saraswati_Splash.deviceModel = "Nexus 5";
        activity = start("true");
        assertEquals("Rate Us", text(activity.getWindow().getDecorView(), R.id.tv_rate));
        // With the flag "false", the rate button opens the app's own Play Store listing instead.
        activity = start("false");
        assertEquals("market://details?id=com.cymeto.tiktolikes", click(activity, R.id.ll_rate).getDataString());
    }

    @Test
    public void failedBannersFallBackToAudienceNetwork() {
        Saraswati_FirstActivity activity = start("true");
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.admobViewContainer);
        // The second child of the banner container is an Audience Network banner, because the
        // AdMob banner id is empty.
        assertEquals(2, banner.getChildCount());
        assertTrue(banner.getChildAt(1) instanceof com.facebook.ads.AdView);
        ViewGroup rectangle = (ViewGroup) activity.findViewById(R.id.starApp);
        // With a native id set, the rectangle holds one view and it is not an AdMob banner.
        assertEquals(1, rectangle.getChildCount());
        assertFalse(rectangle.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        // Without a native id the rectangle gains a second child, an Audience Network banner.
        AppConfig.facebookNativeId = "";
        rectangle = (ViewGroup) start("true").findViewById(R.id.starApp);
        assertTrue(rectangle.getChildAt(1) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void newerVersionOffersTheUpdate() {
        // With the configured version set to "2.0", start shows the update dialog, and its
        // positive button opens updateLink.
        AppConfig.appVersion = "2.0";
        AppConfig.updateLink = "https://example.org/update";
        Saraswati_FirstActivity activity = start("true");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        assertEquals(AppConfig.updateLink, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareDialogShowsFromTheFifthLaunchUntilUsed() {
        // With the counter preset to 3, the next start shows no dialog and the start after it
        // does.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("firstTime", 3).commit();
        start("true");
        assertNull(ShadowDialog.getLatestDialog());
        Saraswati_FirstActivity activity = start("true");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The share button in the dialog starts a chooser that wraps an intent for the WhatsApp
        // package.
        dialog.findViewById(R.id.txtRateNow).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        // Reset so the null check sees only the third start. Once the dialog has been used, it is
        // no longer shown.
        ShadowDialog.reset();
        start("true");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAsksForARatingThenOffersToExit() {
        Saraswati_FirstActivity activity = start("true");
        // The first back press shows the rating dialog, and submitting it opens the app's store
        // listing.
        activity.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.rating_submit).performClick();
        assertEquals("market://details?id=com.cymeto.tiktolikes", shadowOf(activity).getNextStartedActivity().getDataString());

        // The next back press shows the AppCompat exit dialog. Its negative button only dismisses
        // it, and its positive button finishes the activity.
        activity.onBackPressed();
        android.support.v7.app.AlertDialog exit = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingDialogReportsToItsListener() {
        final List<String> events = new ArrayList<>();
        // The activity is built but not set up, since the dialog only needs it as a context.
        RatingDialog dialog = new RatingDialog(Robolectric.buildActivity(Kalika_MainActivity.class).get());
        dialog.setRatingListener(new RatingDialog.RatingListener() {
            @Override
            public void onRatingCancelled() {
                events.add("cancelled");
            }

            @Override
            public void onRatingSubmitted(float rating) {
                events.add("submitted " + rating);
            }

            @Override
            public void onRatingChanged(float rating) {
                events.add("changed " + rating);
            }
        });
        // A rating set before the dialog is shown is still reported as a change, giving the first
        // event in the list checked at the end.
        dialog.setRating(5);
        dialog.showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        ((RatingBar) shown.findViewById(R.id.rating_bar)).setRating(3);
        // Submitting reports the bar's current rating, then dismisses the dialog.
        shown.findViewById(R.id.rating_submit).performClick();
        assertFalse(shown.isShowing());
        dialog.showDialog();
        shown.findViewById(R.id.rating_cancel).performClick();
        assertEquals("[changed 5.0, changed 3.0, submitted 3.0, cancelled]", events.toString());
    }

    /** The interstitials that AdManager showed on one turn of four calls. */
    private static List<String> turn() {
        // Clears the log, then makes four calls and idles after each. The first three must log
        // nothing under "Ads", and the messages logged by the fourth call are returned.
        ShadowLog.clear();
        for (int i = 0; i < 4; i++) {
            AdManager.showInterstitial(RuntimeEnvironment.getApplication());
            shadowOf(Looper.getMainLooper()).idle();
            if (i < 3) assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        }
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) shown.add(item.msg);
        return shown;
    }

    @Test
    public void interstitialsShowEveryFourthCallWithOneFallback() {
        // Each turn makes exactly four calls, so every turn's fourth call lands on a showing call,
        // as long as AdManager keeps counting across turns. When the preferred network's id is
        // empty the other network is used, and when both ids are empty nothing shows.
        AppConfig.admobFirst = "true";
        assertEquals("[AdMob interstitial shown: admob-full]", turn().toString());
        AppConfig.admobFirst = "false";
        assertEquals("[Audience Network interstitial shown: fb-full]", turn().toString());
        AppConfig.facebookInterstitialId = "";
        assertEquals("[AdMob interstitial shown: admob-full]", turn().toString());
        AppConfig.admobFirst = "true";
        AppConfig.admobInterstitialId = "";
        assertEquals("[]", turn().toString());
        AppConfig.facebookInterstitialId = "fb-full";
        assertEquals("[Audience Network interstitial shown: fb-full]", turn().toString());
    }
}
