// Stand-in for the LikeButton library (com.like; not served by Maven Central): an on/off icon
// button. Only the members the app calls; a tap switches it and tells the OnLikeListener. The
// library's burst animation is left out.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LikeButton extends FrameLayout {

    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> {
            liked = !liked;
            refresh();
            if (onLikeListener != null) {
                if (liked) {
                    onLikeListener.liked(this);
                } else {
                    onLikeListener.unLiked(this);
                }
            }
        });
        refresh();
    }

    public void setLiked(Boolean status) {
        liked = status != null && status;
        refresh();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        onLikeListener = listener;
    }

    private void refresh() {
        setActivated(liked);
        // Shows its state by full or half opacity instead of the library's separate liked and
        // unliked icons.
        setAlpha(liked ? 1f : 0.5f);
    }
}
