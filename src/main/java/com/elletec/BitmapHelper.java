/*
 * Serves place thumbnails from the app's assets through a small in-memory cache. On a miss it
 * tries a JPEG and then a PNG under thumbnails/, and falls back to one shared placeholder image.
 * Entries expire 30 seconds after their last access and are held softly, so the garbage collector
 * may drop them under memory pressure.
 */
package com.elletec;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class BitmapHelper {
	private static final long BITMAP_EXPIRATION_SECONDS = 30;
	
	private static final Cache<String, Bitmap>
		cache = CacheBuilder.newBuilder()
				.concurrencyLevel(2)
				.expireAfterAccess(BITMAP_EXPIRATION_SECONDS, TimeUnit.SECONDS)
				.initialCapacity(257)
				.softValues()
				.build();
	
	private static Bitmap PLACEHOLDER = null;
	
	public static Bitmap getThumbnail(String placeId, AssetManager assets) {
		Bitmap thumbnail = cache.getIfPresent(placeId);
		
		if (thumbnail == null) {
			thumbnail = loadThumbnail(placeId, assets);
			if (thumbnail == null) {
				thumbnail = getPlaceholder(assets);
			}
			// The placeholder is also cached under the place id, so a place without its own
			// thumbnail is not probed again on every row bind until the entry expires.
			cache.put(placeId, thumbnail);
		}
		return thumbnail;
	}
	
	private static Bitmap getPlaceholder(AssetManager assets) {
		if (PLACEHOLDER == null) {
			// Loaded once and kept for the life of the process; if the asset can't be read, this
			// stays null and the load is retried on the next call.
			PLACEHOLDER = getBitmapFromAssets("placeholder.png", assets);
		}
		return PLACEHOLDER;
	}

	private static Bitmap loadThumbnail(String id, AssetManager assets) {
		// For id "x", the paths tried are thumbnails/x.thumbnail.jpg and then
		// thumbnails/x.thumbnail.png.
		String baseName = "thumbnails/" + id + ".thumbnail";
		Bitmap bitmap = getBitmapFromAssets(baseName + ".jpg", assets);
		if (bitmap == null) {
			bitmap = getBitmapFromAssets(baseName + ".png", assets);
		}
		return bitmap;
	}

	private static Bitmap getBitmapFromAssets(String filename, AssetManager assets) {
		Bitmap image = null;
		// A missing asset throws IOException, which is swallowed so that the method returns null;
		// decodeStream also yields null for data it cannot decode.
		try (InputStream is = assets.open(filename)) {
			image = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
		}
		return image;
	}
}
