package com.cymeto.tiktolikes.Mahakal_Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cymeto.tiktolikes.Mahakal_Helper.PrefsHelper;

/**
 * Sends a saved login to the main screen and everyone else to the login screen.
 */
public class Mahakal_AppSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrefsHelper.getString("username", "").isEmpty()) {
            startActivity(new Intent(this, Mahakal_UserLoginActivity.class));
        } else {
            startActivity(new Intent(this, Mahakal_MainActivity.class));
        }
        finish();
    }
}
