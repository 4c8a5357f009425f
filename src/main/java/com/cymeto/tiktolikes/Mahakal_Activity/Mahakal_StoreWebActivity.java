/*
 * Shows the backend's store page for a given locale in a WebView that fills the screen; callers
 * build the intent with newIntent.
 */
package com.cymeto.tiktolikes.Mahakal_Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cymeto.tiktolikes.saraswati__logic.AppConfig;

/**
 * The backend's web store page for the user's locale; back returns to the store screen.
 */
public class Mahakal_StoreWebActivity extends AppCompatActivity {

    private static final String EXTRA_LOCALE = "locale";

    public static Intent newIntent(Context context, String locale) {
        return new Intent(context, Mahakal_StoreWebActivity.class).putExtra(EXTRA_LOCALE, locale);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a WebViewClient set, links that the page follows load inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The locale is URL-encoded, so "en US" becomes "store?locale=en%20US".
        webView.loadUrl(AppConfig.setLink + "store?locale=" + Uri.encode(getIntent().getStringExtra(EXTRA_LOCALE)));
    }
}
