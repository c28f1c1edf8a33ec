/*
 * A TextView that loads the bundled asset font "NEXA LIGHT.OTF" in each of its three constructors,
 * so it shows that face whether built in code or inflated from XML, with or without a default
 * style.
 */
package com.ralviria.xxvideos.movievideomaker.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        // Each instance loads the typeface from assets again, and createFromAsset throws if the
        // asset cannot be read.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "NEXA LIGHT.OTF");
        setTypeface(face);
    }

    public FontTextView(Context context, AttributeSet attrs) {

        super(context, attrs);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "NEXA LIGHT.OTF");
        setTypeface(face);
    }
    
    public FontTextView(Context context) {

        super(context);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "NEXA LIGHT.OTF");
        setTypeface(face);
    }

}
