/*
 * A FrameLayout that holds only the adapter's current page, created again from getView on every
 * change. Flings seen by a GestureDetector call flipTo. A DataSetObserver rebuilds the page when
 * the data changes and clamps the index if the list shrank.
 */
package com.ralvotor.whitelabel.other.flipViewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Shows one page of its adapter at a time; a fling up turns to the next page, a fling down to the
 * previous one (the page is swapped with a short fade). The OnFlipListener hears each new page.
 */
public class FlipView extends FrameLayout {

    public interface OnFlipListener {
        void onFlipped(FlipView v, int position, long id);
    }

    private ListAdapter adapter;
    private OnFlipListener onFlipListener;
    /**
     * Zero after setAdapter. flipTo stores only in-range pages, and onChanged pulls the index back
     * when the list shrinks.
     */
    private int currentPage;
    private View currentView;
    private final GestureDetector flingDetector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (adapter != null && currentPage >= adapter.getCount()) {
                // If the view is on page 5 and the count drops to 3, the page becomes 2. With a
                // count of 0 it becomes 0 and showPage leaves the view empty. The listener is not
                // told in either case.
                currentPage = Math.max(0, adapter.getCount() - 1);
            }
            showPage(currentPage, false);
        }

        @Override
        public void onInvalidated() {
            showPage(currentPage, false);
        }
    };

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true for it, so the rest of
                // the gesture, including the fling, reaches this view.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only mostly vertical flings count. A negative velocityY is an upward fling and
                // goes to the next page. flipTo ignores a target past either end, but the fling is
                // still consumed.
                if (Math.abs(velocityY) > Math.abs(velocityX)) {
                    flipTo(velocityY < 0 ? currentPage + 1 : currentPage - 1);
                    return true;
                }
                return false;
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Detaching from the old adapter stops its data changes from redrawing this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        currentPage = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        showPage(0, false);
    }

    public void setOnFlipListener(OnFlipListener listener) {
        onFlipListener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Turns to the page (ignored outside the adapter's range) and reports it. */
    public void flipTo(int page) {
        if (adapter == null || page < 0 || page >= adapter.getCount()) {
            return;
        }
        // Flipping to the current page redraws it without the fade but still notifies the
        // listener.
        boolean changed = page != currentPage;
        currentPage = page;
        showPage(page, changed);
        if (onFlipListener != null) {
            onFlipListener.onFlipped(this, page, adapter.getItemId(page));
        }
    }

    private void showPage(int page, boolean animate) {
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0 || page >= adapter.getCount()) {
            currentView = null;
            return;
        }
        // No convertView is passed, so the adapter never gets a view to reuse on a page change.
        currentView = adapter.getView(page, null, this);
        addView(currentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (animate) {
            currentView.setAlpha(0f);
            currentView.animate().alpha(1f).setDuration(200).start();
        }
    }

    /**
     * Down events are never intercepted, so the page receives them. When the detector reports a
     * fling on release, this returns true and the page receives a cancel instead of the release.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Vertical flings turn pages; everything else goes on to the page itself.
        return flingDetector.onTouchEvent(ev) && ev.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return flingDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
