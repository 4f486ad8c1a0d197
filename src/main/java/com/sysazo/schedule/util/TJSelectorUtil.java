/*
 * Builds rounded-rectangle GradientDrawables and StateListDrawables for view backgrounds in code.
 * The selector builders pair a resting shape with a pressed or focused one, usually filled with
 * the half_transparent color resource. StateListDrawable picks the first state set that matches
 * the view's current states, so each builder adds its specific sets first and the empty, match-all
 * set last as the fallback.
 */
package com.sysazo.schedule.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.sysazo.bjcourt1.R;

public class TJSelectorUtil {

    /**
     * 设置背景色
     * @param mContext 上下文
     * @param borderWidth 边框宽度
     * @param borderColorId 边框颜色
     * @param corRadius 圆角半径
     * @param selfcolor 填充颜色
     * @return 设置背景色
     */
    public static GradientDrawable newBackGround(Context mContext, int borderWidth, int borderColorId, int corRadius, int selfcolor)
    {
        int strokeWidth = borderWidth;
        // borderColorId and selfcolor are color resource ids resolved through the context, not
        // ARGB values.
        int strokeColor = mContext.getResources().getColor(borderColorId);
        int roundRadius = corRadius;
        int fillColor = mContext.getResources().getColor(selfcolor);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        // The radius and stroke width are used as raw pixels, not dp.
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    /**
     * Uses the same resting shape as newBackGround, plus a highlighted one for pressed or focused
     * states.
     */
    public static StateListDrawable getBackGroundDefaultSelector(Context mContext, int borderWidth, int borderColorId, int corRadius, int selfcolor)
    {
        int strokeWidth = borderWidth;
        int strokeColor = mContext.getResources().getColor(borderColorId);
        int roundRadius = corRadius;
        int fillColor = mContext.getResources().getColor(selfcolor);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        GradientDrawable gd1 = new GradientDrawable();
        // The highlighted shape keeps the caller's border but replaces the fill with
        // half_transparent.
        gd1.setColor(mContext.getResources().getColor(R.color.half_transparent));
        gd1.setCornerRadius(corRadius);
        gd1.setStroke(strokeWidth, strokeColor);
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] {
                android.R.attr.state_pressed, android.R.attr.state_enabled
        }, gd1);
        bg.addState(new int[] {
                android.R.attr.state_enabled, android.R.attr.state_focused
        }, gd1);
        // A focused view matches this set even when it is disabled.
        bg.addState(new int[] {
            android.R.attr.state_focused
        }, gd1);
        // The empty set matches every state, so if it were added earlier it would hide the pressed
        // and focused entries.
        bg.addState(new int[]
        {}, gd);
        return bg;
    }

    /**
     * Only pressed-and-enabled shows the hover drawable. Both remaining entries use normal, so
     * disabled views also look normal.
     */
    public static StateListDrawable getBackDrawable(Context context, int normalId, int hoverId)
    {
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = context.getResources().getDrawable(normalId);
        Drawable focus = context.getResources().getDrawable(hoverId);

        bg.addState(new int[] {
                android.R.attr.state_pressed, android.R.attr.state_enabled
        }, focus);

        bg.addState(new int[] {
            android.R.attr.state_enabled
        }, normal);
        bg.addState(new int[]
        {}, normal);
        return bg;
    }

    public static StateListDrawable getDefaultSelector(Context mContext)
    {
        // Transparent at rest with 3 px corners and no border, and half_transparent when pressed
        // or focused.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.TRANSPARENT);
        gd.setCornerRadius(3);
        gd.setStroke(0, Color.TRANSPARENT);
        GradientDrawable gd1 = new GradientDrawable();
        gd1.setColor(mContext.getResources().getColor(R.color.half_transparent));
        gd1.setCornerRadius(3);
        gd1.setStroke(0, Color.TRANSPARENT);
        StateListDrawable bg = new StateListDrawable();

        bg.addState(new int[] {
                android.R.attr.state_pressed, android.R.attr.state_enabled
        }, gd1);

        bg.addState(new int[] {
                android.R.attr.state_enabled, android.R.attr.state_focused
        }, gd1);

        bg.addState(new int[]
            {android.R.attr.state_focused}, gd1);

        // default enabled
        bg.addState(new int[]
        {}, gd);

        return bg;

    }

    public static StateListDrawable getLogoDefaultSelector(Context mContext, boolean isClick)
    {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.WHITE);
        gd.setCornerRadius(5);
        // The resting look is a white fill with 5 px corners and a 1 px border in #666666.
        gd.setStroke(1, Color.parseColor("#666666"));
        StateListDrawable bg = new StateListDrawable();
        // With isClick false, only the resting shape is added, so the view shows no pressed or
        // focused change.
        if (isClick)
        {
            GradientDrawable gd1 = new GradientDrawable();
            gd1.setColor(mContext.getResources().getColor(R.color.half_transparent));
            gd1.setCornerRadius(5);
            // The highlighted shape has no border, so the 1 px outline disappears while the view
            // is pressed.
            gd1.setStroke(0, Color.TRANSPARENT);
            bg.addState(new int[] {
                    android.R.attr.state_pressed, android.R.attr.state_enabled
            }, gd1);

            bg.addState(new int[] {
                    android.R.attr.state_enabled, android.R.attr.state_focused
            }, gd1);

            bg.addState(new int[]
                {android.R.attr.state_focused}, gd1);
        }

        // default enabled
        bg.addState(new int[]
        {}, gd);

        return bg;

    }

}
