/*
 * An image view that shows the user's avatar. When no avatar URL is set, it paints up to two
 * initials centered on a grey circle. setUserFullName works out the initials and redraws.
 * setUserAvatarUrl switches between a Picasso-loaded image and the drawn initials. onDraw chooses
 * which one to paint.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Picasso;

/**
 * The signed-in user's picture in the toolbar: the avatar image from its URL, or, while there is
 * none, the initials of the user's name on a round background.
 */
public class AvatarView extends AppCompatImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String initials = "";
    private boolean hasImage;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setUserFullName(String fullName) {
        StringBuilder builder = new StringBuilder();
        if (fullName != null) {
            // Takes the first letter of each word, upper-cased, and stops after two. Words spelled
            // "null" are skipped. Example: "  ada lovelace king " gives "AL", and "null smith"
            // gives "S". A null or blank name leaves the initials empty, so nothing is drawn.
            for (String part : fullName.trim().split("\\s+")) {
                if (!part.isEmpty() && !part.equals("null") && builder.length() < 2) {
                    builder.append(Character.toUpperCase(part.charAt(0)));
                }
            }
        }
        initials = builder.toString();
        setContentDescription(fullName);
        invalidate();
    }

    public void setUserAvatarUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // hasImage is set before Picasso finishes loading. With a URL set, the view therefore
            // stays blank instead of flashing the initials while the image loads.
            hasImage = true;
            Picasso.get().load(url).into(this);
        } else {
            hasImage = false;
            // Clearing the drawable and the flag together lets onDraw fall back to the initials.
            setImageDrawable(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasImage && getDrawable() == null && !initials.isEmpty()) {
            // The circle fits the shorter side. The text size is 0.8 of the radius: for a 100×100
            // view, the radius is 50 and the text size 40.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
            textPaint.setTextSize(radius * 0.8f);
            // ascent is negative and descent positive, so subtracting their average from the
            // center puts the text baseline where the glyphs sit centered vertically.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(initials, getWidth() / 2f, y, textPaint);
            return;
        }
        super.onDraw(canvas);
    }
}
