/*
 * Lets the user pick video or profile mode, enter a link, look it up on the server, and then
 * confirm the returned media into the local MediaStore. The toggle listener stores the mode in
 * linkButton's tag and clears the link. The click handler reads that tag, sends media_url and type
 * through RequestParams to getMediaInfo, and on api_code "200" builds a UserProfile from api_data
 * and opens a confirmation dialog. Confirming calls mediaStore.saveMedia, and its return value
 * picks the toast text. The progress HUD is shown before the lookup and dismissed on every result.
 */
package com.cymeto.tiktolikes.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;
import com.squareup.picasso.Picasso;
import com.cymeto.tiktolikes.Mahakal_Helper.AppUtils;
import com.cymeto.tiktolikes.Mahakal_Helper.Mahakal_MonitoringEditText;
import com.cymeto.tiktolikes.Mahakal_WebService.Mahakal_WebApiInterface;
import com.cymeto.tiktolikes.Mahakal_WebService.RetrofitClient;
import com.cymeto.tiktolikes.R;
import com.cymeto.tiktolikes.crypto.RequestParams;
import com.cymeto.tiktolikes.database.MediaStore;
import com.cymeto.tiktolikes.model.UserProfile;

import okhttp3.ResponseBody;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewOrderFragment extends Fragment {
    /**
     * Its tag holds the selected mode. It is null until the toggle listener first runs, then the
     * Integer 0 or 1.
     */
    Button linkButton;
    /**
     * A new dialog is built for each successful lookup.
     */
    Dialog confirmDialog;
    Mahakal_MonitoringEditText titleInput;
    EditText linkInput;
    SingleSelectToggleGroup groupToggle;
    MediaStore mediaStore;
    /**
     * Filled in onResponse and read by the dialog's confirm button. A later successful lookup
     * replaces it before a new dialog is shown.
     */
    UserProfile mediaItem;
    KProgressHUD progressHud;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             final Bundle savedInstanceState) {
        // The HUD is not cancellable, so the user cannot close it. Each code path must call
        // dismiss itself.
        progressHud = KProgressHUD.create(getActivity());
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setDimAmount(0.5f).setCancellable(false);
        return inflater.inflate(R.layout.mahakal_fragment_order_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built with the activity each time the view is created. The confirm button uses it to
        // store the chosen media.
        mediaStore = new MediaStore(getActivity());
        groupToggle = view.findViewById(R.id.radioSelectionMode);
        titleInput = view.findViewById(R.id.et_title);

        linkButton = view.findViewById(R.id.new_order_link);
        linkInput = view.findViewById(R.id.new_order_item_link);

        groupToggle.setOnCheckedChangeListener(new SingleSelectToggleGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SingleSelectToggleGroup group, int checkedId) {
                // Clearing the link on every mode change means a URL typed for one mode is not
                // sent under the other.
                linkInput.setText("");
                // The button tag carries the media type sent to the server: 0 for video, 1 for profile
                if (checkedId == R.id.radioVideo) {
                    titleInput.setText("Enter Video Url");
                    linkButton.setTag(0);
                } else if (checkedId == R.id.radioUser) {
                    titleInput.setText("Enter Profile Url");
                    linkButton.setTag(1);
                }
            }
        });

        // linkButton's tag is set only by the toggle listener above, so a click before a mode is
        // selected only asks for one.
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkButton.getTag() == null) {
                    Toast.makeText(getActivity(), "Choose Video or Profile first", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every exit path below, including the no-network branch, pairs this with
                // progressHud.dismiss().
                progressHud.show();
                // The HUD is already showing at this point, so the no-network branch below must
                // dismiss it.
                if (AppUtils.isNetworkAvailable()) {

                    Mahakal_WebApiInterface apiService =
                            RetrofitClient.getClient().create(Mahakal_WebApiInterface.class);

                    // RequestParams is used through static calls. Both put calls must come before
                    // build on the next line for these values to be part of the request. The tag
                    // is an Integer, so toString yields "0" or "1".
                    RequestParams.put("media_url", linkInput.getText().toString());
                    RequestParams.put("type", linkButton.getTag().toString());
                    Call<ResponseBody> call = apiService.getMediaInfo(RequestParams.build());
                    // enqueue returns at once. The result arrives later in onResponse or
                    // onFailure, which Retrofit delivers on the main thread on Android.
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // A non-2xx response only dismisses the HUD, with no message to the
                            // user.
                            if (response.isSuccessful()) {
                                try {
                                    // Reads the whole body as a string. A body that is not JSON
                                    // throws into the catch below, which shows the exception's
                                    // message.
                                    JSONObject jsonObject = new JSONObject(response.body().string());
                                    String api_code = jsonObject.optString("api_code");
                                    // optString returns "" when api_code is absent, so a missing
                                    // code takes the error branch. There, getString("error")
                                    // throws if "error" is also absent, and that lands in the
                                    // catch.
                                    if (api_code.equals("200")) {
                                        progressHud.dismiss();
                                        // Each getJSONObject or getString call throws if api_data
                                        // or the key is missing. The exception goes to the catch
                                        // before any dialog is built.
                                        String title = jsonObject.getJSONObject("api_data").getString("title");
                                        String image = jsonObject.getJSONObject("api_data").getString("image");
                                        String id = jsonObject.getJSONObject("api_data").getString("id");
                                        String url = jsonObject.getJSONObject("api_data").getString("url");

                                        String type;
                                        // The type is read from the toggle's current checked id
                                        // when the response arrives, not from the tag that was
                                        // sent. Any id other than radioVideo gives "1".
                                        if (groupToggle.getCheckedId() == R.id.radioVideo) {
                                            type = "0";
                                        } else {
                                            type = "1";
                                        }

                                        mediaItem = new UserProfile();
                                        mediaItem.setMediaId(id);
                                        mediaItem.setTitle(title);
                                        mediaItem.setImageUrl(image);
                                        // type is always "0" or "1" here, so parseInt cannot fail.
                                        mediaItem.setType(Integer.parseInt(type));
                                        mediaItem.setMediaUrl(url);

                                        confirmDialog = new Dialog(getActivity());
                                        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        // Keeps the soft keyboard hidden while the dialog is open.
                                        confirmDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                        // With both cancel paths turned off, only the confirm and
                                        // cancel buttons close the dialog.
                                        confirmDialog.setCancelable(false);
                                        confirmDialog.setCanceledOnTouchOutside(false);
                                        confirmDialog.setContentView(R.layout.mahakal_media_con_dia);
                                        TextView confirmButton = confirmDialog.findViewById(R.id.new_order_confirm);
                                        TextView cancelButton = confirmDialog.findViewById(R.id.new_order_cancel);
                                        TextView infoTitle = confirmDialog.findViewById(R.id.new_order_media_info);
                                        TextView dialogTitle = confirmDialog.findViewById(R.id.order_con_diag);

                                        if (type.equals("0")) {
                                            dialogTitle.setText("Video Confirmation");
                                        } else {
                                            dialogTitle.setText("Profile Confirmation");
                                        }

                                        // Picasso loads the image URL from api_data in the
                                        // background and places it in the dialog's circular image
                                        // view.
                                        Picasso.get()
                                                .load(image)
                                                .into((CircleImageView) confirmDialog.findViewById(R.id.order_link_img));
                                        infoTitle.setText(title);

                                        confirmButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The link field is cleared before saving, so the
                                                // next lookup starts from an empty field.
                                                linkInput.setText("");
                                                // A return of 1 shows the "updated" message. Any
                                                // other value shows the "added" message.
                                                if (mediaStore.saveMedia(mediaItem) == 1) {
                                                    Toast.makeText(getActivity(),
                                                            "Media successfully updated ",
                                                            Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(getActivity(),
                                                            "Successfully added in Media List",
                                                            Toast.LENGTH_LONG).show();
                                                }
                                                confirmDialog.dismiss();
                                            }
                                        });

                                        cancelButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                confirmDialog.dismiss();
                                            }
                                        });
                                        confirmDialog.show();
                                    } else {
                                        progressHud.dismiss();
                                        String error = jsonObject.getString("error");
                                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                    progressHud.dismiss();
                                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                progressHud.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Called on transport errors such as no connection or a timeout. No
                            // HTTP response was received.
                            progressHud.dismiss();
                            Toast.makeText(getActivity(), "Network Failure", Toast.LENGTH_LONG).show();
                        }
                    });

                } else {
                    progressHud.dismiss();
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
