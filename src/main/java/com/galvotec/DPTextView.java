/*
 * A TextView that loads WebYekan.ttf from the app's assets in each of its constructors. It
 * therefore shows that font whether it is made in code or inflated from a layout.
 */
package com.galvotec;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class DPTextView extends TextView {
    public DPTextView(Context context)
    {
        super(context);
        init();
    }

    public DPTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    public DPTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Reads the font file from assets again for every view that is created.
     */
    public void init(){
    	 Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "WebYekan.ttf");
    	 setTypeface(tf);
    }
}
