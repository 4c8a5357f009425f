package com.cymeto.tiktolikes.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_MainActivity;
import com.cymeto.tiktolikes.Mahakal_Helper.AppUtils;
import com.cymeto.tiktolikes.Mahakal_Helper.PrefsHelper;
import com.cymeto.tiktolikes.Mahakal_WebService.Mahakal_WebApiInterface;
import com.cymeto.tiktolikes.Mahakal_WebService.RetrofitClient;
import com.cymeto.tiktolikes.R;
import com.cymeto.tiktolikes.crypto.RequestParams;
import com.cymeto.tiktolikes.fragment.OrderListFragment;
import com.cymeto.tiktolikes.model.UserProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuantityAdapter extends RecyclerView.Adapter {

    private int orderType = 0;
    private int quantityRate = 1;
    private int[] quantities = {20, 50, 100, 300, 500};
    private Context context;
    private UserProfile orderItem;
    Dialog dialog;

    KProgressHUD progressHud;

    private OrderListFragment fragment;

    public QuantityAdapter(UserProfile item, OrderListFragment fragment) {
        this.fragment = fragment;
        this.orderItem = item;
        this.orderType = item.getType();
        this.quantityRate = orderType == 1 ? AppUtils.followerCoinRate : AppUtils.likeCoinRate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((QuantityViewHolder) holder, position);
    }

    public QuantityViewHolder createHolder(ViewGroup parent, int viewType) {
        progressHud = KProgressHUD.create(fragment.getActivity());

        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDimAmount(0.5f)
                .setCancellable(false);
        View itemView = LayoutInflater
                .from(parent.getContext()).inflate(R.layout.mahakal_op_list,
                        parent, false);
        QuantityViewHolder vh = new QuantityViewHolder(itemView);
        return vh;
    }

    public void bindHolder(QuantityViewHolder viewHolder, int position) {

        viewHolder.qtyLabel.setText(String.valueOf(quantities[position]));
        int coinsRateNew = quantityRate * quantities[position];
        viewHolder.qtyValue.setText(coinsRateNew + " Coins");
        viewHolder.submitButton.setTag(quantities[position]);

    }

    @Override
    public int getItemCount() {
        return quantities.length;
    }

    public void fetchCountAndOrder(String qty, String url) {

        RequestQueue queue = Volley.newRequestQueue(fragment.getActivity());
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        Pattern pattern = Pattern.compile(orderType == 1 ? AppUtils.followerCountRegex : AppUtils.likeCountRegex);


                        Matcher matcher = pattern.matcher(response);
                        int count = -1;

                        if (matcher.find() && AppUtils.isValidCount(matcher.group(1))) {
                            String mags = matcher.group(1);
                            if (mags.contains("k") || mags.contains("m")) {
                                count = (int) Math.round(Double.parseDouble(mags.substring(0, mags.length() - 1)) * (mags.contains("m") ? 1000000 : 1000));
                            } else {
                                count = Integer.parseInt(matcher.group(1));
                            }
                        }
                        if (count >= 0) {
                            int orderCount = Integer.parseInt(qty);
                            String media_id = orderItem.getMediaId();
                            String media_url = orderItem.getMediaUrl();
                            String type = String.valueOf(orderType);
                            String username = PrefsHelper.getString("username","");
                            String s_cnt = String.valueOf(count);
                            if(AppUtils.isValidCount(s_cnt)){

                                placeCampaign(qty, media_id, media_url, username, type, s_cnt);
                            }
                            else {
                                progressHud.dismiss();
                                Toast.makeText(fragment.getActivity(), "Something went to wrong", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            progressHud.dismiss();
                            if (orderType == 1) {

                                showNoticeDialog();
                            } else {

                                Toast.makeText(fragment.getActivity(), "Something went to wrong with your order item", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Follow redirects by fetching the new location.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 302) {
                            String location = error.networkResponse.headers.get("location");
                            fetchCountAndOrder(qty, location);
                        } else {
                            progressHud.dismiss();
                            Toast.makeText(fragment.getActivity(), "Something went to wrong please try again", Toast.LENGTH_LONG).show();

                        }
                        queue.stop();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.87 Safari/537.36");
                return headers;
            }
        };
        queue.add(request);
    }


    public void showNoticeDialog(){
        dialog = new Dialog(fragment.getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.mahakal_notice_con_dig);

        TextView txtNo, txtYes;
        txtNo = (TextView)dialog.findViewById(R.id.notice_cancel);
        txtYes = (TextView)dialog.findViewById(R.id.notice_confirm);
        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((Mahakal_MainActivity)fragment.getContext()).onNoticeConfirmed();
            }
        });
        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void placeCampaign(String wanted, String media_id, String media_url, String username, String type, String s_cnt) {

        if (AppUtils.isNetworkAvailable()) {

            Mahakal_WebApiInterface apiInterface = RetrofitClient.getClient().create(Mahakal_WebApiInterface.class);

            RequestParams.put("username",username);
            RequestParams.put("wanted",wanted);
            RequestParams.put("media_id",media_id);
            RequestParams.put("media_url",media_url);
            RequestParams.put("type",type);
            RequestParams.put("s_cnt",s_cnt);


            apiInterface.addMediaCampaign(RequestParams.build()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());

                            if (jsonObject.optString("api_code").equals("200")) {
                                progressHud.dismiss();

                                JSONObject apiData = jsonObject.getJSONObject("api_data");

                                int credits = apiData.getInt("tt_credits");
                                ((Mahakal_MainActivity)fragment.getContext()).updateCoins(credits);
                                Toast.makeText(fragment.getActivity(), "Order successfully placed", Toast.LENGTH_LONG).show();

                            } else {
                                progressHud.dismiss();

                                String errorMsg = jsonObject.getString("error");

                                Toast.makeText(fragment.getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            progressHud.dismiss();
                            Toast.makeText(fragment.getActivity(), "Something went to wrong please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                    progressHud.dismiss();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressHud.dismiss();

                    Toast.makeText(fragment.getActivity(), "Network Failure", Toast.LENGTH_LONG).show();

                }
            });
        } else {

            progressHud.dismiss();

            Toast.makeText(fragment.getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();

        }
    }

    class QuantityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button submitButton;
        TextView qtyLabel;
        TextView qtyValue;

        public QuantityViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            qtyLabel = (TextView) itemView.findViewById(R.id.order_qty);
            qtyValue = (TextView) itemView.findViewById(R.id.order_qty_value);
            submitButton = (Button) itemView.findViewById(R.id.order_qty_submit);
            submitButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.order_qty_submit) {
                String qty = v.getTag().toString();
                progressHud.show();

                fetchCountAndOrder(qty, orderItem.getMediaUrl());
            }
        }
    }

}
