/*
 * Lets the user earn coins in two ways: by acting on a campaign fetched from the app's API, or by
 * watching a rewarded video ad. The campaign path runs fetchCampaign, then verifyCampaignPage,
 * which reads the current like or follower count from the campaign page and opens it. The check
 * button's view tags then carry the type, URL, id and starting count into checkCampaignCount,
 * which reads the count again and passes a 0 or 1 verdict to submitAction. Each chain shows the
 * progress dialog at its start and dismisses it on its exits, swapping earnButton and checkButton
 * so only one is visible.
 */
package com.cymeto.tiktolikes.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;
import com.squareup.picasso.Picasso;
import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_MainActivity;
import com.cymeto.tiktolikes.Mahakal_Helper.AppUtils;
import com.cymeto.tiktolikes.Mahakal_Helper.PrefsHelper;
import com.cymeto.tiktolikes.Mahakal_WebService.Mahakal_WebApiInterface;
import com.cymeto.tiktolikes.Mahakal_WebService.RetrofitClient;
import com.cymeto.tiktolikes.R;
import com.cymeto.tiktolikes.crypto.RequestParams;
import com.cymeto.tiktolikes.saraswati__logic.AdManager;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EarnFragment extends Fragment implements View.OnClickListener{

    SingleSelectToggleGroup earnModeGroup;
    Button earnButton;
    Button earnCoinsButton;
    ImageView noticeImage;
    CardView noticeCard;
    TextView noticeText;
    Button checkButton;
    /**
     * Static, so every instance shares it: the latest onAttach sets it and the latest onDetach
     * clears it.
     */
    public static boolean attached;
    /**
     * Built once per view in onCreateView. It cannot be cancelled, so only the dismiss calls in
     * this class close it.
     */
    KProgressHUD progressHud;
    /**
     * Placement id of the rewarded ad. It is picked at random in onViewCreated and used by both
     * loadRewardedAd and the earncoins click, so the ad that is played is the one that was loaded.
     */
    String adUnitId = "";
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        progressHud = KProgressHUD.create(getActivity());
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDimAmount(0.5f)
                .setCancellable(false);
        return inflater.inflate(R.layout.mahakal_fragment_earn_activity ,container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        earnButton = (Button) view.findViewById(R.id.earn_activity);
        earnButton.setOnClickListener(this);

        earnCoinsButton = (Button) view.findViewById(R.id.earncoins);
        earnCoinsButton.setOnClickListener(this);
        checkButton = (Button) view.findViewById(R.id.check_activity);
        checkButton.setOnClickListener(this);
        // The check button stays hidden until verifyCampaignPage has stored a starting count for a
        // campaign.
        checkButton.setVisibility(View.GONE);
        // The default label uses likeRateDefault to match the likes mode that the tag below
        // selects.
        String text = "Earn "+AppUtils.likeRateDefault+" Coins";

        // The earn button's tag is the campaign type: 0 for likes, 1 for followers. onClick turns
        // it into "0" or "1" for fetchCampaign, and likes stay the mode until the toggle group
        // changes.
        earnButton.setTag(0);
        earnButton.setText(text);
        checkButton.setTag(0);
        earnModeGroup = (SingleSelectToggleGroup) view.findViewById(R.id.earnSelectionMode);
        earnModeGroup.setOnCheckedChangeListener(new SingleSelectToggleGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SingleSelectToggleGroup group, int checkedId) {
                // Any mode change drops a campaign in progress. The check button is hidden again,
                // so its stored tags are only read after a new verification.
                earnButton.setVisibility(View.VISIBLE);
                checkButton.setVisibility(View.GONE);
                if (checkedId == R.id.radioLyk) {
                    String text = "Earn "+AppUtils.likeRateDefault+" Coins";

                    earnButton.setTag(0);
                    earnButton.setText(text);
                    checkButton.setTag(R.id.claim_type, 0);
                } else if (checkedId == R.id.radioFlw) {
                    // Follower mode shows followerRateDefault and stores type 1 on the earn
                    // button.
                    String text = "Earn "+AppUtils.followerRateDefault+" Coins";
                        earnButton.setTag(1);
                    earnButton.setText(text);
                    checkButton.setTag(R.id.claim_type, 1);
                }
            }
        });
        noticeCard = (CardView) view.findViewById(R.id.cus_notice_text);
        noticeImage = (ImageView)view.findViewById(R.id.cus_notice_image);
        noticeText = (TextView)view.findViewById(R.id.cus_notice_text_show);
        // AppUtils flags drive the notice card and image, and a flag value of 1 shows them.
        if (AppUtils.showNoticeText == 1) {
            noticeCard.setVisibility(View.VISIBLE);
            noticeText.setText(AppUtils.noticeText);

        } else {
            noticeCard.setVisibility(View.GONE);
        }

        if (AppUtils.showNoticeImage == 1) {
            // With an empty URL the image keeps its layout visibility and nothing is loaded into
            // it.
            if (!AppUtils.noticeImageUrl.equals("")) {
                noticeImage.setVisibility(View.VISIBLE);
                Picasso.get().load(AppUtils.noticeImageUrl).into(noticeImage);
            }
        } else {
            noticeImage.setVisibility(View.GONE);
        }
        // The image always gets this listener, but onClick opens noticeLink only when that link is
        // not blank.
        noticeImage.setOnClickListener(this);
        Random rand = new Random();
        int min = 0, max = 2;
        // nextInt(3) returns 0, 1 or 2, so one of the first three adPlacementIds is chosen. For
        // example, a draw of 2 selects adPlacementIds[2].
        int index = rand.nextInt((max - min) + 1) + min;
        adUnitId =AppUtils.adPlacementIds[index];
        // Preloading here lets the earncoins tap play at once. If the load fails, the tap finds no
        // playable ad and shows a toast instead.
        loadRewardedAd();
    }

    /**
     * Loads the ad for adUnitId only when the Vungle SDK is initialized; otherwise it does
     * nothing. Both callbacks are empty, so the user never sees whether the load succeeded, and
     * canPlayAd decides at tap time.
     */
    public void loadRewardedAd() {
        if (Vungle.isInitialized()) {
            Vungle.loadAd(adUnitId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {

                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.earn_activity) {

            // An interstitial is requested on every earn tap, before the app check, so it shows
            // even when no campaign is fetched.
            AdManager.showInterstitial(getContext());

            // A null launch intent means the package named here is not installed. The campaign is
            // fetched only when that package is present.
            if (getActivity().getPackageManager().getLaunchIntentForPackage("com.zhiliaoapp.musically") == null) {
                Toast.makeText(getActivity(), "You should have official TikTok app in your device",Toast.LENGTH_LONG).show();
            } else {
                fetchCampaign(earnButton.getTag().toString());
            }
        } else if (id == R.id.check_activity) {
            // The progress dialog stays up through checkCampaignCount and submitAction, which
            // dismiss it on their exits.
            progressHud.show();
            // verifyCampaignPage set these tags. They tie the claim to the campaign that was
            // opened and to its starting count.
            String type = (String) view.getTag(R.id.claim_type);
            String url = (String) view.getTag(R.id.claim_url);
            String urlId = (String) view.getTag(R.id.claim_url_id);
            String urlPreCount = (String) view.getTag(R.id.claim_url_pre_cnt);
            checkCampaignCount(type, url, urlId, urlPreCount);


        } else if (id == R.id.cus_notice_image) {
            // Blank or whitespace-only links are ignored.
            if(!AppUtils.noticeLink.trim().equals("")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.noticeLink));
                startActivity(i);
            }
        }else if (id == R.id.earncoins) {
            // canPlayAd is false when the preloaded ad is not ready, and then only a toast is
            // shown.
            if (Vungle.canPlayAd(adUnitId)) {
                Vungle.playAd(adUnitId, null, new PlayAdCallback() {
                    @Override
                    public void onAdStart(String placementId) {
                    }

                    @Override
                    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                        // Reloading first keeps an ad ready for the next tap, whether or not this
                        // one was watched to the end.
                        loadRewardedAd();
                        // Coins are requested only for a completed view; a skipped ad simply ends.
                        if (completed) {
                            progressHud.show();
                            if (AppUtils.isNetworkAvailable()) {
                                Mahakal_WebApiInterface apiService = RetrofitClient.getClient().create(Mahakal_WebApiInterface.class);
                                // Parameters are collected in the static RequestParams and
                                // gathered by build(), so every put must come before the build
                                // call.
                                RequestParams.put("username", PrefsHelper.getString("username", ""));
                                Call<ResponseBody> apiResponseCall = apiService.WatchAdEarnCoins(RequestParams.build());
                                apiResponseCall.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // The response can arrive after the fragment is detached.
                                        // Returning here avoids touching a missing context or
                                        // view.
                                        if (!isAdded()) return;
                                        if (response.isSuccessful()) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response.body().string());
                                                String responseCode = jsonObject.optString("api_code");
                                                if (responseCode.equals("200")) {
                                                    progressHud.dismiss();
                                                    // On success the server's credit total and premium
                                                    // flag are copied into AppUtils and the main
                                                    // activity's coin display.
                                                    int credits = jsonObject.getJSONObject("api_data").getInt("tt_credits");
                                                    int isPremium = jsonObject.getJSONObject("api_data").getInt("is_premium");
                                                    AppUtils.isPremium = isPremium;
                                                    Mahakal_MainActivity.getInstance().updateCoins(credits);
                                                    Toast.makeText(getContext(), "Credit Successfully Added if payment successful ", Toast.LENGTH_LONG).show();
                                                } else {
                                                    progressHud.dismiss();
                                                    String errorMsg = jsonObject.getString("error");
                                                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                                                }
                                            } catch (Exception ex) {
                                                progressHud.dismiss();
                                                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        // Reached on every path of onResponse, including an
                                        // unsuccessful HTTP response, which shows no message at
                                        // all.
                                        progressHud.dismiss();

                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        if (!isAdded()) return;
                                        progressHud.dismiss();
                                        Toast.makeText(getContext(), "Network Failure", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                progressHud.dismiss();
                                Toast.makeText(getContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(String placementId, Throwable throwable) {
                    }
                });

            } else {
                Toast.makeText(getContext(), "No ads Available Please Click after 1 Miniutes", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the API for a campaign of the given type ("0" likes, "1" followers) for the stored
     * username. On api_code "200" it hands the media id and URL to verifyCampaignPage with the
     * dialog still showing. Any other code, an unsuccessful response, a parse error or a network
     * failure dismisses the dialog.
     */
    public void fetchCampaign(final String type) {
        progressHud.show();
        // Without a network the call is skipped, and the dialog shown just above is dismissed at
        // once.
        if (AppUtils.isNetworkAvailable()) {
            final Mahakal_WebApiInterface apiService = RetrofitClient.getClient().create(Mahakal_WebApiInterface.class);
            RequestParams.put("type", type);
            RequestParams.put("username", PrefsHelper.getString("username", ""));
            Call<ResponseBody> apiResponseCall = apiService.getCampaignMedia(RequestParams.build());
            apiResponseCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!isAdded()) return;
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            String apiCode = jsonObject.optString("api_code");
                            if (apiCode.equals("200")) {
                                String campaignId = jsonObject.getJSONObject("api_data").getString("media_id");
                                String campaignURL = jsonObject.getJSONObject("api_data").getString("media_url");
                                verifyCampaignPage(type, campaignURL, campaignId);
                            } else {
                                progressHud.dismiss();
                                String errorMessage = jsonObject.getString("error");
                                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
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
                    if (!isAdded()) return;
                    progressHud.dismiss();
                    Toast.makeText(getActivity(), "Network Failure", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            progressHud.dismiss();
            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads the campaign page and finds the count with the follower regex when type is "1",
     * otherwise the like regex; the count is group 1 of the first match. With a count, it
     * dismisses the dialog, opens the URL and stores type, URL, id and count on the check button
     * for checkCampaignCount. Without one, it brings back the earn button.
     */
    public void verifyCampaignPage(final String type, final String url, final String campaignId) {
        // Each request gets a fresh queue, and both callbacks stop it so its worker threads do not
        // keep running.
        final RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(new StringRequest(
                Request.Method.GET,
                url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        if (!isAdded()) return;
                        // -1 means "no usable count" and sends the flow to the campaign error
                        // branch below.
                        int count = -1;
                        Pattern pattern = Pattern.compile(
                                Integer.parseInt(type) == 1 ? AppUtils.followerCountRegex : AppUtils.likeCountRegex);
                        Matcher matcher = pattern.matcher(response);
                        if (matcher.find() && AppUtils.isValidCount(matcher.group(1))) {
                            String strCount = matcher.group(1);
                            // Abbreviated counts such as "12k" or "3m" are read without their suffix
                            if (strCount.contains("k") || strCount.contains("m")) {
                                // For example, "12.5k" parses as 12.5 and the int cast truncates
                                // it to 12. The count kept is therefore in thousands or millions,
                                // not single units.
                                count = (int) Double.parseDouble(strCount.substring(0, strCount.length() - 1));
                            } else {
                                count = Integer.parseInt(matcher.group(1));
                            }
                        }
                        if (count >= 0) {
                            String pre_count = String.valueOf(count);
                            // count is already 0 or more here. The check is repeated on its string
                            // form before that string is stored as the starting count.
                            if (AppUtils.isValidCount(pre_count)) {
                                progressHud.dismiss();
                                // The page opens in another app so the user can act on it. The
                                // check button takes the earn button's place until the claim is
                                // settled.
                                Intent target_intent = new Intent(Intent.ACTION_VIEW);
                                target_intent.setData(Uri.parse(url));
                                startActivity(target_intent);
                                earnButton.setVisibility(View.GONE);
                                checkButton.setVisibility(View.VISIBLE);
                                checkButton.setTag(R.id.claim_type, type);
                                checkButton.setTag(R.id.claim_url, url);
                                checkButton.setTag(R.id.claim_url_id, campaignId);
                                checkButton.setTag(R.id.claim_url_pre_cnt, pre_count);
                            } else {
                                progressHud.dismiss();
                                earnButton.setVisibility(View.VISIBLE);
                                checkButton.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), " Something went to wrong", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            progressHud.dismiss();
                            earnButton.setVisibility(View.VISIBLE);
                            checkButton.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), " Something went to wrong with the campaign", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        if (!isAdded()) return;
                        // Volley reports a 302 as an error here. The Location header is followed
                        // by calling this method again with the same type and id, once per
                        // redirect.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 302) {
                            String redirectUrl = error.networkResponse.headers.get("location");
                            verifyCampaignPage(type, redirectUrl, campaignId);
                        } else {
                            progressHud.dismiss();
                            earnButton.setVisibility(View.VISIBLE);
                            checkButton.setVisibility(View.GONE);
                            AppUtils.showVolleyError(getActivity(), error);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Every page request, redirects included, sends this desktop browser User-Agent.
                headers.put("User-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.87 Safari/537.36");
                return headers;
            }
        });
    }

    /**
     * Repeats verifyCampaignPage's page read on the same URL and compares the new count with
     * preCount, the string saved before the user acted. The verdict goes to submitAction as 1 or
     * 0, and submitAction also dismisses the dialog on that path.
     */
    public void checkCampaignCount(final String type, final String url, final String campaignId, final String preCount) {
        final RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(new StringRequest(
                Request.Method.GET,
                url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        if (!isAdded()) return;
                        int count = -1;
                        // Marks an abbreviated count. Such a count has lost its exact units, so
                        // the comparison below is bypassed.
                        boolean isK = false;
                        Pattern pattern = Pattern.compile(
                                Integer.parseInt(type) == 1 ? AppUtils.followerCountRegex : AppUtils.likeCountRegex);
                        Matcher matcher = pattern.matcher(response);
                        if (matcher.find() && AppUtils.isValidCount(matcher.group(1))) {
                            String strCount = matcher.group(1);
                            if (strCount.contains("k") || strCount.contains("m")) {
                                count = (int) Double.parseDouble(strCount.substring(0, strCount.length() - 1));
                                isK = true;
                            } else {
                                count = Integer.parseInt(matcher.group(1));
                            }
                        }
                        if (count >= 0) {
                            if (AppUtils.isValidCount(String.valueOf(count))) {
                                // preCount was saved through String.valueOf, so it parses back to
                                // the same int. For example, pre 40 and post 41 gives 1, while
                                // post 40 gives 0 unless the count was abbreviated.
                                int pre_count = Integer.parseInt(preCount);
                                int post_count = count;
                                // Credit only when the count grew, or when it is abbreviated and cannot be compared
                                boolean isValid = !(post_count <= pre_count) || isK;
                                submitAction(campaignId, type, isValid ? 1 : 0);
                            } else {
                                progressHud.dismiss();
                                earnButton.setVisibility(View.VISIBLE);
                                checkButton.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), " Something went to wrong", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            progressHud.dismiss();
                            earnButton.setVisibility(View.VISIBLE);
                            checkButton.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), " Something went to wrong with the campaign", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        if (!isAdded()) return;
                        // Same redirect handling as verifyCampaignPage, carrying preCount through
                        // to the next attempt.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 302) {
                            String redirectUrl = error.networkResponse.headers.get("location");
                            checkCampaignCount(type, redirectUrl, campaignId, preCount);
                        } else {
                            progressHud.dismiss();
                            earnButton.setVisibility(View.VISIBLE);
                            checkButton.setVisibility(View.GONE);
                            AppUtils.showVolleyError(getActivity(), error);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.87 Safari/537.36");
                return headers;
            }
        });
    }

    /**
     * Reports a campaign result to the API, sending validCampaign as action_credit. On api_code
     * "200" it reads points and message from api_data, updates the coin display and shows the
     * message. Every response and failure path brings back the earn button; with no network the
     * buttons stay as they were.
     */
    public void submitAction(String campaignId, final String type, int validCampaign) {
        if (AppUtils.isNetworkAvailable()) {
            final Mahakal_WebApiInterface apiService = RetrofitClient.getClient().create(Mahakal_WebApiInterface.class);
            RequestParams.put("username", PrefsHelper.getString("username", ""));
            RequestParams.put("media_id", campaignId);
            RequestParams.put("action_credit", String.valueOf(validCampaign));
            RequestParams.put("type", type);
            Call<ResponseBody> apiResponseCall = apiService.afterAction(RequestParams.build());
            apiResponseCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!isAdded()) return;
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            String apiCode = jsonObject.optString("api_code");
                            if (apiCode.equals("200")) {
                                progressHud.dismiss();
                                int points = jsonObject.getJSONObject("api_data").getInt("points");
                                String resultMessage = jsonObject.getJSONObject("api_data").getString("message");
                                ((Mahakal_MainActivity) getContext()).updateCoins(points);
                                Toast.makeText(getActivity(), resultMessage, Toast.LENGTH_LONG).show();
                                earnButton.setVisibility(View.VISIBLE);
                                checkButton.setVisibility(View.GONE);
                            } else {
                                progressHud.dismiss();
                                String errorResponse = jsonObject.getString("error");
                                Toast.makeText(getActivity(), errorResponse, Toast.LENGTH_LONG).show();
                                earnButton.setVisibility(View.VISIBLE);
                                checkButton.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            progressHud.dismiss();
                            earnButton.setVisibility(View.VISIBLE);
                            checkButton.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressHud.dismiss();
                        earnButton.setVisibility(View.VISIBLE);
                        checkButton.setVisibility(View.GONE);
                        // For responses that are not successful, the HTTP status code is passed to
                        // AppUtils.showErrorToast to build the message.
                        AppUtils.showErrorToast(getActivity(), response.code());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (!isAdded()) return;
                    progressHud.dismiss();
                    earnButton.setVisibility(View.VISIBLE);
                    checkButton.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Network Failure", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            progressHud.dismiss();
            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }
}
