/*
 * Wraps one loading dialog per instance: a black bar holding a spinner and a white message, built
 * in code in the constructor. It also offers static helpers for plain untitled dialogs and toast
 * shortcuts. show, setMsg and setVisable work on the views the constructor made.
 * cancelLoadingDialog closes the dialog only while its activity is still running. Sizes go through
 * dip2px using the context's display density.
 */
package com.sysazo.schedule.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class DialogUtil {
    private Context context;
    private Dialog loadingDialog;
    private TextView msgView;
    private ProgressBar progressBar;

    public DialogUtil(Context context) {
        this.context = context;
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context);
        }
        loadingDialog.setCanceledOnTouchOutside(true);

        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The no-title feature is requested before setContentView, the order the Window API
        // requires.
        loadingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LinearLayout listContainer = new LinearLayout(context);

        // Ten density-independent pixels serve as padding around the bar and beside the message.
        int dp_10 = dip2px(10);
        listContainer.setPadding(dp_10, dp_10, dp_10, dp_10);

        listContainer.setOrientation(LinearLayout.HORIZONTAL);
        listContainer.setGravity(Gravity.CENTER_VERTICAL);
        listContainer.setBackgroundColor(Color.BLACK);
        progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(dip2px(40), dip2px(40)));
        listContainer.addView(progressBar);
        msgView = new TextView(context);
        msgView.setPadding(dp_10, 0, dp_10 / 2, 0);
        msgView.setTextSize(20f);
        msgView.setTextColor(Color.WHITE);
        listContainer.addView(msgView);
        loadingDialog.setContentView(listContainer);
    }

    /**
     * Builds an untitled dialog around any view, with a transparent window so only the view's own
     * background shows; the caller must show it.
     */
    public static Dialog getDialog(Activity context, View view) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    /**
     * 设置提示内容
     *
     * @param msg
     */
    public void setMsg(String msg) {
        // A null or empty message hides the text view, leaving only the spinner.
        if (msg == null || msg.isEmpty()) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(msg);
            msgView.setVisibility(View.VISIBLE);
        }
    }

    public void setVisable(boolean bar, boolean msg) {
        // Each flag shows or fully removes its view; with both false the black bar is empty.
        progressBar.setVisibility(bar ? View.VISIBLE : View.GONE);
        msgView.setVisibility(msg ? View.VISIBLE : View.GONE);
    }

    public void show() {
        // Calling show while the dialog is already up does nothing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    // 取消loading框
    public void cancelLoadingDialog() {
        try {
            // A context that is not a FragmentActivity throws ClassCastException here and is
            // retried as a plain Activity; any other context (a service's) has no dialog to cancel.
            // The dialog is cancelled only while the activity is not finishing.
            FragmentActivity activity = (FragmentActivity) context;
            if (loadingDialog != null && loadingDialog.isShowing() && activity != null && !activity.isFinishing()) {
                loadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Activity activity = context instanceof Activity ? (Activity) context : null;
            if (loadingDialog != null && loadingDialog.isShowing() && activity != null && !activity.isFinishing()) {
                loadingDialog.cancel();
            }
        }
    }

    /**
     * Converts dp to pixels, rounding by adding 0.5 before truncating: at density 2.75, 10 dp
     * gives 27.5 + 0.5 = 28 pixels.
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 退出应用
     * <p/>
     *
     * @param context
     * @return
     */
    public static Dialog showExitDialog(final Activity context) {
        Dialog dialog = new Dialog(context);

        return dialog;
    }

    /**
     * Both toast helpers use the stored context and do not need the dialog.
     */
    public void showShortToast(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

}
