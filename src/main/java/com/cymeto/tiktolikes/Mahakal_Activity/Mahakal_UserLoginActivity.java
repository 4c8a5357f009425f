/*
 * Signs a user in or up: LoginFragment or SignupFragment fills the frame, and clicks on views with
 * the switch ids are routed to onClick. login posts the credentials through
 * Mahakal_MainActivity.callApi. Only an api_code 200 answer saves the username and moves on to the
 * main screen.
 */
package com.cymeto.tiktolikes.Mahakal_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.cymeto.tiktolikes.Mahakal_Helper.PrefsHelper;
import com.cymeto.tiktolikes.Mahakal_WebService.Mahakal_WebApiInterface;
import com.cymeto.tiktolikes.Mahakal_WebService.RetrofitClient;
import com.cymeto.tiktolikes.R;
import com.cymeto.tiktolikes.crypto.RequestParams;
import com.cymeto.tiktolikes.fragment.LoginFragment;
import com.cymeto.tiktolikes.fragment.SignupFragment;

import org.json.JSONObject;

/**
 * Hosts LoginFragment and SignupFragment, swaps them on their links, and signs the user in.
 */
public class Mahakal_UserLoginActivity extends AppCompatActivity implements View.OnClickListener {

    KProgressHUD progressHud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mahakal_activity_user_login);
        progressHud = KProgressHUD.create(this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setDimAmount(0.5f).setCancellable(false);
        // When the activity is recreated, the fragment manager restores the shown fragment, so a
        // new LoginFragment is added only on first creation.
        if (savedInstanceState == null) {
            showFragment(new LoginFragment());
        }
    }

    void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.login_signup_frame, fragment).commit();
    }

    @Override
    public void onClick(View view) {
        // Each switch builds a new fragment, so typed fields are not kept.
        switch (view.getId()) {
            case R.id.go_to_signup:
                showFragment(new SignupFragment());
                break;
            case R.id.go_to_signin:
                showFragment(new LoginFragment());
                break;
        }
    }

    /**
     * type "0" logs in, "1" signs up; on success the username is saved and the main screen opens.
     */
    public void login(final String username, String password, String type) {
        // The three puts and build() run together, because RequestParams is shared static state
        // and is cleared by build().
        RequestParams.put("username", username);
        RequestParams.put("password", password);
        RequestParams.put("type", type);
        Mahakal_WebApiInterface apiService = RetrofitClient.getClient().create(Mahakal_WebApiInterface.class);
        Mahakal_MainActivity.callApi(this, progressHud, apiService.getLoginInfo(RequestParams.build()), new Mahakal_MainActivity.ApiDataHandler() {
            @Override
            public void onApiData(JSONObject apiData) {
                // commit() persists the username before the main screen opens, so the splash finds
                // it on the next launch.
                PrefsHelper.putString("username", username);
                PrefsHelper.commit();
                startActivity(new Intent(Mahakal_UserLoginActivity.this, Mahakal_MainActivity.class));
                // finish removes the login screen, so Back from the main screen doesn't return to
                // it.
                finish();
            }
        });
    }
}
