/*
 * Loads Roboto-Bold.ttf and multiplier.ttf from the app's assets into static fields shared across
 * the app. Only robotoBold is checked, so any later construction reuses both fonts.
 */
package com.mivolia.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontLoader {

	public FontLoader(Context context) {
		AssetManager assetManager = context.getApplicationContext().getAssets();
		if (robotoBold == null) {
			robotoBold = Typeface.createFromAsset(assetManager, "Roboto-Bold.ttf");
			multiplierFont=Typeface.createFromAsset(assetManager,"multiplier.ttf");
		}

	}

	public static Typeface robotoBold;
	public static Typeface multiplierFont;
}
