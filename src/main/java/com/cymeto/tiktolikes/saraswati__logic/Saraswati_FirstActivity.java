/*
 * Start screen that loads ads, wires four menu buttons and runs several dialogs. onCreate loads an
 * AdMob medium rectangle and an AdMob banner, which fall back to Facebook ads if AdMob fails. It
 * also asks for runtime permissions and blocks the screen with an update dialog when the installed
 * version is older than AppConfig.appVersion. It counts launches in SharedPreferences and offers a
 * share prompt from the fifth launch. The static currentActivity is set in onCreate, used by the
 * click handlers for transitions, and cleared in onDestroy. Back shows a rating dialog until a
 * rating is submitted, and an exit confirmation after that.
 */
package com.cymeto.tiktolikes.saraswati__logic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cymeto.tiktolikes.Kalika_karishnatags.Kalika_MainActivity;
import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_AppSplashActivity;
import com.cymeto.tiktolikes.R;
import com.cymeto.tiktolikes.saraswati__logic.saraswati__ratting.RatingDialog;

/**
 * Registers itself as the click listener for all four menu buttons and tells them apart by view id
 * in onClick.
 */
public class Saraswati_FirstActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so other code can reach the live start screen; it holds the latest instance whose
     * onCreate ran.
     */
    public static AppCompatActivity currentActivity;

    LinearLayout startButton, rateButton, moreButton, shareButton;
    android.support.v7.app.AlertDialog.Builder exitDialogBuilder;

    android.support.v7.app.AlertDialog exitDialog;

    View exitDialogView;

    SharedPreferences prefs;

    ImageView rateIcon;
    TextView rateLabel;

    /**
     * Both the banner fallback and the rectangle fallback overwrite these two statics, so they
     * point at whichever Facebook banner was created last.
     */
    public static RelativeLayout adContainer;
    public static com.facebook.ads.AdView facebookBannerAd;

    public static RelativeLayout bannerContainer;
    AdView bannerAd;

    private AppConfig appConfig;
    /**
     * Holds the latest value from the rating dialog and starts at 5, the same value the dialog is
     * opened with.
     */
    float rating = 5;
    AlertDialog updateDialog = null;
    private String versionName;

    int screenWidth;

    /**
     * Adds an AdMob smart banner to the bottom container and loads it. If AdMob reports a failure,
     * a 50dp Facebook banner is added to the same container. An interstitial is requested once the
     * banner load starts.
     */
    public void setupBannerAd() {
        bannerContainer = (RelativeLayout) findViewById(R.id.admobViewContainer);
        bannerAd = new AdView(getApplicationContext());

        bannerAd.setAdUnitId(AppConfig.admobBannerId);
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerContainer.addView(bannerAd);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        // The listener is attached before loadAd, so the failure callback can't be missed.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Runs only after AdMob fails; the Facebook banner goes into the same container as
                // the failed AdMob view.
                adContainer = (RelativeLayout) findViewById(R.id.admobViewContainer);

                facebookBannerAd = new com.facebook.ads.AdView(getApplicationContext(), AppConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                adContainer.addView(facebookBannerAd);

                facebookBannerAd.loadAd();

                facebookBannerAd.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }
                });
            }


            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        bannerAd.loadAd(adRequest);
        AdManager.showInterstitial(getApplicationContext());
    }

    @Override
    public void onClick(View view) {

        // Every case ends with the same slide transition, run after startActivity so it applies to
        // the screen being opened.
        switch (view.getId()) {

            case R.id.ll_rate:

                // When AppConfig.firstScreenFlag is "true", the rate button opens
                // Mahakal_AppSplashActivity instead of the store page. A missing store app is
                // caught and ignored.
                if (AppConfig.firstScreenFlag.equals("true")) {
                    startActivity(new Intent(this, Mahakal_AppSplashActivity.class));

                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getApplication().getPackageName())));

                    } catch (ActivityNotFoundException e) {

                    }
                }

                currentActivity.overridePendingTransition(R.anim.saraswati__right_in, R.anim.saraswati__left_out);
                break;

            case R.id.ll_start:

                // currentActivity is set in onCreate before any listener is attached, so it is
                // non-null when a button can be clicked.
                startActivity(new Intent(currentActivity, Kalika_MainActivity.class));
                currentActivity.overridePendingTransition(R.anim.saraswati__right_in, R.anim.saraswati__left_out);
                break;
            case R.id.ll_more:

                // The interstitial request comes before the browser opens the developer page built
                // from AppConfig.publisherName.
                AdManager.showInterstitial(getApplicationContext());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + AppConfig.publisherName)));
                currentActivity.overridePendingTransition(R.anim.saraswati__right_in, R.anim.saraswati__left_out);

                break;
            case R.id.ll_share:

                // Any failure while building or starting the chooser is caught and ignored, and
                // the transition after it still runs.
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    String sAux = "https://play.google.com/store/apps/details?id=" + getApplication().getPackageName();

                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.app_name)));

                } catch (Exception iex) {
                }

                currentActivity.overridePendingTransition(R.anim.saraswati__right_in, R.anim.saraswati__left_out);
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saraswati_start);

        // Both ad slots are set up right after setContentView because they look up containers in
        // this layout.
        setupRectangleAd(this);
        setupBannerAd();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            // From Android 6 on, all four permissions are requested together if any one is
            // missing, with request code 10.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 10);
            }
        }

        currentActivity = this;
        shareButton = (LinearLayout) findViewById(R.id.ll_share);
        startButton = (LinearLayout) findViewById(R.id.ll_start);
        rateButton = (LinearLayout) findViewById(R.id.ll_rate);
        moreButton = (LinearLayout) findViewById(R.id.ll_more);
        rateIcon = (ImageView) findViewById(R.id.iv_rate);
        rateLabel = (TextView) findViewById(R.id.tv_rate);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();


        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        appConfig = new AppConfig(Saraswati_FirstActivity.this);


        // If the package lookup fails, versionName stays null.
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The network check runs first, and its short-circuit skips the version parse when
        // offline. For example, installed "1.5" against AppConfig.appVersion "2.0" shows the
        // dialog.
        if (appConfig.isNetworkAvailable() && Float.parseFloat(versionName) < Float.parseFloat(AppConfig.appVersion)) {
            LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = li.inflate(R.layout.saraswati_update, null);
            TextView mButtonPositive = (TextView) v.findViewById(R.id.dialog_button_positive);

            AlertDialog.Builder mbuilder = new AlertDialog.Builder(this);
            mbuilder.setView(v);

            updateDialog = mbuilder.create();
            // The dialog can't be cancelled, so only the positive button, which opens
            // AppConfig.updateLink, closes it.
            updateDialog.setCancelable(false);

            mButtonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.updateLink)));
                    updateDialog.cancel();
                }
            });
            updateDialog.show();
        }

        // With the flag "true", a device model containing "Nexus" gets the rate label and icon,
        // and any other model gets the download label and like icon. With any other flag value,
        // only the rate icon is set and the label keeps its layout text.
        if(AppConfig.firstScreenFlag.equals("true"))
        {if(Saraswati_Splash.deviceModel.contains("Nexus"))
            {rateLabel.setText("Rate Us");
            rateIcon.setImageResource(R.drawable.ic_rate22);}
        else
            {rateLabel.setText("Mp3 Download");
            rateIcon.setImageResource(R.drawable.ic_like);}
        }
        else
        {rateIcon.setImageResource(R.drawable.ic_rate22);}



        // The exit dialog is built once here and reused on every later back press.
        exitDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        exitDialogView = getLayoutInflater().inflate(R.layout.saraswati_exit_dialog, null);
        exitDialogBuilder.setView(exitDialogView);

        // NO requests an interstitial and closes the dialog; YES finishes the activity.
        exitDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                AdManager.showInterstitial(getApplicationContext());
                dialog.cancel();
            }
        });

        exitDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        exitDialog = exitDialogBuilder.create();


        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // "firstTime" holds a launch counter, not a flag. Every onCreate adds one, including
        // recreation, so the counts go 1, 2, 3 and so on.
        int launchCount = prefs.getInt("firstTime", 0);
        AppConfig.unusedText = prefs.getString("lastmovie", "0");
        launchCount += 1;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("firstTime", launchCount);
        editor.commit();

        // The prompt appears from the fifth count on and comes back on each launch until the
        // "rateitadhar" key exists. Only tapping the dialog's button writes that key.
        if (launchCount >= 5 && !prefs.contains("rateitadhar")) {
            showShareDialog();
        }
    }

    /**
     * Shows a title-less share prompt. Its button dismisses it, opens a share chooser with the
     * app's store link, and records in preferences that the prompt was used.
     */
    private void showShareDialog() {
        final Dialog dia = new Dialog(this);
        dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dia.setContentView(R.layout.saraswati_share_dialog);
        TextView dialogButton = (TextView) dia.findViewById(R.id.txtRateNow);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing) + "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                // setPackage limits the share to one target app.
                sendIntent.setPackage("com.whatsapp");

                startActivity(Intent.createChooser(sendIntent, "Share link!"));

                // The key is written after startActivity, so a dismissal by back or outside touch
                // leaves it unset and the prompt returns.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("rateitadhar", true);
                editor.commit();
            }
        });

        dia.show();
    }

    /**
     * Opens the rating dialog at 5 stars. onRatingChanged keeps the field rating current, and
     * onRatingSubmitted marks rating as done in AppConfig.
     */
    public void showRatingDialog() {
        RatingDialog cdd = new RatingDialog(this);
        cdd.setRatingListener(new RatingDialog.RatingListener() {
            @Override
            public void onRatingCancelled() {

            }

            @Override
            public void onRatingSubmitted(float rating) {
                // Saving "false" makes onBackPressed show the exit dialog from then on instead of
                // this rating dialog.
                appConfig.saveValue("false");

                // The decision reads the field, not the callback argument. For example, moving to
                // 3 then submitting shows the toast, and leaving 5 opens the store page.
                if (Saraswati_FirstActivity.this.rating >= 4)
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + currentActivity.getPackageName())));
                else
                    Toast.makeText(currentActivity, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRatingChanged(float rating) {
                Saraswati_FirstActivity.this.rating = rating;
            }
        });
        cdd.setRating(5);
        cdd.showDialog();

    }

    @Override
    public void onBackPressed() {

        // A saved value of "true", an empty string or a single space still counts as not yet rated
        // and shows the rating dialog.
        try {
            if (appConfig.getSavedValue().equalsIgnoreCase("true")
                    || appConfig.getSavedValue().equalsIgnoreCase("")
                    || appConfig.getSavedValue().equalsIgnoreCase(" ")
                    || appConfig.getSavedValue() == null) {
                showRatingDialog();

            } else {

                AdManager.showInterstitial(getApplicationContext());
                exitDialog.show();
            }
        } catch (Exception e) {
            // Any exception while reading the saved value or showing a dialog ends the activity
            // directly.
            finish();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static only when it still points at this instance, so a newer instance's
        // reference is kept.
        if (currentActivity == this) currentActivity = null;
    }

    /**
     * Adds an AdMob medium rectangle to the starApp layout. If AdMob fails, a Facebook native ad
     * is tried there, and if that also fails, a Facebook 50dp banner. The activity parameter is
     * not used.
     */
    public void setupRectangleAd(final Activity activity) {

        RelativeLayout starAppLayout = (RelativeLayout) findViewById(R.id.starApp);
        AdView rectangleAd = new AdView(getApplicationContext());

        rectangleAd.setAdUnitId(AppConfig.admobBannerId);
        // MEDIUM_RECTANGLE is the 300x250 dp size, which is why the native fallback renders with
        // the HEIGHT_300 template.
        rectangleAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
        starAppLayout.addView(rectangleAd);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        rectangleAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Runs only after AdMob fails; the native ad listener captures this final layout
                // reference.
                final RelativeLayout facebookAdLayout = (RelativeLayout) findViewById(R.id.starApp);

                final NativeAd nativeRectangleAd = new NativeAd(getApplicationContext(), AppConfig.facebookNativeId);
                nativeRectangleAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                        // This second fallback adds the banner beside whatever views starApp
                        // already holds.
                        adContainer = (RelativeLayout) findViewById(R.id.starApp);

                        facebookBannerAd = new com.facebook.ads.AdView(getApplicationContext(), AppConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                        adContainer.addView(facebookBannerAd);

                        facebookBannerAd.loadAd();

                        facebookBannerAd.setAdListener(new com.facebook.ads.AdListener() {
                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }
                        });
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The check ensures only this native ad is rendered into the layout.
                        if(ad == nativeRectangleAd) {

                            facebookAdLayout.setVisibility(View.VISIBLE);

                            View adView = NativeAdView.render(getApplicationContext(), nativeRectangleAd, NativeAdView.Type.HEIGHT_300);
                            // removeAllViews takes out the failed AdMob view, so only the rendered
                            // native ad remains.
                            facebookAdLayout.removeAllViews();
                            facebookAdLayout.addView(adView);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }
                });
                nativeRectangleAd.loadAd();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        // The rectangle is the first ad requested, before the banner in onCreate.
        rectangleAd.loadAd(adRequest);
    }
}
