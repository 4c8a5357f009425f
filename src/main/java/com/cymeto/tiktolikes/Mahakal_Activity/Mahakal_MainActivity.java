/*
 * Shows the signed-in user's coin balance and hosts the Earn, Order, Store and premium screens in
 * one container. On create it starts Vungle and loads the user's data. That answer fills the
 * static settings in AppUtils before EarnFragment opens, so the fragment finds them set. callApi
 * is the shared path for backend calls here and in the login screen: it shows the HUD, posts the
 * parameters that RequestParams collected, and hands api_data to a handler only on api_code 200. A
 * purchase goes through BillingProcessor first and reaches the server only from its purchased
 * callback.
 */
package com.cymeto.tiktolikes.Mahakal_Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.cymeto.tiktolikes.Mahakal_Helper.AppUtils;
import com.cymeto.tiktolikes.Mahakal_Helper.PrefsHelper;
import com.cymeto.tiktolikes.Mahakal_WebService.Mahakal_WebApiInterface;
import com.cymeto.tiktolikes.Mahakal_WebService.RetrofitClient;
import com.cymeto.tiktolikes.R;
import com.cymeto.tiktolikes.crypto.RequestParams;
import com.cymeto.tiktolikes.fragment.EarnFragment;
import com.cymeto.tiktolikes.fragment.OrderFragment;
import com.cymeto.tiktolikes.fragment.PremiumFragment;
import com.cymeto.tiktolikes.fragment.StoreFragment;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's main screen: the coin balance and the Earn, Order and Store screens.
 */
