package com.cymeto.tiktolikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.cymeto.tiktolikes.saraswati__logic.AppConfig;
import com.cymeto.tiktolikes.saraswati__logic.Saraswati_FirstActivity;
import com.cymeto.tiktolikes.saraswati__logic.Saraswati_Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class LaunchTest extends AppTest {

    @Test
    public void splashLoadsConfigurationAndOpensStartScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        final Saraswati_Splash splash = Robolectric.buildActivity(Saraswati_Splash.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        assertEquals(backend.url(), AppConfig.setLink);
        assertEquals("admob-interstitial-id", AppConfig.admobInterstitialId);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Saraswati_FirstActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppConfig.firstScreenFlag.equals("true"));
    }
}
