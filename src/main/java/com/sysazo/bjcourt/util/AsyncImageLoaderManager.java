package com.sysazo.bjcourt.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 取得（第一次用时初始化的）Universal Image Loader
 */
public class AsyncImageLoaderManager {

	private final ImageLoader imageLoader = ImageLoader.getInstance();

	public AsyncImageLoaderManager(Context context) {
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
