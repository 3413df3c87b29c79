/*
 * A ViewPager that pages vertically. Each touch point is mapped onto the opposite axis, in
 * proportion to the view's size, before the base pager sees it. A page transformer from the caller
 * has to draw the pages vertically. A GestureDetector watches the untouched events and reports a
 * confirmed single tap as a click on the current page.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The brief pager with a page transformer of the caller's choice (applyPageTransformer) and
 * vertical swiping: touch coordinates are swapped before the pager sees them. A tap on a page
 * reports its index to the OnItemClickListener.
 */
public class CustomVerticalViewPager extends ViewPager {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private OnItemClickListener onItemClickListener;
    private final GestureDetector tapDetector;

    public CustomVerticalViewPager(Context context) {
        this(context, null);
    }

    public CustomVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off the horizontal overscroll glow, which would look wrong on a pager that scrolls
        // vertically.
        setOverScrollMode(OVER_SCROLL_NEVER);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(getCurrentItem());
                }
                // Returns true so the detector treats the tap as handled.
                return true;
            }
        });
    }

    public void applyPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        setPageTransformer(reverseDrawingOrder, transformer);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // The point is scaled, not just swapped, so it stays inside the view. Example: in a
        // 1080×1920 view, (0, 1920) becomes (1080, 0), so a full vertical swipe reads as a full
        // horizontal one.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The tap detector gets the event before it is changed, so its tap check uses real screen
        // coordinates.
        tapDetector.onTouchEvent(ev);
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping again after the base pager has decided turns the event back to its real
        // coordinates, because child views still receive it. onTouchEvent does not swap back,
        // since the pager itself consumes those events.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
