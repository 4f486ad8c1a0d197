/*
 * Wraps Universal Image Loader. Each init overload builds display options (memory and disk cache,
 * EXIF rotation, RGB_565) and keeps them in this object, then configures the shared ImageLoader if
 * it is not set up yet. SetAsyncImage later loads through that shared loader with this object's
 * options, so init must come first.
 */
package com.sysazo.schedule.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Universal Image Loader 的封装。ImageLoader 是进程内单例，只在第一次 init 时配置；
 * 之后 init 的默认图只用于本对象的 SetAsyncImage。
 */
public class AsyncImageLoaderUtil {

	private Context context;
	private DisplayImageOptions options;

	public AsyncImageLoaderUtil(Context context) {
		this.context = context;
	}

	/** 不带默认图 */
	public void init() {
		// RGB_565 stores two bytes per pixel instead of four and drops transparency.
		init(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build());
	}

	/** 加载中、失败和地址为空时都显示 defaultRes */
	public void init(int defaultRes) {
		init(new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageOnFail(defaultRes).showImageForEmptyUri(defaultRes)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build());
	}

	private void init(DisplayImageOptions options) {
		this.options = options;
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Once the loader is set up this block is skipped, so only the first caller's options
		// become the global defaults.
		if (!imageLoader.isInited()) {
			// The shared loader gets three threads, MD5-hashed disk file names, a 10 s connect
			// timeout and a 30 s read timeout.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.defaultDisplayImageOptions(options).threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY)
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.imageDownloader(new BaseImageDownloader(context, 10 * 1000, 30 * 1000))
					.build();
			imageLoader.init(config);
		}
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	/** 按本对象的默认图异步加载 uri（http://、file:// 等）到 imageView */
	public void SetAsyncImage(String uri, ImageView imageView) {
		getImageLoader().displayImage(uri, imageView, options);
	}
}
