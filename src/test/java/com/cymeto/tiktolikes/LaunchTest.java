/*
 * Robolectric tests of the app's launch path: the splash screen loading configuration into the
 * static fields of AppConfig and then handing off to a next screen, its storage permission
 * requests, its no-network dialog, and the entry activity that routes to login or to the main
 * screen. Each test builds an activity through Robolectric and drives it with clicks or simulated
 * system answers. It then checks which activity was started next. AppConfig fields are static, so
 * a test that changes them, such as configUrl, must do so before the splash is built.
 */
package com.cymeto.tiktolikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cymeto.tiktolikes.Kalika_karishnatags.Kalika_MainActivity;
import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_MainActivity;
import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_UserLoginActivity;
import com.cymeto.tiktolikes.saraswati__logic.AppConfig;
import com.cymeto.tiktolikes.saraswati__logic.Saraswati_FirstActivity;
import com.cymeto.tiktolikes.saraswati__logic.Saraswati_Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class LaunchTest extends AppTest {

    /**
     * Grants both storage permissions before building, so the splash does not stop at a permission
     * request. It then waits until the splash is finishing, which means it has handed off to its
     * next screen. The finished splash is returned so the caller can check which activity it
     * started.
     */
    private Saraswati_Splash launch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        final Saraswati_Splash splash = Robolectric.buildActivity(Saraswati_Splash.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        return splash;
    }

    @Test
    public void splashLoadsConfigurationAndOpensStartScreen() throws Exception {
        Saraswati_Splash splash = launch();
        // Both values are what the fetched configuration must have put into AppConfig. The splash
        // starts with the defaults that the failed-fetch test keeps.
        assertEquals(backend.url(), AppConfig.setLink);
        assertEquals("admob-interstitial-id", AppConfig.admobInterstitialId);
        // A loaded configuration leads to Saraswati_FirstActivity. The failed fetch below leads to
        // Kalika_MainActivity instead.
        next(splash, Saraswati_FirstActivity.class);
    }

    @Test
    public void failedConfigurationFetchKeepsDefaultsAndGoesOn() throws Exception {
        // A path the test backend does not serve makes the fetch fail. The known facebookAppId
        // value lets the test detect whether anything overwrote it.
        AppConfig.configUrl = backend.url() + "no-such-config";
        AppConfig.facebookAppId = "YOUR_FACEBOOK_APP_ID";
        Saraswati_Splash splash = launch();
        assertEquals("YOUR_FACEBOOK_APP_ID", AppConfig.facebookAppId);
        next(splash, Kalika_MainActivity.class);
    }

    /** Denies the splash's last permission request as the system answers it, and returns that request. */
    private static ShadowActivity.PermissionsRequest deny(Saraswati_Splash splash) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The denial is delivered through the activity's internal "@android:requestPermissions:"
        // result path, the way the platform reports an answered permission dialog, so the splash's
        // own result handling runs. The fixed results array holds two denials, which assumes the
        // request names the two storage permissions.
        shadowOf(splash).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        // Returning the denied request lets callers compare it by identity with whatever request
        // is recorded afterwards.
        return request;
    }

    @Test
    public void deniedStorageIsAskedForAgainOnlyWhileTheUserAllowsIt() throws Exception {
        // Unlike launch(), no permissions are granted here, so the splash asks for them. The wait
        // ends once that first request is recorded.
        final Saraswati_Splash splash = Robolectric.buildActivity(Saraswati_Splash.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(splash).getLastRequestedPermission() != null;
            }
        });
        // With a rationale allowed, the denial must produce a new request, so the latest request
        // is a different object from the denied one.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        assertNotSame(deny(splash), shadowOf(splash).getLastRequestedPermission());

        // Denied with "don't ask again": no new request, so no loop of requests and toasts.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        // The same object means no request followed the denial. The splash shows a toast and stays
        // open instead of closing.
        assertSame(deny(splash), shadowOf(splash).getLastRequestedPermission());
        assertEquals("Permission not granted...", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void withoutNetworkTheSplashOffersOnlyToClose() {
        // Marking every network info as disconnected makes the splash find no connection while it
        // is being set up.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        Saraswati_Splash splash = Robolectric.buildActivity(Saraswati_Splash.class).setup().get();
        // The dialog is read right after setup with no wait, so the splash shows it during its
        // start.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Not Available! Please Check your Internet Connection!!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the main-looper work queued by the click, so isFinishing reflects the
        // button's effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainEntryLeadsToLoginOrToTheSavedUsersMainScreen() throws Exception {
        // With no saved user, the entry activity leads to the login screen.
        Kalika_MainActivity entry = Robolectric.buildActivity(Kalika_MainActivity.class).setup().get();
        next(entry, Mahakal_UserLoginActivity.class);
        signUp();
        // After signUp() a fresh entry activity finishes during setup and goes straight to the
        // main screen, skipping login.
        entry = Robolectric.buildActivity(Kalika_MainActivity.class).setup().get();
        assertTrue(entry.isFinishing());
        next(entry, Mahakal_MainActivity.class);
    }
}
