/*
 * Shows the store price list. onViewCreated sets up a vertical RecyclerView and calls loadPrices.
 * loadPrices fetches prices with getCoinsPrice(""), reads api_data.type0.list_data, and hands the
 * array with this fragment to StoreAdapter. An empty array makes os_bgimage_notif_title visible
 * instead. When AppUtils.showWebStore is 1, a button opens Mahakal_StoreWebActivity for result
 * with request code 1. The request and error handling follow PremiumFragment's loadPrices, which
 * reads type1 of the same reply.
 */
package com.cymeto.tiktolikes.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_StoreWebActivity;
import com.cymeto.tiktolikes.Mahakal_Helper.AppUtils;
import com.cymeto.tiktolikes.Mahakal_WebService.Mahakal_WebApiInterface;
import com.cymeto.tiktolikes.Mahakal_WebService.RetrofitClient;
import com.cymeto.tiktolikes.R;
import com.cymeto.tiktolikes.adapter.StoreAdapter;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreFragment extends Fragment implements View.OnClickListener {

    public static boolean attached = false;

    RecyclerView recyclerView;
    View rootView;
    KProgressHUD progressHud;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             final Bundle savedInstanceState) {
        // The HUD is not cancellable, so each branch of loadPrices must dismiss it.
        progressHud = KProgressHUD.create(getActivity());
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setDimAmount(0.5f).setCancellable(false);
        rootView = inflater.inflate(R.layout.mahakal_fragment_store, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.store_rview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), mLayoutManager.getOrientation()));
        // This runs after the RecyclerView has its layout manager, because a successful response
        // sets its adapter.
        loadPrices();

        // The web-store button is shown and clickable only when AppUtils.showWebStore is exactly 1.
        if (AppUtils.showWebStore == 1) {
            view.findViewById(R.id.buy_pp_mode).setVisibility(View.VISIBLE);
            view.findViewById(R.id.buy_pp_mode).setOnClickListener(this);
        } else {
            view.findViewById(R.id.buy_pp_mode).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_pp_mode:
                // The current AppUtils.locale is passed into the store page intent. The request
                // code 1 used here is the one onActivityResult checks.
                Intent intent = Mahakal_StoreWebActivity.newIntent(getActivity(), AppUtils.locale);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used in onClick when the web store is opened.
        if (requestCode == 1) {

            int isPremium = AppUtils.isPremium;
        }
    }

    public void loadPrices() {
        // The HUD is shown before the connectivity check, so the no-network branch dismisses it at
        // once.
        progressHud.show();
        if (AppUtils.isNetworkAvailable()) {
            Mahakal_WebApiInterface apiService =
                    RetrofitClient.getClient().create(Mahakal_WebApiInterface.class);

            Call<ResponseBody> call = apiService.getCoinsPrice("");
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // If the fragment is no longer added, the reply is ignored and no view, HUD or
                    // toast is touched.
                    if (!isAdded()) return;
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            String api_code = jsonObject.optString("api_code");
                            // optString returns "" when api_code is missing, so such a reply takes
                            // the error branch below.
                            if (api_code.equals("200")) {
                                progressHud.dismiss();
                                // Reads the type0 section. Any missing level throws into the
                                // catch, which shows the exception's message.
                                JSONArray apiData = jsonObject.getJSONObject("api_data").getJSONObject("type0").getJSONArray("list_data");
                                if (apiData.length() > 0) {
                                    recyclerView.setAdapter(
                                            new StoreAdapter(StoreFragment.this, apiData));
                                } else {
                                    // An empty list shows the view looked up in rootView instead.
                                    rootView.findViewById(R.id.os_bgimage_notif_title).setVisibility(View.VISIBLE);

                                }
                            } else {
                                progressHud.dismiss();
                                // getString throws if "error" is absent, so the catch reports the
                                // exception's message instead.
                                String error = jsonObject.getString("error");
                                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            progressHud.dismiss();
                            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A non-2xx response: showErrorToast receives its HTTP status code.
                        progressHud.dismiss();
                        AppUtils.showErrorToast(getActivity(), response.code());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Same detached-fragment guard as in onResponse, for transport errors such as
                    // a timeout.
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
}
