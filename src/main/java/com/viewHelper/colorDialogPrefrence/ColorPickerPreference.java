/*
 * Keeps the highlight colour as an int preference. The default comes from the XML attribute read
 * as an integer, and is red when the attribute is absent. A click opens a list dialog, and the
 * chosen row stores the colour at the same index of COLORS.
 */
package com.viewHelper.colorDialogPrefrence;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;

import com.taldetix.R;

/**
 * Stores the highlight colour as an int; a click offers a few colours to pick from.
 */
public class ColorPickerPreference extends Preference {
	/**
	 * The order must match R.array.highlight_color_names, because the row index picks the colour;
	 * row 2 is blue.
	 */
	public static final int[] COLORS = { Color.RED, Color.rgb(0x2e, 0x7d, 0x32), Color.BLUE, Color.rgb(0xef, 0x6c, 0x00) };

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInteger(index, Color.RED);
	}

	@Override
	protected void onClick() {
		new AlertDialog.Builder(getContext())
				.setTitle(getTitle())
				.setItems(R.array.highlight_color_names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						persistInt(COLORS[which]);
					}
				})
				.show();
	}

	// "#aarrggbb"
	public static String convertToARGB(int color) {
		// %08x prints all 32 bits as lowercase hex, alpha included, so opaque red 0xFFFF0000 gives
		// #ffff0000.
		return String.format("#%08x", color);
	}
}
