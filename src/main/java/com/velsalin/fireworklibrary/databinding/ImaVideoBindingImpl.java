/*
 * Holds a layout containing an ImaVideoView and accepts three variables, but binds none of them to
 * views, so executeBindings only clears the dirty flags. setItem stores the item without marking
 * anything dirty or requesting a rebind. The position and video-state setters discard their
 * argument.
 */
package com.velsalin.fireworklibrary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImaVideoBindingImpl extends ImaVideoBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The video view takes slot 1 and the root ConstraintLayout takes slot 0, which gives an
        // array size of 2.
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.imaVideoView, 1);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ImaVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ImaVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.velsalin.fireworklibrary.views.ImaVideoView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is set, but executeBindings does no view work, so it only makes
                // hasPendingBindings report true until the next pass.
                mDirtyFlags = 0x8L;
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
        // A value set under the activity id goes to setVideoState, which ignores it. setVariable
        // still returns true for all three ids.
        if (com.velsalin.fireworklibrary.BR.position == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (com.velsalin.fireworklibrary.BR.activity == variableId) {
            setVideoState((com.velsalin.fireworklibrary.views.BaseVideoFragment) variable);
        }
        else if (com.velsalin.fireworklibrary.BR.item == variableId) {
            setItem((com.velsalin.fireworklibrary.model.VideoItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVideoState(@Nullable com.velsalin.fireworklibrary.views.BaseVideoFragment VideoState) {
    }
    public void setItem(@Nullable com.velsalin.fireworklibrary.model.VideoItem Item) {
        // No dirty bit is set and no rebind is requested, so setting the item alone schedules no
        // pass.
        this.mItem = Item;
    }
    public void setPosition(@Nullable java.lang.Integer Position) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // After this pass, hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
