// Stand-in for PagerSlidingTabStrip (com.astuetz). Maven Central serves 1.0.1, but it is built
// against the old support library's ViewPager (android.support.v4.view), which the app's AndroidX
// ViewPager can't be handed to. Only the members the app calls: a row of tabs with the pages'
// titles; tapping a tab selects its page, and the selected tab is underlined in the indicator
// colour.
package com.astuetz;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabs;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private Typeface typeface;
    /**
     * The library's default tab style is bold.
     */
    private int typefaceStyle = Typeface.NORMAL;
    private int textColor = 0xFF666666;
    private int indicatorColor = 0xFF666666;
    private int textSize = 12;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * No check that the pager has an adapter; the library throws IllegalStateException when it has
     * none.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The strip does not scroll to keep the selected tab in view, as the library does.
                updateTabs();
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            // Titles are shown as given; the library upper-cases them by default.
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabs();
    }

    private void updateTabs() {
        int selected = pager == null ? -1 : pager.getCurrentItem();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(textColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setTypeface(typeface, typefaceStyle);
            tab.setBackground(i == selected ? underline() : null);
        }
    }

    /**
     * A 3dp bar under the selected tab only; the library draws its indicator in onDraw, sliding it
     * with the page offset, over a full-width underline.
     */
    private Drawable underline() {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{new ColorDrawable(indicatorColor)});
        drawable.setLayerGravity(0, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        drawable.setLayerHeight(0, height);
        return drawable;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabs();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTabs();
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        updateTabs();
    }

    /** The tab text size, in sp. */
    public void setTextSize(int size) {
        this.textSize = size;
        updateTabs();
    }
}
