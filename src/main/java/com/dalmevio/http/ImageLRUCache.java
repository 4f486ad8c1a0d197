/*
 * Memory cache of bitmaps keyed by URL for Volley's ImageLoader. It evicts the least recently used
 * images once their total size passes an eighth of the heap limit.
 */
package com.dalmevio.http;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 菜品图片的内存缓存，占可用内存的八分之一
 */
public class ImageLRUCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public ImageLRUCache() {
		// Size is counted in KB. For example, a 64 MB heap limit gives 65536 KB / 8 = 8192 KB of
		// bitmaps.
		super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Must use the same KB unit as the constructor. A 100x100 ARGB_8888 bitmap counts as 400
		// bytes x 100 rows / 1024 = 39.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
