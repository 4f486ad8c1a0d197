/*
 * Shrinks an image file in two steps, a power-of-two subsampled decode and then an exact scale,
 * and writes the result to a new JPEG at quality 80 in java.io.tmpdir.
 */
package com.sysazo.schedule.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * 把图片缩到 maxWidth × maxHeight 以内，另存为临时目录下的 JPEG，返回新文件（用完由调用者删除）。
	 * 图片读不出时抛 FileNotFoundException。
	 */
	public static File compress(File file, int maxWidth, int maxHeight) throws FileNotFoundException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int sample = 1;
		// Doubles sample while one more halving would still reach a limit. For 4000×3000 into
		// 800×800 it stops at 4, which decodes about 1000×750. Both limits are expected to be
		// positive.
		while (opts.outWidth / (sample * 2) >= maxWidth || opts.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		if (bitmap == null) {
			throw new FileNotFoundException(file.getPath());
		}
		// Here 800/1000 = 0.8 is below 800/750, giving 800×600. The cap at 1 means small images
		// are never enlarged.
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight()));
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		// The time prefix keeps names distinct, for example compress_<millis>_a.png.jpg.
		File out = new File(System.getProperty("java.io.tmpdir"),
				"compress_" + System.currentTimeMillis() + "_" + file.getName() + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} finally {
			bitmap.recycle();
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return out;
	}
}