public class Mahakal_MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String VUNGLE_APP_ID = "YOUR_VUNGLE_APP_ID";

    /**
     * Set in onCreate, so getInstance returns the most recently created main screen; EarnTest
     * checks that it is the screen it built.
     */
    private static Mahakal_MainActivity instance;

    TextView coinsView;
    KProgressHUD progressHud;

    /**
     * Receives the api_data of an answer whose api_code is 200.
     */
    public interface ApiDataHandler {
        /**
         * May throw JSONException for a missing or mistyped key. callApi catches it and toasts its
         * message, and any fields set before the failing one keep their new values.
         */
        void onApiData(JSONObject apiData) throws JSONException;
    }

    public static Mahakal_MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.mahakal_activity_main);
        coinsView = (TextView) findViewById(R.id.main_coins);
        findViewById(R.id.main_earn).setOnClickListener(this);
        findViewById(R.id.main_order).setOnClickListener(this);
        findViewById(R.id.main_store).setOnClickListener(this);
        progressHud = KProgressHUD.create(this);
        // The HUD can't be cancelled by the user, so only callApi closes it, when the call answers
        // or fails.
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setDimAmount(0.5f).setCancellable(false);

        // EarnFragment plays rewarded ads only once Vungle is initialised.
        Vungle.init(VUNGLE_APP_ID, getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        // Runs after the HUD is built, because callApi shows it.
        loadUserCoins();
    }

    /**
     * Puts the user's coins on screen and the server's settings into AppUtils, then opens
     * EarnFragment, which reads them.
     */
    void loadUserCoins() {
        // RequestParams is static and shared, so these put calls and build() must run together
        // with no other call's put in between; build() clears the parameters afterwards.
        RequestParams.put("username", PrefsHelper.getString("username", ""));
        Mahakal_WebApiInterface apiService = RetrofitClient.getClient().create(Mahakal_WebApiInterface.class);
        callApi(this, progressHud, apiService.getCurrentUserCoins(RequestParams.build()), new ApiDataHandler() {
            @Override
            public void onApiData(JSONObject apiData) throws JSONException {
                AppUtils.isPremium = apiData.getInt("is_premium");
                AppUtils.likeCountRegex = apiData.getString("likeCountRegex");
                AppUtils.followerCountRegex = apiData.getString("followerCountRegex");
                AppUtils.likeCoinRate = apiData.getInt("likeCoinRate");
                AppUtils.followerCoinRate = apiData.getInt("followerCoinRate");
                AppUtils.likeRateDefault = apiData.getInt("likeRateDefault");
                AppUtils.followerRateDefault = apiData.getInt("followerRateDefault");
                AppUtils.showNoticeText = apiData.getInt("showNoticeText");
                AppUtils.showNoticeImage = apiData.getInt("showNoticeImage");
                AppUtils.showWebStore = apiData.getInt("showWebStore");
                AppUtils.noticeText = apiData.getString("noticeText");
                AppUtils.noticeImageUrl = apiData.getString("noticeImageUrl");
                AppUtils.noticeLink = apiData.getString("noticeLink");
                AppUtils.locale = apiData.getString("locale");
                updateCoins(apiData.getInt("tt_credits"));
                // The fragment opens only when the container is empty, so a later load won't
                // replace the screen the user picked. On the first load EarnFragment opens after
                // every setting above is set. If an earlier getInt throws, neither the coins nor
                // the fragment update.
                if (getSupportFragmentManager().findFragmentById(R.id.main_container) == null) {
                    showFragment(new EarnFragment());
                }
            }
        });
    }

    public void updateCoins(int coins) {
        // For example, a tt_credits of 500 shows as "500 Coins".
        coinsView.setText(coins + " Coins");
    }

    void showFragment(Fragment fragment) {
        // commit() applies the swap on a later main-loop pass, so the container holds the new
        // fragment only after the looper runs; replace drops the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    public void onClick(View view) {
        // Each tap builds a fresh fragment, so going back to a screen starts it over.
        switch (view.getId()) {
            case R.id.main_earn:
                showFragment(new EarnFragment());
                break;
            case R.id.main_order:
                showFragment(new OrderFragment());
                break;
            case R.id.main_store:
                showFragment(new StoreFragment());
                break;
        }
    }

    /**
     * A follower order whose count can't be read offers premium followers for the saved user.
     */
    public void onNoticeConfirmed() {
        Bundle args = new Bundle();
        // PremiumFragment receives the saved username under "pre_user".
        args.putString("pre_user", PrefsHelper.getString("username", ""));
        PremiumFragment fragment = new PremiumFragment();
        fragment.setArguments(args);
        showFragment(fragment);
    }

    /**
     * Buys a coin pack; once paid, the server adds its coins.
     */
    public void purchase(String transactionId, String type) {
        buy(transactionId, type, PrefsHelper.getString("username", ""), false, new ApiDataHandler() {
            @Override
            public void onApiData(JSONObject apiData) throws JSONException {
                // The server's new total replaces the balance on screen.
                updateCoins(apiData.getInt("tt_credits"));
                Toast.makeText(Mahakal_MainActivity.this, "Coins successfully added", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Buys a premium follower pack; once paid, the server opens the followers campaign for
     * username.
     */
    public void purchaseFor(String transactionId, String type, String username) {
        buy(transactionId, type, username, true, new ApiDataHandler() {
            @Override
            public void onApiData(JSONObject apiData) throws JSONException {
                Toast.makeText(Mahakal_MainActivity.this, apiData.getString("message"), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Pays for the pack through billing, then reports it to the server: addPreFLCampaign for
     * followers, else saveBuyCoins.
     */
    void buy(final String transactionId, final String type, final String username, final boolean followers, final ApiDataHandler handler) {
        // transactionId is passed to purchase as the product id. The server is called only from
        // onProductPurchased, so a failed payment just toasts. The parameters are put inside the
        // callback, right before build, to keep them apart from other calls.
        new BillingProcessor(this, AppUtils.publicKey, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                RequestParams.put("username", username);
                RequestParams.put("transaction_id", transactionId);
                RequestParams.put("type", type);
                Mahakal_WebApiInterface apiService = RetrofitClient.getClient().create(Mahakal_WebApiInterface.class);
                String sendData = RequestParams.build();
                // followers chooses the endpoint; both answers reach handler through callApi.
                callApi(Mahakal_MainActivity.this, progressHud,
                        followers ? apiService.addPreFLCampaign(sendData) : apiService.saveBuyCoins(sendData), handler);
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Toast.makeText(Mahakal_MainActivity.this, "Purchase not completed", Toast.LENGTH_LONG).show();
            }
        }).purchase(this, transactionId);
    }

    /**
     * Sends call with the HUD up. api_code 200 hands api_data to handler; another code toasts the
     * server's error text, a failed call "Network Failure".
     */
    public static void callApi(final Context context, final KProgressHUD progressHud, Call<ResponseBody> call, final ApiDataHandler handler) {
        // With no network nothing is sent, the HUD never shows and handler is never called.
        if (!AppUtils.isNetworkAvailable()) {
            Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        progressHud.show();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The HUD is dismissed first, so every branch below leaves it closed.
                progressHud.dismiss();
                if (!response.isSuccessful()) {
                    // An HTTP error status, for example 500, goes to AppUtils.showErrorToast with
                    // that code, and the body is not read.
                    AppUtils.showErrorToast(context, response.code());
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // optString turns a numeric 200 into "200", so both forms pass. A missing
                    // api_code gives "" and falls to the error branch.
                    if (jsonObject.optString("api_code").equals("200")) {
                        handler.onApiData(jsonObject.getJSONObject("api_data"));
                    } else {
                        Toast.makeText(context, jsonObject.getString("error"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    // Catches unparsable JSON, a missing "error" or "api_data", and any exception
                    // thrown by handler, and shows its message.
                    Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressHud.dismiss();
                Toast.makeText(context, "Network Failure", Toast.LENGTH_LONG).show();
            }
        });
    }
}
