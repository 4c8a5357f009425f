/*
 * Tests the login and sign-up screen, an activity whose frame R.id.login_signup_frame holds either
 * LoginFragment or SignupFragment, swapped by link buttons. Input is checked on the device before
 * anything is sent, and accounts are checked against the test backend. The helpers idle the main
 * looper, find the fragment now shown, fill its fields by id and click a submit button. A
 * successful login or sign-up stores the username in PrefsHelper, finishes this activity and
 * starts Mahakal_MainActivity. Two further tests cover AesCipher keeping a key per instance and
 * the toast shown without a network.
 */
package com.cymeto.tiktolikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_AppSplashActivity;
import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_MainActivity;
import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_UserLoginActivity;
import com.cymeto.tiktolikes.Mahakal_Helper.PrefsHelper;
import com.cymeto.tiktolikes.crypto.AesCipher;
import com.cymeto.tiktolikes.fragment.LoginFragment;
import com.cymeto.tiktolikes.fragment.SignupFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class LoginTest extends AppTest {

    /**
     * Rebuilt before every test by openLogin, so each test starts on the login form.
     */
    private Mahakal_UserLoginActivity activity;

    @Before
    public void openLogin() {
        activity = Robolectric.buildActivity(Mahakal_UserLoginActivity.class).setup().get();
    }

    private Fragment shown() {
        // Fragment transactions started by a click commit on the main looper. Without idling
        // first, findFragmentById could still return the previous form.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.login_signup_frame);
    }

    private View form() {
        return shown().getView();
    }

    /**
     * Fields and values pair up by index, so values needs at least as many entries as fields. For
     * example, login passes two ids and two strings, and the sign-up form passes three of each.
     */
    private void submit(int button, int[] fields, String... values) {
        View form = form();
        for (int i = 0; i < fields.length; i++) ((EditText) form.findViewById(fields[i])).setText(values[i]);
        form.findViewById(button).performClick();
    }

    private void login(String username, String password) {
        submit(R.id.submit_login_details, new int[]{R.id.enter_login_username, R.id.enter_login_pass}, username, password);
    }

    private void signUp(String username, String password, String confirm) {
        // Expects the login form to be showing, since go_to_signup exists only there. Callers
        // already on the sign-up form switch back first, as the loop in
        // invalidInputNeverReachesTheServer does.
        form().findViewById(R.id.go_to_signup).performClick();
        submit(R.id.submit_reg_details, new int[]{R.id.enter_reg_username, R.id.enter_reg_pass, R.id.re_enter_reg_pass}, username, password, confirm);
    }

    /**
     * Success is detected by the login activity finishing. next then checks that the main screen
     * was the activity started.
     */
    private void waitForMainScreen() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        next(activity, Mahakal_MainActivity.class);
    }

    @Test
    public void savedLoginOpensTheMainScreen() throws Exception {
        // The no-argument signUp() is the inherited helper, not the three-argument one in this
        // class. It leaves a saved login, so the splash skips login entirely.
        signUp();
        Mahakal_AppSplashActivity splash = Robolectric.buildActivity(Mahakal_AppSplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        next(splash, Mahakal_MainActivity.class);
    }

    @Test
    public void linksSwapTheForms() {
        assertTrue(shown() instanceof LoginFragment);
        form().findViewById(R.id.go_to_signup).performClick();
        assertTrue(shown() instanceof SignupFragment);
        form().findViewById(R.id.go_to_signin).performClick();
        assertTrue(shown() instanceof LoginFragment);
    }

    @Test
    public void signUpSavesTheUserAndOpensTheMainScreen() throws Exception {
        // The suffix, 0 to 99999, makes a name that is unlikely to exist on the backend already. A
        // taken name would end in "Username already taken" instead of the main screen.
        String username = "newcomer" + System.nanoTime() % 100000;
        signUp(username, "pw 1", "pw 1");
        waitForMainScreen();
        assertEquals(username, PrefsHelper.getString("username", ""));
        // A new account starts with 500 coins on the backend.
        assertEquals(500, backend.coins(username));
    }

    @Test
    public void loginChecksTheAccountOnTheServer() throws Exception {
        String username = signUp();
        // Clearing and committing the preferences removes the login that signUp() saved, so the
        // following failures start from a logged-out state.
        PrefsHelper.clear();
        PrefsHelper.commit();
        login(username, "wrong");
        waitForToast("Invalid username or password");
        // The failed login leaves the login form showing, which signUp needs in order to reach the
        // sign-up form.
        signUp(username, "secret", "secret");
        waitForToast("Username already taken");
        // Neither failure stored a username.
        assertEquals("", PrefsHelper.getString("username", ""));

        form().findViewById(R.id.go_to_signin).performClick();
        // Spaces around the name are accepted and the stored name has none, so outer spaces are
        // removed before the server check. A space inside the name is rejected below.
        login(" " + username + " ", "secret");
        waitForMainScreen();
        assertEquals(username, PrefsHelper.getString("username", ""));
    }

    @Test
    public void invalidInputNeverReachesTheServer() {
        // Each row holds the username, the password and the toast expected for them.
        String[][] logins = {{"", "pw", "Please Enter Username!"}, {"a b", "pw", "Remove Space from Username!"}, {"ab", "", "Please Enter Password!"}};
        for (String[] input : logins) {
            login(input[0], input[1]);
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
        String[][] signUps = {{"", "pw", "pw", "Please Enter Username!"}, {"a b", "pw", "pw", "Remove Space from Username!"},
                {"ab", "", "", "Please Enter Password!"}, {"ab", "pw", "", "Please Enter Confirm Password!"}, {"ab", "pw", "pw ", "Password didn't Match!"}};
        for (String[] input : signUps) {
            signUp(input[0], input[1], input[2]);
            assertEquals(input[3], ShadowToast.getTextOfLatestToast());
            // Returns to the login form so the next round's signUp can find go_to_signup again.
            form().findViewById(R.id.go_to_signin).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Three login cases plus five sign-up cases give eight toasts, one for each rejected
        // input. An extra toast from a network or server reply would change the count, and no
        // activity may have started.
        assertEquals(5 + 3, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachCipherEncryptsWithItsOwnKey() {
        // Building a cipher with another key in between must not change what the first cipher
        // produces. Equal output shows each instance keeps its own key.
        byte[] data = "{\"username\":\"someone\"}".getBytes();
        String expected = new AesCipher("first key").encrypt(data);
        AesCipher first = new AesCipher("first key");
        new AesCipher("second key");
        assertEquals(expected, first.encrypt(data));
    }

    @Test
    public void withoutNetworkTheLoginAsksForAConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the login screen find no connection. The toast is checked
        // right after the click, without waiting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login("someone", "pw");
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }
}
