package com.cymeto.tiktolikes.saraswati__logic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;
import com.cymeto.tiktolikes.Kalika_karishnatags.Kalika_MainActivity;
import com.cymeto.tiktolikes.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Saraswati_Splash extends Activity {

    /**
     * Request code shared by the request in checkStoragePermission and the check in
     * onRequestPermissionsResult; both places must use the same value.
     */
    private static final int STORAGE_PERMISSION_CODE = 201;

    // Native method returning the key used to decrypt the config url
    static {
        // Loaded when the class is first initialised, so the native method is bound before
        // onCreate calls stringFromJNI.
        System.loadLibrary("native-lib");
    }
    public native String stringFromJNI();

    // Object of AppConfig class to perform app related operations
    private AppConfig appConfig;
    public static String deviceModel;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialization of the activity and let the layout extend behind the status bar
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.saraswati_splash);

        // Getting the decryption key from the native library
        AppConfig.cryptoKey = stringFromJNI();
        // Getting the device model name
        deviceModel = Build.MODEL;
        TelephonyManager telephonyManager;
        // getNetworkCountryIso gives the country code of the registered network, or an empty
        // string when there is none; other screens read it from AppConfig.countryIso.
        telephonyManager = (TelephonyManager) Saraswati_Splash.this.getSystemService(Context.TELEPHONY_SERVICE);
        String countryISO = telephonyManager.getNetworkCountryIso();
        AppConfig.countryIso = countryISO;

        handler = new Handler();

        // Decrypting the stored url from which the app configuration is fetched
        decryptConfigUrl();

        // Initializing the AppConfig object
        appConfig = new AppConfig(this);

        // Check if network is available or not. If network is available, fetch the app configurations to the local class variables and Open second activity
        if (appConfig.isNetworkAvailable()) {
            // Must run after decryptConfigUrl, because the task fetches from AppConfig.configUrl.
            // If decryption failed, configUrl keeps its previous value, the fetch returns null and
            // the ad SDKs start with the defaults in AppConfig.
            new ConfigLoadTask().execute();
        } else {
            // Otherwise show NetworkNotAvailable alert dialog
            showNoNetworkDialog();
        }
    }

    // OnClick Listener for the PositiveButton of the alert dialog, closes the activity
    class ExitClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    // Method to show AlertDialog (NetworkNotAvailable)
    void showNoNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("Network Not Available! Please Check your Internet Connection!!");
        builder.setPositiveButton("OK", new ExitClickListener());
        // Back press and outside taps cannot close the dialog, so OK, which finishes the activity,
        // is the only way out.
        builder.setCancelable(false);
        builder.show();
    }

    // Method to decrypt the encrypted url using the key from the native library; the result is stored in AppConfig.configUrl
    private void decryptConfigUrl() {
        try {
            String encryptedUrl = "KI0SE2IlLMiZon0tLQgJVI+0CQhNUkbyUEec+j2O1I+7vOK3fvDSIzTSI2+ksEAH\n";
            // The return value is not kept here because decryptText writes the result into
            // AppConfig.configUrl itself.
            AesCrypto.decryptText(AppConfig.cryptoKey, AppConfig.cryptoKey,encryptedUrl);
        } catch (Exception e) {
            // On failure AppConfig.configUrl is left unchanged.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
    /**
     * Returns true below Android M, where the install grants the permissions. Otherwise it
     * requests both and returns false, and the next screen is opened from
     * onRequestPermissionsResult instead. The request is made only when both permissions are
     * missing.
     */
    boolean checkStoragePermission() {
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ) {
                //If permission is not granted returning false
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        STORAGE_PERMISSION_CODE);
                // Callers must stop here; navigation resumes once the user answers the permission
                // dialog.
                return false;
            }
        }
        return true;
    }
    /**
     * Reached only after requestPermissions. A denial asks again while the system still shows its
     * dialog, so the splash stays open until both permissions are granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                // Start second activity according to the configuration
                try {
                    // Same choice of next screen as in initAds. firstScreenFlag holds the
                    // "Kopanakrtih_Url_Check" value from the fetched configuration.
                    if (AppConfig.firstScreenFlag.equals("true")) {
                        Intent intent = new Intent(this, Saraswati_FirstActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, Kalika_MainActivity.class);
                        startActivity(intent);
                    }

                    // Destroy this activity
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //Asking again, unless the user chose not to be asked, and displaying a toast if permission is not granted
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                    checkStoragePermission();
                // The toast shows together with the repeated permission dialog, if any.
                Toast.makeText(this, "Permission not granted...", Toast.LENGTH_LONG).show();

            }
        }
    }

    // Async Task to fetch and save fetched configuration locally
    private class ConfigLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Before calling the background task thread
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread and only writes static AppConfig fields, which onPostExecute then
         * reads on the UI thread.
         */
        protected Void doInBackground(Void... params) {
            // Background task to fetch the app configuration

            HttpFetcher fetcher = new HttpFetcher();
            // null on any connection or URL error. An empty or non-JSON body goes to the
            // JSONException branch instead.
            String content = fetcher.fetchContent(AppConfig.configUrl);
            if (content != null) {
                try {
                    // Parsing the fetched configuration that is in Json Format
                    JSONObject json = new JSONObject(content);

                    // Saving content
                    AppConfig.appVersion = json.getString("Kopanakrtih_App_Version");
                    // getString throws when a key is missing. Fields assigned before that key are
                    // already overwritten, and the later ones keep their old values.
                    AppConfig.firstScreenFlag = json.getString("Kopanakrtih_Url_Check");
                    AppConfig.admobFirst = json.getString("Kopanakrtih_AdmobFirst");
                    AppConfig.publisherName = json.getString("Kopanakrtih_Pub_Name");
                    AppConfig.updateLink = json.getString("Kopanakrtih_Update_link");
                    AppConfig.admobAppId = json.getString("Kopanakrtih_Admob_Appid");
                    AppConfig.admobBannerId = json.getString("Kopanakrtih_Admob_banner");
                    AppConfig.admobInterstitialId = json.getString("Kopanakrtih_Admob_full");
                    AppConfig.facebookAppId = json.getString("Kopanakrtih_Facebook_Appid");
                    AppConfig.facebookBannerId = json.getString("Kopanakrtih_Facebook_banner");
                    AppConfig.facebookInterstitialId = json.getString("Kopanakrtih_Facebook_full");
                    AppConfig.facebookNativeId = json.getString("Kopanakrtih_Facebook_Native");
                    AppConfig.projectNumber = json.getString("Kopanakrtih_Project_Number");
                    AppConfig.oneSignalAppId = json.getString("Kopanakrtih_Os_Id");
                    AppConfig.setLink = json.getString("Kopanakrtih_Setlink");

                }  catch(JSONException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }
            // Success and failure both return null, so onPostExecute always runs: the SDKs are
            // initialised and navigation goes on even when the fetch failed.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            initAds(aVoid);
        }

        /**
         * Runs on the UI thread with whatever AppConfig holds at this point, fetched or default.
         */
        protected void initAds(Void res) {
            super.onPostExecute(res);
            // Initializing Admob ads
            MobileAds.initialize(getApplicationContext(), AppConfig.admobAppId);

            // Passing the Facebook app id to the Facebook SDK
            com.facebook.FacebookSdk.setApplicationId(AppConfig.facebookAppId);

            // Initializing Onesignal
            OneSignal.init(getApplicationContext(), AppConfig.projectNumber, AppConfig.oneSignalAppId);

            // When this is false a permission dialog is on screen, and onRequestPermissionsResult
            // opens the next screen.
            if (checkStoragePermission()) {
                if (AppConfig.firstScreenFlag.equals("true")) {
                    Intent intent = new Intent(Saraswati_Splash.this, Saraswati_FirstActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Saraswati_Splash.this, Kalika_MainActivity.class);
                    startActivity(intent);
                }
                // Destroy this activity
                finish();
            }
        }
    }
}
