/*
 * Builds a 3x3 grid of tappable cells and records the tapped cells as a digit string. On confirm
 * it either creates a new pattern or checks the drawing against the one saved for the current
 * phone number. The intent action picks the mode once, and that mode holds for the activity's
 * whole life. Create mode needs two identical drawings; compare mode counts wrong attempts against
 * a limit read from AlpSettings.
 */
package com.braroto.safe.activity.gesture;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.braroto.safe.activity.gesture.util.AlpSettings;
import com.sysazo.bjcourt1.R;

/**
 * 手势密码界面。ACTION_CREATE_PATTERN：绘制两次，一致则（自动保存开启时）保存到当前手机号名下，结果 RESULT_OK；
 * ACTION_COMPARE_PATTERN：与保存的手势比对，一致则 RESULT_OK，输错次数达到上限后发送忘记手势密码的 PendingIntent。
 * 手势板是 3x3 的点，依次点击（触摸）连接的点，再点“确定”。
 */
public class LockPatternActivity extends Activity implements View.OnClickListener {

	/**
	 * Callers must set exactly these action strings. Any other action, including none, falls into
	 * compare mode.
	 */
	public static final String ACTION_CREATE_PATTERN = LockPatternActivity.class.getName() + ".create_pattern";
	public static final String ACTION_COMPARE_PATTERN = LockPatternActivity.class.getName() + ".compare_pattern";
	public static final String EXTRA_PENDING_INTENT_FORGOT_PATTERN = LockPatternActivity.class.getName()
			+ ".pending_intent_forgot_pattern";

	/**
	 * Minimum number of distinct cells for a new pattern, so a 3-cell drawing is rejected on the
	 * first pass.
	 */
	private static final int MIN_CELLS = 4;

	private TextView infoTview;
	private GridLayout patternGrid;
	/** 已连接的点，按顺序记为 1 到 9 */
	private final StringBuilder pattern = new StringBuilder();
	/** 创建时第一次绘制的手势 */
	private String firstPattern;
	/**
	 * Counts wrong attempts for this activity instance only; it starts at 0 whenever the activity
	 * is created.
	 */
	private int retries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_pattern);
		infoTview = (TextView) findViewById(R.id.alp_info);
		patternGrid = (GridLayout) findViewById(R.id.alp_pattern_grid);
		int size = getResources().getDimensionPixelSize(R.dimen.alp_cell_size);
		for (int i = 1; i <= 9; i++) {
			TextView cell = new TextView(this);
			// The tag carries the cell number 1 to 9, which onClick turns into the digit appended
			// to the pattern.
			cell.setTag(i);
			cell.setGravity(android.view.Gravity.CENTER);
			cell.setTextSize(32);
			cell.setOnClickListener(this);
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = size;
			params.height = size;
			patternGrid.addView(cell, params);
		}
		// Must run after the cells are added, since it marks every grid child as an empty cell.
		clearPattern();
		findViewById(R.id.alp_confirm).setOnClickListener(this);
		View forgot = findViewById(R.id.alp_forgot);
		forgot.setOnClickListener(this);
		if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
			infoTview.setText("请绘制手势密码，至少连接" + MIN_CELLS + "个点");
			forgot.setVisibility(View.GONE);
		} else {
			infoTview.setText("请绘制手势密码");
			// In compare mode the forgot link appears only when the caller supplied a
			// PendingIntent to send.
			if (getIntent().getParcelableExtra(EXTRA_PENDING_INTENT_FORGOT_PATTERN) == null) {
				forgot.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.alp_confirm) {
			String drawn = pattern.toString();
			// The buffer is cleared before the drawing is judged, so every attempt starts from an
			// empty grid whatever the outcome.
			clearPattern();
			if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
				createPattern(drawn);
			} else {
				comparePattern(drawn);
			}
		} else if (v.getId() == R.id.alp_forgot) {
			forgotPattern();
		} else {
			String cell = String.valueOf(v.getTag());
			// A cell already in the pattern is ignored, so each digit appears at most once.
			// Tapping 1, 5, 1, 9 records "159".
			if (pattern.indexOf(cell) < 0) {
				pattern.append(cell);
				((TextView) v).setText("●");
			}
		}
	}

	private void createPattern(String drawn) {
		if (firstPattern == null) {
			// Example: confirming "123" fails the length check and firstPattern stays null, so the
			// next confirm again counts as a first drawing.
			if (drawn.length() < MIN_CELLS) {
				infoTview.setText("至少连接" + MIN_CELLS + "个点，请重新绘制");
			} else {
				firstPattern = drawn;
				infoTview.setText("请再次绘制手势密码");
			}
		} else if (firstPattern.equals(drawn)) {
			// A matching second drawing finishes with RESULT_OK whether or not auto-save is on.
			// When it is off, nothing is stored here.
			if (AlpSettings.Security.isAutoSavePattern(this)) {
				AlpSettings.Security.setPattern(this, AlpSettings.Security.PHONE_NUMBER, drawn.toCharArray());
			}
			setResult(RESULT_OK);
			finish();
		} else {
			// A mismatch discards the first drawing, so the user must draw twice again.
			firstPattern = null;
			infoTview.setText("两次绘制不一致，请重新绘制");
		}
	}

	private void comparePattern(String drawn) {
		char[] saved = AlpSettings.Security.getPattern(this, AlpSettings.Security.PHONE_NUMBER);
		// With no saved pattern no drawing can match, so every confirm counts as a wrong attempt.
		if (saved != null && String.valueOf(saved).equals(drawn)) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		retries++;
		int maxRetries = AlpSettings.Display.getMaxRetries(this);
		// With the default limit of 5, the fourth wrong drawing shows 1 attempt left. The fifth
		// sends the forgot intent and closes the screen.
		if (retries >= maxRetries) {
			forgotPattern();
		} else {
			infoTview.setText("手势密码错误，还可以输入" + (maxRetries - retries) + "次");
		}
	}

	/** 发送忘记手势密码的 PendingIntent 并关闭本界面 */
	private void forgotPattern() {
		// Without a PendingIntent the screen still closes with no result set, which the caller
		// receives as RESULT_CANCELED.
		PendingIntent pi = getIntent().getParcelableExtra(EXTRA_PENDING_INTENT_FORGOT_PATTERN);
		if (pi != null) {
			try {
				pi.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	private void clearPattern() {
		pattern.setLength(0);
		for (int i = 0; i < patternGrid.getChildCount(); i++) {
			((TextView) patternGrid.getChildAt(i)).setText("○");
		}
	}
}
