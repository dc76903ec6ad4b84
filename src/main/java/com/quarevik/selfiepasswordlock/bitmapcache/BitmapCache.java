/*
 * Keeps decoded bitmaps in one process-wide LRU cache keyed by integer index and sized to an
 * eighth of the maximum heap. On a miss, getBitmap makes the cache call create, which loads
 * through loadBitmap and stores any non-null result. removeBitmap drops one entry so the next get
 * loads it again.
 */
package com.quarevik.selfiepasswordlock.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.quarevik.selfiepasswordlock.activity.AppsActivity;
import com.quarevik.selfiepasswordlock.util.DisplayHelper;

public class BitmapCache {
	private static BitmapCache instance;
	LruCache<Integer, Bitmap> cache = new LruCache<Integer, Bitmap>(defaultCacheSize()) {
		@Override
		protected int sizeOf(Integer key, Bitmap value) {
			if (value == null) {
				return 0;
			}
			// Each pixel is counted as 4 bytes, so a 1080x1920 bitmap costs 8,294,400 toward the
			// limit.
			return value.getHeight() * value.getWidth() * 4;
		}

		@Override
		protected void entryRemoved(boolean evicted, Integer key,
				Bitmap oldValue, Bitmap newValue) {
		}

		@Override
		protected Bitmap create(Integer key) {
			// A null result is not stored, so the next get for that key tries to load again.
			Bitmap bitmap = loadBitmap(key);
			if (bitmap != null) {
				cache.put(key, bitmap);
			}
			return bitmap;
		}
	};
	private Context context;

	private BitmapCache(Context context) {
		this.context = context;
	}

	private int defaultCacheSize() {
		return (int) Runtime.getRuntime().maxMemory() / 8;
	}

	/**
	 * The context from the first call is kept for every later load.
	 */
	public static BitmapCache getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapCache(context);
		}
		return instance;
	}

	final Bitmap loadBitmap(Integer key) {
		Bitmap bitmap = null;
		// index 13 is decoded from the stored byte array
		if (key.intValue() == 13) {
			try {
				byte[] byteArrayOfBitmap = (byte[]) AppsActivity.readObject(
						context, "byteArrayOfBitmap");
				bitmap = BitmapFactory.decodeByteArray(byteArrayOfBitmap, 0,
						byteArrayOfBitmap.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bitmap = DisplayHelper.loadThemeBitmap(key.intValue(), context);
		}
		return bitmap;
	}

	public Bitmap getBitmap(Integer key) {
		return cache.get(key);
	}

	public void removeBitmap(int index) {
		cache.remove(index);
	}
}
