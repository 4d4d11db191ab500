package com.lorrotix.gamecenter.cache;

import android.os.Environment;

/**
 * Base of the library's caches.
 */
public class DMCache {

	public boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
