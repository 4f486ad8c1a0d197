/*
 * Shows a caller-supplied date or time view inside a bottom-anchored dialog with a title and OK
 * and cancel buttons. The constructor only stores its arguments and positions the window. onCreate
 * builds the layout when the dialog is first created, and onClick runs the callback on OK before
 * closing.
 */
package com.sysazo.schedule.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;

public class DateTimeDialog extends AlertDialog implements View.OnClickListener {

    private Context mContext;
    private View mContentView;
    private String mTitle;
    private ClickCallback callback;

    /**
     * @param context     上下文对象
     * @param title       标题
     * @param contentView 要展示的日期时间的视图
     * @param callback    点击确定时的回调接口
     */
    public DateTimeDialog(Context context, String title, View contentView, ClickCallback callback) {
        super(context);
        mContext = context;
        mTitle = title;
        mContentView = contentView;
        this.callback = callback;

        Window dialogWindow = getWindow();
        // A fresh LayoutParams replaces the window's attributes, anchoring the dialog to the
        // bottom of the screen with no horizontal offset.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();;
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datetime_dialog);

        TextView tv_title = (TextView) findViewById(R.id.d_tv_title);
        tv_title.setText(mTitle);

        // The content view is attached only here, when the dialog is created, so it must not
        // already have a parent or addView throws.
        LinearLayout ll = (LinearLayout) findViewById(R.id.d_ll_center);
        ll.addView(mContentView); // 将要显示的日期时间界面放入对话框的线性布局中

        findViewById(R.id.d_tv_ok).setOnClickListener(this);
        findViewById(R.id.d_tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // OK runs the callback and then closes; cancel only closes, without calling back.
            case R.id.d_tv_ok:
                callback.onOkCallBack(); // 点击确定后的回调
                cancel();
                break;
            case R.id.d_tv_cancel:
                cancel();
                break;
        }
    }

    /**
     * 当点击确定按钮时的回调接口
     */
    public interface ClickCallback {
        void onOkCallBack();
    }

}
