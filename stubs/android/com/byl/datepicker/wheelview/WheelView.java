/*
 * Stand-in for com.byl.datepicker.wheelview.WheelView, part of the outside wheel-picker library
 * that no Maven registry serves under this package. Written from the app's callers, with only the
 * members they call: a vertical wheel that shows a few rows of its adapter's items around the
 * current one; dragging turns it row by row and a tap on a row above or below the middle turns it
 * to that row. Scrolling listeners hear when a turn starts and ends.
 */
package com.byl.datepicker.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.byl.datepicker.wheelview.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {

    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final int touchSlop;
    private float downY;
    private float lastY;
    /** How far the finger has moved past the last whole row it turned. */
    private float dragOffset;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        currentItem = normalize(currentItem);
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Out-of-range indexes wrap round on a cyclic wheel and stop at the ends otherwise. */
    public void setCurrentItem(int index) {
        index = normalize(index);
        if (index != currentItem) {
            currentItem = index;
            rebuild();
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        rebuild();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int normalize(int index) {
        int count = itemsCount();
        if (count == 0) {
            return index;
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    /** Lays out the visible rows: the current item in the middle, its neighbours dimmed. */
    private void rebuild() {
        removeAllViews();
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int half = visibleItems / 2;
        for (int row = -half; row < visibleItems - half; row++) {
            int index = currentItem + row;
            if (cyclic) {
                index = ((index % count) + count) % count;
            }
            View view;
            if (index >= 0 && index < count) {
                view = adapter.getItem(index, null, this);
            } else {
                // Past the ends of a non-cyclic wheel: a blank row of the same height.
                view = adapter.getItem(0, null, this);
                view.setVisibility(View.INVISIBLE);
            }
            view.setAlpha(row == 0 ? 1f : 0.4f);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int rowHeight() {
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            return getChildAt(0).getHeight();
        }
        return getHeight() / visibleItems;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isEnabled() && itemsCount() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        int height = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragOffset = 0;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    scrolling = true;
                    notifyScrollingStarted();
                }
                if (scrolling && height > 0) {
                    dragOffset += dy;
                    int rows = (int) (dragOffset / height);
                    if (rows != 0) {
                        dragOffset -= rows * height;
                        // A finger moving down brings the earlier items into the middle.
                        setCurrentItem(currentItem - rows);
                    }
                    scrollTo(0, (int) -dragOffset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollTo(0, 0);
                if (scrolling) {
                    scrolling = false;
                    if (height > 0 && Math.abs(dragOffset) > height / 2f) {
                        setCurrentItem(currentItem + (dragOffset > 0 ? -1 : 1));
                    }
                    dragOffset = 0;
                    notifyScrollingFinished();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && height > 0) {
                    int row = (int) (event.getY() / height) - visibleItems / 2;
                    if (row != 0) {
                        notifyScrollingStarted();
                        setCurrentItem(currentItem + row);
                        notifyScrollingFinished();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }
}
