/*
 * A popup with zoom-out and zoom-in buttons that forwards each press to an OnZoomListener. The
 * constructor inflates the button layout and registers the popup itself as the click handler for
 * both buttons. onClick then picks the listener method by the pressed view's id. A listener must
 * be set with setOnZoomListener before either button is pressed, because onClick calls it without
 * a null check.
 */
package com.sysazo.bjcourt.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.sysazo.bjcourt1.R;

public class ScalePopMenu extends PopupWindow implements View.OnClickListener{
	public ScalePopMenu(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_change_text));
		
		View view = inflater.inflate(R.layout.scale_view, null);
		Button zoomOutBtn = (Button) view.findViewById(R.id.zoom_out_btn);
		zoomOutBtn.setOnClickListener(this);
		Button zoomInBtn = (Button) view.findViewById(R.id.zoom_in_btn);
		zoomInBtn.setOnClickListener(this);

		setContentView(view);
		setWidth(context.getResources().getDimensionPixelSize(R.dimen.pop_menu_width));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		// Only the zoom-out id is tested, so any other clicked view, here the zoom-in button,
		// counts as zoom in.
		if(v.getId() == R.id.zoom_out_btn){
			onZoomListener.onZoomOutAction();
		}else{
			onZoomListener.onZoomInAction();
		}
	}
	
	private OnZoomListener onZoomListener;

	public OnZoomListener getOnZoomListener() {
		return onZoomListener;
	}

	public void setOnZoomListener(OnZoomListener onZoomListener) {
		this.onZoomListener = onZoomListener;
	}

	public interface OnZoomListener{

		void onZoomOutAction();

		void onZoomInAction();
	}
}
