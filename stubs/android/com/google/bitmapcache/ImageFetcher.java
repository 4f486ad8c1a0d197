package com.google.bitmapcache;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Stand-in for ImageFetcher of the Android "BitmapFun" sample (com.google.bitmapcache), which no
 * registry serves: the members the app calls (getImageFetcher, setLoadingImage, loadImage). It
 * hands the loading on to Universal Image Loader, which downloads, decodes and caches the image
 * and sets it on the view, showing the loading image until then.
 */
public class ImageFetcher {

	private static ImageFetcher instance;
	private int loadingImage;

	private ImageFetcher(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static synchronized ImageFetcher getImageFetcher(Context context) {
		if (instance == null) {
			instance = new ImageFetcher(context);
		}
		return instance;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void loadImage(String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
				.showImageOnFail(loadingImage).cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
