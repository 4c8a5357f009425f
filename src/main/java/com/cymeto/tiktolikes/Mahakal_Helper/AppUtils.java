package com.cymeto.tiktolikes.Mahakal_Helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.cymeto.tiktolikes.AppInit;

public class AppUtils {

    public static String uidRegex = "(?:\"uid\":\")(.*?)(?:\")";

    public static String avatarRegex = "(?:\"avatar_larger\":{)(.*?)(?:})";

    public static int followerRateDefault = 15;
    public static int likeRateDefault = 10;

    public static String authToken = "";
    public static String userEmail = "";
    public static String noticeText = "";
    public static int showNoticeImage;
    public static String noticeLink = "";
    public static String noticeImageUrl = "";
    public static int showNoticeText;
    public static String currentOrderId = "";
    public static String paymentKey = "";
    public static int showWebStore;
    public static String locale = "";
    public static int isPremium;
    public static int shareLimit;
    public static String ratingUrl = "";
    public static String shareText = "";
    public static String publicKey = "YOUR_BASE64_PUBLIC_KEY";

    public static String followerCountRegex = "";
    public static String likeCountRegex = "";
    public static int followerCoinRate = 15;
    public static int likeCoinRate = 10;


    public static String nicknameRegex = "(?:\"nickname\":{)(.*?)(?:})";

    public static String followedRegex = "(?:\"followed\":\")(.*?)(?:\")";

    public static String uniqueIdRegex = "(?:\"unique_id\":\")(.*?)(?:\")";

    public static String followingRegex = "(?:\"following\":\")(.*?)(?:\")";


    public static String[] adPlacementIds = {"YOUR_HOMESCREEN_PLACEMENT_ID", "YOUR_DEFAULT_PLACEMENT_ID", "YOUR_DETAILPAGE_PLACEMENT_ID"};

    /**
     * Returns true if a network connection is available or being established.
     */
    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppInit.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e) {
            // Ignored, e.g. when no view has the focus.
        }
    }


    public static void showErrorToast(Context context, int status_code) {

        if(status_code == 404)
        {
            Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();

        }
        else if(status_code == 500)
        {
            Toast.makeText(context, "Internal Server Issue", Toast.LENGTH_LONG).show();
        }

        else {
            Toast.makeText(context, "Something Went to wrong", Toast.LENGTH_SHORT).show();

        }
    }



    public static void showVolleyError(Context context, VolleyError volleyError) {
        if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError ) {

            Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();
        }
        else if (volleyError instanceof  AuthFailureError) {
            Toast.makeText(context, "Internal Server Issue", Toast.LENGTH_LONG).show();
        }
         else if (volleyError instanceof ServerError) {

            Toast.makeText(context, "Internal Server Issue", Toast.LENGTH_LONG).show();

        }
         else if (volleyError instanceof NetworkError) {

            Toast.makeText(context, "Something Went to wrong", Toast.LENGTH_LONG).show();


        } else if (volleyError instanceof ParseError) {

            Toast.makeText(context, "Something Went to wrong", Toast.LENGTH_LONG).show();

        }
    }


    public static boolean isValidCount(String count) {

       try {
           String mags = String.valueOf(count.charAt(count.length()-1));

           if(mags.contains("k") || mags.contains("m")){
               String num = count.substring(0, count.length()-1);
               double v = Double.parseDouble(num);

           }
           else{
               double v = Double.parseDouble(count);
           }
       }
       catch (NumberFormatException e){return false;}
       catch (NullPointerException e) {return false;}
       catch (StringIndexOutOfBoundsException e) {return false;}

       return true;
    }
}
