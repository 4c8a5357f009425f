/*
 * A registration form that checks the username, password and confirmation locally, then calls the
 * host activity's login with "1" as the third argument. LoginFragment passes "0" in that position.
 * The host must be a Mahakal_UserLoginActivity: onCreateView casts to it, and onViewCreated makes
 * it the listener for go_to_signin, so the switch back to login is handled there. onAttach and
 * onDetach only call super, and there is no attached flag here.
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

public class SignupFragment extends Fragment implements View.OnClickListener {

    EditText usernameInput;
    EditText passwordInput;
    EditText confirmInput;
    KProgressHUD progressHud;

    Mahakal_UserLoginActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             final Bundle savedInstanceState) {
        // Throws ClassCastException under any other host activity. onViewCreated relies on this
        // field being set first.
        activity = ((Mahakal_UserLoginActivity) getActivity());
        progressHud = KProgressHUD.create(getActivity());
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setDimAmount(0.5f).setCancellable(false);
        return inflater.inflate(R.layout.mahakal_fragment_user_signup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The activity handles this click, not this fragment's onClick.
        view.findViewById(R.id.go_to_signin).setOnClickListener(activity);
        view.findViewById(R.id.submit_reg_details).setOnClickListener(this);
        usernameInput = view.findViewById(R.id.enter_reg_username);
        passwordInput = view.findViewById(R.id.enter_reg_pass);
        confirmInput = view.findViewById(R.id.re_enter_reg_pass);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_reg_details:

                AppUtils.hideKeyboard(getActivity());
                // Only the username is trimmed. Spaces inside it are rejected below, but passwords
                // keep every character.
                String usernameStr = usernameInput.getText().toString().trim();
                String passwordStr = passwordInput.getText().toString();
                String confirmStr = confirmInput.getText().toString();
                // Checks run in order and only the first failure is reported. With an empty
                // password and an empty confirmation, only "Please Enter Password!" appears.
                if (usernameStr.isEmpty()) {
                    Toast.makeText(activity, "Please Enter Username!", Toast.LENGTH_SHORT).show();
                } else if (usernameStr.contains(" ")) {
                    Toast.makeText(activity, "Remove Space from Username!", Toast.LENGTH_SHORT).show();
                } else if (passwordStr.isEmpty()) {
                    Toast.makeText(activity, "Please Enter Password!", Toast.LENGTH_SHORT).show();
                } else if (confirmStr.isEmpty()) {
                    Toast.makeText(activity, "Please Enter Confirm Password!", Toast.LENGTH_SHORT).show();
                } else if (!passwordStr.equals(confirmStr)) {
                    Toast.makeText(activity, "Password didn't Match!", Toast.LENGTH_SHORT).show();
                } else {
                    // The same activity method that login uses is called here. Only the "1"
                    // differs from LoginFragment's call.
                    activity.login(usernameStr, passwordStr, "1");

                }
                break;
        }
    }
}
