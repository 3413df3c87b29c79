/*
 * Draws its background as a state list that every setter rebuilds: the focus colour when pressed
 * or focused, otherwise the plain colour. Each state is a rounded GradientDrawable, with a stroke
 * only when the border width is positive.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the FancyButtons library's button (mehdi.sakout.fancybuttons, not served by Maven
 * Central): a rounded, bordered button with a text label. Only the members the project calls.
 */
public class FancyButton extends LinearLayout {

    private final TextView textView;
    private int backgroundColor = Color.TRANSPARENT;
    private int focusBackgroundColor = Color.TRANSPARENT;
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;
    private int radius;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        applyBackground();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public TextView getTextViewObject() {
        return textView;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        applyBackground();
    }

    public void setFocusBackgroundColor(int color) {
        focusBackgroundColor = color;
        applyBackground();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        applyBackground();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        applyBackground();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        applyBackground();
    }

    private GradientDrawable shape(int fill) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(fill);
        if (borderWidth > 0) {
            drawable.setStroke(borderWidth, borderColor);
        }
        return drawable;
    }

    private void applyBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, shape(focusBackgroundColor));
        states.addState(new int[]{android.R.attr.state_focused}, shape(focusBackgroundColor));
        states.addState(new int[]{}, shape(backgroundColor));
        super.setBackground(states);
    }
}
