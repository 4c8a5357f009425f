/*
 * Makes a TextView that always draws its text in Roboto Black, whichever of the three constructors
 * creates it. Each constructor calls the shared typeface setter after the superclass setup.
 */
package com.cymeto.tiktolikes.saraswati__logic;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Saraswati_TVRobotoBlack extends TextView {

    // Custom TextView by Extending the Android TextView
    public Saraswati_TVRobotoBlack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setRobotoTypeface();
    }

    public Saraswati_TVRobotoBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRobotoTypeface();
    }

    public Saraswati_TVRobotoBlack(Context context) {
        super(context);
        setRobotoTypeface();
    }

    // Applying the Roboto Black font from the assets
    private void setRobotoTypeface() {
        // The font is loaded from the assets again for every view created, and a missing asset
        // file throws at construction.
        Typeface face = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Black.ttf");
        setTypeface(face);
    }
}
