package com.cymeto.tiktolikes.Mahakal_Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Mahakal_MonitoringEditText extends EditText {

    private final Context context;

    public Mahakal_MonitoringEditText(Context context) {
        super(context);
        this.context = context;
    }

    public Mahakal_MonitoringEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public Mahakal_MonitoringEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.cut:
                showCutToast();
                break;
            case android.R.id.copy:
                showCopyToast();
                break;
            case android.R.id.paste:
                pasteFirstUrl();
                break;
        }
        return consumed;
    }

    public void showCutToast() {
        Toast.makeText(context, "Cut!", Toast.LENGTH_SHORT).show();
    }

    public void showCopyToast() {
        Toast.makeText(context, "Copy!", Toast.LENGTH_SHORT).show();
    }

    // Keeps only the first URL of the pasted text.
    public void pasteFirstUrl() {
        List<String> urls = extractUrls(getText().toString());

        if(urls.size() > 0) {
            setText(urls.get(0));
        }
    }

    /**
     * The URL checker regex expression.
     */
    private static final String URL_CHECKER_CHAIN = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";

    /**
     * Extracts the URLs from a text.
     *
     * @param text The text.
     * @return The extracted URLs.
     */
    public static List<String> extractUrls(String text) {
        // Initializing the list.
        List<String> urls = new ArrayList<>();

        // Initializing the matcher object using the given text.
        Matcher matcher = Pattern.compile(URL_CHECKER_CHAIN, Pattern.CASE_INSENSITIVE).matcher(text);

        // Looping through all the matching urls.
        while (matcher.find()) {
            // Adding the url.
            urls.add(text.substring(matcher.start(0), matcher.end(0)));
        }

        // Returning the url list.
        return urls;
    }
}
