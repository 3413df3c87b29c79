/*
 * Sends a view click to one shared handler together with a fixed source id, so one handler can
 * serve many views and tell their clicks apart by that id.
 */
package com.velsalin.fireworklibrary.generated.callback;

/**
 * A click listener that passes the click to its handler together with the id of the view
 * expression it was made for.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    final OnClickHandler mListener;
    final int mSourceId;

    public OnClickListener(OnClickHandler listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        // The clicked view is passed through as received.
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface OnClickHandler {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }
}
