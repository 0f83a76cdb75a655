/*
 * Shares one Drawable object per resource id among views. The first getDrawable for an id loads it
 * from the context's resources and stores it; later calls return that same object. refCount counts
 * every getDrawable call for the id.
 */
package cn.com.tc.wlnet.views;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.WeakHashMap;

public class DrawableCache {

	class CacheEntry {
		Drawable drawable;
		int resId;
		int refCount;
	}

	private static DrawableCache instance;

	/**
	 * Created lazily on first use; every view then goes through this one instance.
	 */
	public static DrawableCache getInstance() {
		if (instance == null) {
			instance = new DrawableCache();
		}
		return instance;
	}

	private WeakHashMap<Integer, CacheEntry> cache = new WeakHashMap<Integer, CacheEntry>(
			20);

	public Drawable getDrawable(Context context, int resId) {
		CacheEntry entry = cache.get(resId);
		if (entry == null) {
			entry = new CacheEntry();
			entry.resId = resId;
			entry.drawable = context.getResources().getDrawable(resId);
			cache.put(resId, entry);
		}

		entry.refCount++;

		return entry.drawable;
	}

	public void releaseDrawable(int resId) {
	}

}
