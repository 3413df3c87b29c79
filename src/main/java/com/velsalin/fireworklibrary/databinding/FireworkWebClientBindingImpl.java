/*
 * Connects a web page layout's back button to a FireworkWebClientActivity. Views are located once
 * at construction, and a single shared click listener is attached on the first executeBindings.
 * Each click uses whichever activity was most recently passed to setActivity. mDirtyFlags records
 * what has changed between a setter or invalidateAll and the next executeBindings.
 */
package com.velsalin.fireworklibrary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FireworkWebClientBindingImpl extends FireworkWebClientBinding implements com.velsalin.fireworklibrary.generated.callback.OnClickListener.OnClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These ids fill slots 2 to 5. Slots 0 and 1 are the root and the back button, whose tags
        // the constructor clears.
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.titleLayout, 2);
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.video_type, 3);
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.webview, 4);
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.loading, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FireworkWebClientBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover indices 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FireworkWebClientBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.webkit.WebView) bindings[4]
            );
        this.backButton.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.velsalin.fireworklibrary.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the setup bit and the only bit executeBindings tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.velsalin.fireworklibrary.BR.activity == variableId) {
            setActivity((com.velsalin.fireworklibrary.views.FireworkWebClientActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActivity(@Nullable com.velsalin.fireworklibrary.views.FireworkWebClientActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // Bit 0x1 triggers no view work, because the activity is read only at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.velsalin.fireworklibrary.BR.activity);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Example: after setActivity only, dirtyFlags is 0x1 and 0x1 & 0x2 = 0, so nothing is
        // reattached. The listener attached earlier picks up the new activity on the next click.
        if ((dirtyFlags & 0x2L) != 0) {
            this.backButton.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // activity
        com.velsalin.fireworklibrary.views.FireworkWebClientActivity activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;

        // A click that arrives before setActivity does nothing instead of throwing.
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {
            activity.onBackPressed(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): null
    flag mapping end*/
}
