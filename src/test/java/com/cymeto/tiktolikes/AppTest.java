package com.cymeto.tiktolikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.squareup.picasso.PicassoProvider;
import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_MainActivity;
import com.cymeto.tiktolikes.Mahakal_Helper.PrefsHelper;
import com.cymeto.tiktolikes.Mahakal_WebService.Mahakal_WebApiInterface;
import com.cymeto.tiktolikes.Mahakal_WebService.RetrofitClient;
import com.cymeto.tiktolikes.crypto.RequestParams;
import com.cymeto.tiktolikes.saraswati__logic.AdManager;
import com.cymeto.tiktolikes.saraswati__logic.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import server.BackendStub;

/** Shared set-up: the backend stand-in, a clean state, and waiting for the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static int users;
    protected BackendStub backend;

    @Before
    public void resetApp() throws Exception {
        backend = BackendStub.start();
        backend.answerCalls(200);
        AppConfig.setLink = backend.url();
        AppConfig.configUrl = backend.url() + "config";
        AppConfig.admobFirst = "";
        AppConfig.firstScreenFlag = "";
        AdManager.adCounter = 0;
        BillingProcessor.answerPaidForTest(false);
        // The system creates the manifest's providers at start; Robolectric leaves it to the host.
        Robolectric.setupContentProvider(PicassoProvider.class);
        PrefsHelper.clear();
        PrefsHelper.commit();
    }

    /** Waits until no API call is under way and delivers their answers, so none reaches the next test. */
    @After
    public void waitForCalls() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((OkHttpClient) RetrofitClient.getClient().callFactory()).dispatcher().runningCallsCount() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds, giving background work time; fails after 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out");
            Thread.sleep(20);
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /** The activity that from opened, which must be of type type, brought up as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays view out on a phone-sized screen, so that its lists bind their rows. */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A new user signed up on the backend, saved as the app's login. */
    protected String signUp() throws Exception {
        String username = "user" + (++users) + "_" + System.nanoTime() % 100000;
        RequestParams.put("username", username);
        RequestParams.put("password", "secret");
        RequestParams.put("type", "1");
        RetrofitClient.getClient().create(Mahakal_WebApiInterface.class).getLoginInfo(RequestParams.build()).execute();
        PrefsHelper.putString("username", username);
        PrefsHelper.commit();
        return username;
    }

    /** The main screen of a newly signed-up user, once its settings and EarnFragment are in. */
    protected Mahakal_MainActivity mainScreen() throws Exception {
        signUp();
        final Mahakal_MainActivity main = Robolectric.buildActivity(Mahakal_MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current(main) != null;
            }
        });
        return main;
    }

    protected static String coins(Mahakal_MainActivity main) {
        return text(main.getWindow().getDecorView(), R.id.main_coins);
    }

    protected static Fragment current(Mahakal_MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
