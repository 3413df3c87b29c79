/*
 * Binds a detail layout's title text, call-to-action button and skip button to a VideoItem and a
 * VideoActionListener. Each setter stores its variable, sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears those bits and updates only the views whose
 * inputs changed. Button clicks go through two shared listener objects that call
 * _internalCallbackOnClick with a source id, and that method reads the current item and listener
 * at click time.
 */
package com.velsalin.fireworklibrary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CtaLayoutBindingImpl extends FwFragmentDetailinfoBinding implements com.velsalin.fireworklibrary.generated.callback.OnClickListener.OnClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have no binding expression are placed by resource id. Here the guideline goes
        // to slot 4 and the logo layout to slot 5 of the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.topViewGuidelineStart, 4);
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.logoLayout, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Both listeners are created once in the constructor and attached on the first full rebind.
     * Their source ids, 1 and 2, pick the branch in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public CtaLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has six slots because the highest slot index used is 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CtaLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observables are registered, which is why onFieldChange
        // simply returns false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Button) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // The marker tags used to find these views are cleared once the views are located, leaving
        // each view's tag free.
        this.ctaButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.skipButton.setTag(null);
        this.titleText.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback4 = new com.velsalin.fireworklibrary.generated.callback.OnClickListener(this, 1);
        mCallback3 = new com.velsalin.fireworklibrary.generated.callback.OnClickListener(this, 2);
        // Schedules the first pass, which attaches the listeners and draws the title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces the all-ones start value. Since 0x4 & 0x5 = 0x4, a full
                // invalidate both redraws the title and reattaches the listeners.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not declare. A value of the wrong type fails its
        // cast with ClassCastException.
        boolean variableSet = true;
        if (com.velsalin.fireworklibrary.BR.item == variableId) {
            setItem((com.velsalin.fireworklibrary.model.VideoItem) variable);
        }
        else if (com.velsalin.fireworklibrary.BR.actions == variableId) {
            setActions((com.velsalin.fireworklibrary.views.VideoActionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.velsalin.fireworklibrary.model.VideoItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 reaches the title through the 0x5 mask in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.velsalin.fireworklibrary.BR.item);
        super.requestRebind();
    }
    @Override
    public void setActions(@Nullable com.velsalin.fireworklibrary.views.VideoActionListener Actions) {
        this.mActions = Actions;
        synchronized(this) {
            // Bit 0x2 drives no view update, because the listener is only read when a click
            // arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.velsalin.fireworklibrary.BR.actions);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a setter that runs during the view
        // updates sets fresh bits and requests another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemFullName = null;
        com.velsalin.fireworklibrary.model.VideoItem item = mItem;

        // Example: after setItem only, dirtyFlags is 0x1 and 0x1 & 0x5 != 0, so the title is
        // recomputed. After setActions only, 0x2 & 0x5 = 0 and no view changes. A null item leaves
        // itemFullName null, which clears the title.
        if ((dirtyFlags & 0x5L) != 0) {
                if (item != null) {
                    // read item.fullName
                    itemFullName = item.getTitle();
                }
        }
        // This is reached only through the 0x4 bit, since the listener objects never change after
        // construction.
        if ((dirtyFlags & 0x4L) != 0) {
            this.ctaButton.setOnClickListener(mCallback4);
            this.skipButton.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemFullName);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Both branches do nothing when no listener has been set. Branch 1 passes the item even
        // when it is null.
        switch(sourceId) {
            case 1: {
                // mItem
                com.velsalin.fireworklibrary.model.VideoItem item = mItem;
                // mActions
                com.velsalin.fireworklibrary.views.VideoActionListener actions = mActions;
                // mActions != null
                boolean mActionsJavaLangObjectNull = false;

                mActionsJavaLangObjectNull = (actions) != (null);
                if (mActionsJavaLangObjectNull) {
                    actions.onShare(callbackArg_0, item);
                }
                break;
            }
            case 2: {
                // mActions != null
                boolean mActionsJavaLangObjectNull = false;
                // mActions
                com.velsalin.fireworklibrary.views.VideoActionListener actions = mActions;

                mActionsJavaLangObjectNull = (actions) != (null);
                if (mActionsJavaLangObjectNull) {
                    actions.onRetry();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): actions
        flag 2 (0x4L): null
    flag mapping end*/
}
