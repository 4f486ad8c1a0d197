/*
 * Shows a static screen from the activity_ewm layout, titled with R.string.ewm, and closes when
 * the left title button is tapped. actionStart launches it from any Context.
 */
package com.sysazo.schedule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;

public class ErweimaActivity extends Activity {
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ewm);
		iv = (ImageView) findViewById(R.id.iv);
		// The shared title bar's save button is hidden, since this screen has nothing to save.
		findViewById(R.id.save_tview).setVisibility(View.GONE);
		((TextView) findViewById(R.id.nav_title)).setText(R.string.ewm);
		findViewById(R.id.left_tview).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public static void actionStart(Context ctx) {
		ctx.startActivity(new Intent(ctx, ErweimaActivity.class));

	}

}
