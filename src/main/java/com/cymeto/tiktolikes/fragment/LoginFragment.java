/*
 * Collects a username and password, checks them locally, and passes them to the host activity's
 * login method with "0" as the third argument. The host must be a Mahakal_UserLoginActivity,
 * because onCreateView casts getActivity() to that type. onViewCreated then registers the activity
 * itself as the click listener for the go_to_signup view, so the switch to signup is handled there
 * rather than here. A static attached flag follows onAttach and onDetach.
 */
package com.cymeto.tiktolikes.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_UserLoginActivity;
import com.cymeto.tiktolikes.Mahakal_Helper.AppUtils;
import com.cymeto.tiktolikes.R;

public class LoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance shares it. onAttach sets it to true and onDetach sets it to false.
     */
    public static boolean attached = false;

    EditText usernameInput;
    EditText passwordInput;
    Mahakal_UserLoginActivity activity;

    KProgressHUD progressHud;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             final Bundle savedInstanceState) {
        // Throws ClassCastException if the fragment is hosted by any other activity. This runs
        // before onViewCreated, which passes the activity as a click listener.
        activity = ((Mahakal_UserLoginActivity) getActivity());
        progressHud = KProgressHUD.create(getActivity());
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setDimAmount(0.5f).setCancellable(false);
        return inflater.inflate(R.layout.mahakal_fragment_user_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clicks on the signup link go to the activity's listener, not to this fragment's onClick.
        view.findViewById(R.id.go_to_signup).setOnClickListener(activity);
        view.findViewById(R.id.submit_login_details).setOnClickListener(this);
        view.findViewById(R.id.forgot_password).setOnClickListener(this);
        usernameInput = view.findViewById(R.id.enter_login_username);
        passwordInput = view.findViewById(R.id.enter_login_pass);

    }

    @Override
    public void onClick(View view) {
        // Only submit_login_details has a case, so any other id reaching here does nothing.
        switch (view.getId()) {
            case R.id.submit_login_details:

                AppUtils.hideKeyboard(getActivity());
                // Only the username is trimmed. " bob " becomes "bob" and passes, while "bo b"
                // still fails the space check. The password is not trimmed, so a password of only
                // spaces passes the empty check.
                String usernameStr = usernameInput.getText().toString().trim();
                String passwordStr = passwordInput.getText().toString();
                // Checks run in order and only the first failure shows a toast. login is called
                // only when all of them pass.
                if (usernameStr.isEmpty()) {
                    Toast.makeText(activity, "Please Enter Username!", Toast.LENGTH_SHORT).show();
                } else if (usernameStr.contains(" ")) {
                    Toast.makeText(activity, "Remove Space from Username!", Toast.LENGTH_SHORT).show();
                } else if (passwordStr.isEmpty()) {
                    Toast.makeText(activity, "Please Enter Password!", Toast.LENGTH_SHORT).show();
                } else {
                    // SignupFragment calls the same method with "1" in this position.
                    activity.login(usernameStr, passwordStr, "0");
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }
}
