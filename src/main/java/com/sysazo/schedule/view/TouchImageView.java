package com.sysazo.schedule.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放（1~3 倍）、放大后可拖动的 ImageView。图片先按 fitCenter 放入。
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final PointF last = new PointF();
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
				factor = target / scale;
				scale = target;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时（xml 的 src）本类字段还没初始化
		if (scaleDetector != null) {
			fitCenter();
		}
	}

	/** 放大后还能朝 direction（负为向左看）方向拖动时返回 true，给 ExtendedViewPager 判断是否翻页 */
	public boolean canScrollHorizontallyFroyo(int direction) {
		if (scale <= 1f) {
			return false;
		}
		matrix.getValues(values);
		float x = values[Matrix.MTRANS_X];
		float imageWidth = imageWidth() * values[Matrix.MSCALE_X];
		if (direction < 0) {
			return x < -1f;
		}
		return x + imageWidth > getWidth() + 1f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && scale > 1f) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				fixTranslation();
			}
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(keep), event.getY(keep));
			break;
		}
		return true;
	}

	private void fitCenter() {
		Drawable d = getDrawable();
		scale = 1f;
		matrix.reset();
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			float s = Math.min((float) getWidth() / d.getIntrinsicWidth(),
					(float) getHeight() / d.getIntrinsicHeight());
			matrix.setScale(s, s);
			matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2f,
					(getHeight() - d.getIntrinsicHeight() * s) / 2f);
		}
		setImageMatrix(matrix);
	}

	/** 图片小于视图的方向居中，大于的方向不留空边 */
	private void fixTranslation() {
		matrix.getValues(values);
		float w = imageWidth() * values[Matrix.MSCALE_X];
		float h = imageHeight() * values[Matrix.MSCALE_Y];
		matrix.postTranslate(fix(values[Matrix.MTRANS_X], getWidth(), w),
				fix(values[Matrix.MTRANS_Y], getHeight(), h));
		setImageMatrix(matrix);
	}

	private float fix(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2f - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		if (trans + contentSize < viewSize) {
			return viewSize - trans - contentSize;
		}
		return 0;
	}

	private int imageWidth() {
		return getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth();
	}

	private int imageHeight() {
		return getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight();
	}
}
