/*
 * Starts the app under Robolectric against the local backend from BackendStub, beginning at
 * Saraswati_Splash with its config URL pointed there. It polls the main looper and grants each
 * permission request. Each in-app screen the current one starts is brought up, until 3 seconds
 * pass with no new screen. The last screen's visible texts are then printed and its window drawn
 * to target/app-start.png.
 */
package com.cymeto.tiktolikes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymeto.tiktolikes.saraswati__logic.AppConfig;
import com.cymeto.tiktolikes.saraswati__logic.Saraswati_Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.Arrays;

import server.BackendStub;

/**
 * Starts the app in Robolectric as a phone would: the backend stand-in on 127.0.0.1, the splash
 * fetching its configuration from it, permissions granted when asked, and each screen followed as
 * it opens. Prints each activity that comes up and the texts of the last one, and saves that
 * screen as target/app-start.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStub backend = BackendStub.start();
        AppConfig.configUrl = backend.url() + "config";
        System.out.println("Backend stand-in: " + backend.url());
        Activity activity = Robolectric.buildActivity(Saraswati_Splash.class).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        ShadowActivity.PermissionsRequest answered = null;
        long quietSince = System.currentTimeMillis();
        // quietSince is reset only when a new screen opens, so the loop ends after 3 s without
        // navigation. The 50 ms sleep gives background threads time between looper runs.
        while (System.currentTimeMillis() - quietSince < 3000) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity screen = shadowOf(activity);
            ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
            // answered keeps the last request handled, so one request isn't granted twice over the
            // polling passes.
            if (request != null && request != answered) {
                answered = request;
                // Grants are recorded with the application's shadow and then also delivered to the
                // activity, so both later permission checks and its result callback see them
                // granted.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                System.out.println("Granted: " + Arrays.toString(request.requestedPermissions));
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            Intent next = screen.getNextStartedActivity();
            // An intent with no component is implicit; only the permission-request action is
            // expected, and any other is just printed.
            if (next != null && next.getComponent() == null) {
                // The system's permission dialog is answered above.
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    System.out.println("Opened outside the app: " + next);
                }
            } else if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // From here on only the newest screen is followed; earlier ones are no longer
                // checked for requests or started screens.
                activity = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("Screen: " + type.getSimpleName());
                quietSince = System.currentTimeMillis();
            }
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/app-start.png");
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so their labels print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
