package com.bravalio.platform.android.utility;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.bravalio.platform.android.Constant;

import java.io.File;

public class XinydPictureUtils {

	/**
	 * Reads a cached image file, such as a downloaded pay icon. Null when the file is absent.
	 */
	public static Drawable getDrawable(String folder, String fileName) {
		File file = new File(folder, fileName);
		if (!file.exists()) {
			return null;
		}
		return Drawable.createFromPath(file.getAbsolutePath());
	}

	/**
	 * The app's drawable resource of that name.
	 */
	public static Drawable getDrawableFromResource(Activity activity, String name) {
		int id = activity.getResources().getIdentifier(name, "drawable", Constant.packageName);
		return activity.getDrawable(id);
	}
}
