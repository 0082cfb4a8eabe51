/*
 * An EditText that sets the WebYekan.ttf asset font in every constructor and adds two helpers for
 * search input: one checks the trimmed length, the other returns the trimmed text.
 */
package com.galvotec;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.taldetix.R;

public class DPEditText extends EditText {
    public DPEditText(Context context)
    {
        super(context);
        init();
    }

    public DPEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    public DPEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    public void init(){
    	 // A new Typeface is loaded from assets for each instance, and createFromAsset throws if
    	 // the file is missing.
    	 Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "WebYekan.ttf");
    	 setTypeface(tf);
    }
    
	public boolean checkSearchPossibility(){
    	 boolean status = true;
    	 // Trimmed text of one character or none is rejected. For example, " a " trims to "a" with
    	 // length 1, so a toast is shown and false is returned, while "ab" passes.
    	 if( (this.getText().toString().trim().length() <= 1) ){ 
    		 Toast.makeText(getContext(), getResources().getString(R.string.enter_at_least_two_charaters_to_search) , Toast.LENGTH_LONG).show();
    		 status = false;
    	 }
    	 return status;
    }
    
    public String getClearText(){
    	return getText().toString().trim();
    }
}
