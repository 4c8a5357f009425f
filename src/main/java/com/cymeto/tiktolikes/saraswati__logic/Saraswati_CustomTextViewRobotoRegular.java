/*
 * TextView that loads Roboto Regular from the app's assets and applies it in each of its three
 * constructors. The font is set whether the view is built in code or inflated from XML, with or
 * without a default style.
 */
package com.cymeto.tiktolikes.saraswati__logic;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Saraswati_CustomTextViewRobotoRegular extends TextView {

    public Saraswati_CustomTextViewRobotoRegular(Context context) {
        super(context);
        applyTypeface();
    }

    public Saraswati_CustomTextViewRobotoRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public Saraswati_CustomTextViewRobotoRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface();
    }


    private void applyTypeface() {
        // The asset is read again for each view created, and the path is relative to the assets
        // folder.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        setTypeface(typeface);
    }
}
