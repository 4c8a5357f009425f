/*
 * Checks the main screen and the Earn flow end to end against the local backend. A campaign is
 * created on the backend by another signed-up user. The earner's main screen then opens the
 * campaign's media, and its check button asks whether the action happened. The helpers install the
 * media app in the shadow package manager, drive the Earn button, and wait out Volley's threads so
 * one test's requests don't outlive it.
 */
package com.cymeto.tiktolikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_MainActivity;
import com.cymeto.tiktolikes.Mahakal_Helper.AppUtils;
import com.cymeto.tiktolikes.Mahakal_Helper.PrefsHelper;
import com.cymeto.tiktolikes.Mahakal_WebService.Mahakal_WebApiInterface;
import com.cymeto.tiktolikes.Mahakal_WebService.RetrofitClient;
import com.cymeto.tiktolikes.crypto.RequestParams;
import com.cymeto.tiktolikes.fragment.EarnFragment;
import com.cymeto.tiktolikes.fragment.OrderFragment;
import com.cymeto.tiktolikes.fragment.StoreFragment;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

public class EarnTest extends AppTest {

    private static final String MEDIA_APP = "com.zhiliaoapp.musically";

    /** Installs the media app, as a user would. */
    private static void installMediaApp() {
        // Registers a launcher activity for the package with the shadow package manager, so
        // lookups for its launch intent resolve; earningNeedsTheMediaApp skips this call.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = MEDIA_APP;
        info.activityInfo.name = MEDIA_APP + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(MEDIA_APP), info);
    }

    /** Another user's campaign of type on the page at url. */
    private void campaign(int type, String url) throws Exception {
        // signUp saves the new owner as the login, so the earner read here is written back
        // afterwards. When this runs before mainScreen, the earner is "" and mainScreen signs up
        // its own user.
        String earner = PrefsHelper.getString("username", "");
        String owner = signUp();
        PrefsHelper.putString("username", earner);
        PrefsHelper.commit();
        RequestParams.put("username", owner);
        RequestParams.put("wanted", "5");
        // The media id is the URL's last path segment, so ".../media/3" gives "3".
        RequestParams.put("media_id", url.substring(url.lastIndexOf('/') + 1));
        RequestParams.put("media_url", url);
        RequestParams.put("type", String.valueOf(type));
        RequestParams.put("s_cnt", "0");
        RetrofitClient.getClient().create(Mahakal_WebApiInterface.class).addMediaCampaign(RequestParams.build()).execute();
    }

    private static View earnScreen(Mahakal_MainActivity main) {
        return current(main).getView();
    }

    /** Clicks Earn and waits until the campaign's media opened, returning its URL. */
    private static String earn(Mahakal_MainActivity main) throws Exception {
        // Clicking Earn must swap the Earn button for the check button and start an activity. The
        // returned value is that intent's data, the URL that was opened.
        final View screen = earnScreen(main);
        screen.findViewById(R.id.earn_activity).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.check_activity).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, screen.findViewById(R.id.earn_activity).getVisibility());
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    /** Waits until no thread of a Volley request queue is left running. */
    private static void waitForVolleyThreads() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Volley's dispatcher threads live in its package, so any thread class named there
                // means a queue is still running.
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getClass().getName().startsWith("com.android.volley.")) return false;
                }
                return true;
            }
        });
    }

    @Test
    public void mainScreenShowsCoinsSettingsAndItsScreens() throws Exception {
        Mahakal_MainActivity main = mainScreen();
        assertSame(main, Mahakal_MainActivity.getInstance());
        // The fresh user's 500 coins come from the backend; the two settings checked show that
        // AppUtils was filled from the same answer.
        assertEquals("500 Coins", coins(main));
        assertEquals(5, AppUtils.likeRateDefault);
        assertEquals("\"diggCount\":\"([^\"]+)\"", AppUtils.likeCountRegex);
        assertTrue(Vungle.isInitialized());
        assertTrue(current(main) instanceof EarnFragment);
        main.findViewById(R.id.main_order).performClick();
        // The fragment swap is committed asynchronously, so the looper runs before each check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof OrderFragment);
        main.findViewById(R.id.main_store).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof StoreFragment);
    }

    @Test
    public void likingAnotherUsersVideoEarnsItsCoins() throws Exception {
        String video = backend.addMedia(0, "Skate trick", 41, false);
        campaign(0, video.replace("/media/", "/s/"));
        Mahakal_MainActivity main = mainScreen();
        installMediaApp();
        String opened = earn(main);
        // The campaign was made with the "/s/" form of the media URL, and that exact URL is what
        // Earn opens.
        assertEquals(video.replace("/media/", "/s/"), opened);
        // Each page request's queue stops once it is answered.
        waitForVolleyThreads();
        // Records the action on the backend, so the check finds it and credits 5 coins: 500
        // becomes 505.
        backend.act(opened);
        earnScreen(main).findViewById(R.id.check_activity).performClick();
        waitForToast("5 coins added");
        waitForVolleyThreads();
        assertEquals("505 Coins", coins(main));
        assertEquals(View.VISIBLE, earnScreen(main).findViewById(R.id.earn_activity).getVisibility());
        assertEquals(View.GONE, earnScreen(main).findViewById(R.id.check_activity).getVisibility());
    }

    @Test
    public void followWithoutACountThatGrewEarnsNothing() throws Exception {
        campaign(1, backend.addMedia(1, "quiet_profile", 7, false));
        Mahakal_MainActivity main = mainScreen();
        installMediaApp();
        earnScreen(main).findViewById(R.id.radioFlw).performClick();
        // No act call follows, so the check in this test expects no credit and an unchanged 500.
        assertEquals("Earn 8 Coins", text(earnScreen(main), R.id.earn_activity));
        earn(main);
        earnScreen(main).findViewById(R.id.check_activity).performClick();
        waitForToast("Action not found, no coins added");
        assertEquals("500 Coins", coins(main));
    }

    @Test
    public void abbreviatedCountsAreCreditedUnread() throws Exception {
        // The media is added with 12000 and the flag set, and the check expects 5 coins without
        // any act call.
        campaign(0, backend.addMedia(0, "Viral clip", 12000, true));
        Mahakal_MainActivity main = mainScreen();
        installMediaApp();
        earn(main);
        earnScreen(main).findViewById(R.id.check_activity).performClick();
        waitForToast("5 coins added");
    }

    @Test
    public void earningNeedsTheMediaApp() throws Exception {
        Mahakal_MainActivity main = mainScreen();
        earnScreen(main).findViewById(R.id.earn_activity).performClick();
        assertEquals("You should have official TikTok app in your device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void campaignPagesThatCantBeReadResetTheButtons() throws Exception {
        Mahakal_MainActivity main = mainScreen();
        installMediaApp();
        // There are three failures: a page without the count, an unknown media id, and a port the
        // app can't connect to. Each is expected to toast and to put the buttons back. Every
        // campaign here is owned by a new user, since the earner is restored.
        String[][] cases = {{backend.url() + "store", " Something went to wrong with the campaign"},
                {backend.url() + "media/9999", "Internal Server Issue"},
                {"http://127.0.0.1:1/media/1", "Please check your internet connection"}};
        for (String[] page : cases) {
            campaign(0, page[0]);
            earnScreen(main).findViewById(R.id.earn_activity).performClick();
            waitForToast(page[1]);
            assertEquals(View.VISIBLE, earnScreen(main).findViewById(R.id.earn_activity).getVisibility());
            assertEquals(View.GONE, earnScreen(main).findViewById(R.id.check_activity).getVisibility());
        }
    }

    @Test
    public void leavingWhileTheCampaignPageLoadsOpensNothing() throws Exception {
        // A backlog of 1 and a 20 ms accept timeout let waitFor keep running the looper while it
        // polls for the app's request.
        final ServerSocket page = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        page.setSoTimeout(20);
        campaign(0, "http://127.0.0.1:" + page.getLocalPort() + "/media/1");
        Mahakal_MainActivity main = mainScreen();
        installMediaApp();
        earnScreen(main).findViewById(R.id.earn_activity).performClick();
        final Socket[] request = new Socket[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    request[0] = page.accept();
                    return true;
                } catch (SocketTimeoutException e) {
                    return false;
                }
            }
        });
        main.findViewById(R.id.main_order).performClick();
        // The Order screen replaces Earn before the page answers, so the answer arrives after
        // EarnFragment is gone.
        main.getSupportFragmentManager().executePendingTransactions();
        try (OutputStream out = request[0].getOutputStream()) {
            // The 15-byte body matches Content-Length, and Connection: close ends the exchange
            // once it is written.
            out.write("HTTP/1.1 200 OK\r\nContent-Length: 15\r\nConnection: close\r\n\r\n\"diggCount\":\"3\"".getBytes(StandardCharsets.UTF_8));
        }
        waitForVolleyThreads();
        page.close();
        // No media was opened for a fragment that had already left.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void rewardedAdEarnsTheReward() throws Exception {
        Mahakal_MainActivity main = mainScreen();
        earnScreen(main).findViewById(R.id.earncoins).performClick();
        // The next ad is still loading.
        earnScreen(main).findViewById(R.id.earncoins).performClick();
        assertEquals("No ads Available Please Click after 1 Miniutes", ShadowToast.getTextOfLatestToast());
        waitForToast("Credit Successfully Added if payment successful ");
        assertEquals("520 Coins", coins(main));
    }

    @Test
    public void noticeShowsWhenTheSettingsSaySo() throws Exception {
        Mahakal_MainActivity main = mainScreen();
        View screen = earnScreen(main);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cus_notice_text).getVisibility());
        assertEquals(AppUtils.noticeText, text(screen, R.id.cus_notice_text_show));
        screen.findViewById(R.id.cus_notice_image).performClick();
        assertEquals(AppUtils.noticeLink, shadowOf(main).getNextStartedActivity().getDataString());

        // With both flags cleared, a new EarnFragment hides the notice, because the fragment reads
        // these settings each time it is created.
        AppUtils.showNoticeText = 0;
        AppUtils.showNoticeImage = 0;
        main.findViewById(R.id.main_earn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen = earnScreen(main);
        assertEquals(View.GONE, screen.findViewById(R.id.cus_notice_text).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cus_notice_image).getVisibility());
    }
}
