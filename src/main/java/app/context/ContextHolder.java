package app.context;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds a weak reference to the current Context.
 */
public final class ContextHolder {
    /**
     * Weak, so this holder does not keep the Context alive; get() may return null.
     */
    public final WeakReference<Context> contextRef;

    public ContextHolder(Context context) {
        this.contextRef = new WeakReference<>(context);
    }
}
