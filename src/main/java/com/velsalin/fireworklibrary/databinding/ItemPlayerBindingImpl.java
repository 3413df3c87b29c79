/*
 * Maps the inflated player item views into numbered slots, then keeps them in step with the item,
 * action listener and view model through a bitmask of dirty flags. Setters and observable
 * callbacks set bits under a lock and request a rebind. executeBindings later snapshots and clears
 * the mask, recomputes only the groups whose bits are set, pushes the item and view model into the
 * nested detail-info binding, and finally runs that child's bindings. Four click listeners are
 * created once in the constructor and route through _internalCallbackOnClick, which looks up the
 * current action listener on every click.
 */
package com.velsalin.fireworklibrary.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velsalin.fireworklibrary.BR;
import com.velsalin.fireworklibrary.ResourceIds;
import com.velsalin.fireworklibrary.ResourceLayouts;
import com.velsalin.fireworklibrary.generated.callback.OnClickListener;
import com.velsalin.fireworklibrary.model.VideoItem;
import com.velsalin.fireworklibrary.views.BaseVideoFragment;
import com.velsalin.fireworklibrary.views.VideoActionListener;

/**
 * Implementing OnClickHandler lets the four shared OnClickListener instances call back into this
 * binding, each carrying its own numeric id.
 */
public class ItemPlayerBindingImpl extends ItemPlayerBinding implements OnClickListener.OnClickHandler {

    /**
     * Describes the single include: the detail-info layout placed under the root in slot 0 is
     * stored in slot 8.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 9 to 20. Slots 1 to 7 hold views found by binding tag instead of by
     * id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Each listener carries a fixed id for _internalCallbackOnClick and is attached to one view in
     * executeBindings. Trace the behaviour by the id passed in the constructor, not by the field
     * name.
     */
    @Nullable
    private final View.OnClickListener mboundView3mBoundView3androidViewViewOnClickListener;
    @Nullable
    private final View.OnClickListener mboundView5mBoundView3androidViewViewOnClickListener;
    @Nullable
    private final View.OnClickListener mboundView7mBoundView3androidViewViewOnClickListener;
    @Nullable
    private final View.OnClickListener mboundView7mBoundView5androidViewViewOnClickListener;

    static {
        // Both this table and mapBindings use 21 slots: root 0, tagged views 1 to 7, the include
        // at 8 and id-mapped views 9 to 20.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(
                0,
                new String[]{"fw_fragment_detailinfo"},
                new int[]{8},
                new int[]{ResourceLayouts.fw_fragment_detailinfo});
        sViewsWithIds = new SparseIntArray();
        // Each slot number here must match the cast in the private constructor. For example,
        // player_view goes to slot 9 and is read back as bindings[9] for the VideoView.
        sViewsWithIds.put(ResourceIds.player_view, 9);
        sViewsWithIds.put(ResourceIds.progress_bar, 10);
        sViewsWithIds.put(ResourceIds.description_container, 11);
        sViewsWithIds.put(ResourceIds.animated_container, 12);
        sViewsWithIds.put(ResourceIds.cta_container, 13);
        sViewsWithIds.put(ResourceIds.light, 14);
        sViewsWithIds.put(ResourceIds.colorful, 15);
        sViewsWithIds.put(ResourceIds.profile_back_container, 16);
        sViewsWithIds.put(ResourceIds.reveal_icon, 17);
        sViewsWithIds.put(ResourceIds.video_type, 18);
        sViewsWithIds.put(ResourceIds.overlay, 19);
        sViewsWithIds.put(ResourceIds.ad_parent_layout, 20);
    }

    /**
     * mapBindings walks the root once and returns a 21-slot array of views plus the nested
     * binding, which the private constructor unpacks.
     */
    public ItemPlayerBindingImpl(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private ItemPlayerBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            @NonNull Object[] bindings) {
        // Passes 2 observable slots (share flag at 0, detailInfo at 1) and casts each slot to its
        // view type. A slot holding a different view type fails here with a ClassCastException.
        super(
                bindingComponent,
                root,
                2,
                (android.widget.FrameLayout) bindings[20],
                (android.widget.LinearLayout) bindings[12],
                (android.widget.ImageView) bindings[5],
                (android.widget.TextView) bindings[4],
                (android.view.View) bindings[15],
                (android.widget.TextView) bindings[2],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[13],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[11],
                (com.velsalin.fireworklibrary.databinding.FwFragmentDetailinfoBinding) bindings[8],
                (android.view.View) bindings[14],
                (android.widget.ImageView) bindings[3],
                (android.widget.RelativeLayout) bindings[0],
                (android.view.View) bindings[19],
                (com.velsalin.fireworklibrary.views.VideoView) bindings[9],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[16],
                (android.widget.SeekBar) bindings[10],
                (android.widget.LinearLayout) bindings[7],
                (android.widget.ImageView) bindings[17],
                (android.widget.ImageView) bindings[1],
                (android.widget.TextView) bindings[6],
                (android.widget.TextView) bindings[18]);
        // These are the views in slots 0 to 7, which were found through binding tags. Their tags
        // are cleared once the references are held.
        this.closeButton.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.shareIcon.setTag(null);
        this.rootLayout.setTag(null);
        this.infoContainer.setTag(null);
        this.menuButton.setTag(null);
        this.adLabel.setTag(null);

        // Attaches this binding to the root view so the binding can be looked up from that view
        // later.
        setRootTag(root);
        // Ids 1 to 4 select the case in _internalCallbackOnClick. executeBindings wires them so
        // that the menu button shares (1), the subtitle runs the action (2), the share icon calls
        // setupViews (3) and the close button closes (4).
        mboundView3mBoundView3androidViewViewOnClickListener = new OnClickListener(this, 3);
        mboundView5mBoundView3androidViewViewOnClickListener = new OnClickListener(this, 1);
        mboundView7mBoundView3androidViewViewOnClickListener = new OnClickListener(this, 4);
        mboundView7mBoundView5androidViewViewOnClickListener = new OnClickListener(this, 2);
        // Sets only the full-rebind bit 0x40, which every mask in executeBindings includes, so the
        // first pass fills every view.
        invalidateAll();
    }

    /**
     * Reached through onFieldChange slot 1. Only a BR.all change is taken: it sets bit 0x2, and
     * returning true tells the base class the change matters.
     */
    private boolean onChangeDetailInfo(
            com.velsalin.fireworklibrary.databinding.FwFragmentDetailinfoBinding DetailInfo, int fieldId) {
        if (fieldId == BR.all) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reached when the registered share-enabled ObservableBoolean changes. BR.all sets bit 0x1,
     * which is in mask 0x45, so the next pass re-reads the flag and updates the menu button's
     * visibility.
     */
    private boolean onChangeActionFlag(
            ObservableBoolean actionFlag, int fieldId) {
        if (fieldId == BR.all) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on each click with the listener's id. actionListener is read at click time, so a
     * listener set after binding takes effect without a rebind, and a click with no listener does
     * nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        boolean androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull = false;
        BaseVideoFragment androidxDatabindingViewDataBindingSafeUnboxFieldActionListener = null;
        switch (sourceId) {

            case 1: {
                // The share callback also receives the current item, which is null if no item has
                // been set.
                androidxDatabindingViewDataBindingSafeUnboxFieldActionListener = this.actionListener;
                VideoItem AndroidxDatabindingViewDataBindingSafeUnboxFieldItem = this.item;

                androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull = (androidxDatabindingViewDataBindingSafeUnboxFieldActionListener) != (null);
                if (androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull) {
                    androidxDatabindingViewDataBindingSafeUnboxFieldActionListener.shareVideo(callbackArg_0, AndroidxDatabindingViewDataBindingSafeUnboxFieldItem);
                }
                break;
            }
            case 2: {
                androidxDatabindingViewDataBindingSafeUnboxFieldActionListener = this.actionListener;

                androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull = (androidxDatabindingViewDataBindingSafeUnboxFieldActionListener) != (null);
                if (androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull) {
                    androidxDatabindingViewDataBindingSafeUnboxFieldActionListener.onActionClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                androidxDatabindingViewDataBindingSafeUnboxFieldActionListener = this.actionListener;

                androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull = (androidxDatabindingViewDataBindingSafeUnboxFieldActionListener) != (null);
                if (androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull) {
                    androidxDatabindingViewDataBindingSafeUnboxFieldActionListener.setupViews(callbackArg_0);
                }
                break;
            }
            case 4: {
                androidxDatabindingViewDataBindingSafeUnboxFieldActionListener = this.actionListener;

                androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull = (androidxDatabindingViewDataBindingSafeUnboxFieldActionListener) != (null);
                if (androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull) {
                    androidxDatabindingViewDataBindingSafeUnboxFieldActionListener.onCloseClick(callbackArg_0);
                }
                break;
            }
        }
    }

    /**
     * Each setter stores the value first, then sets its bit under the lock, then notifies property
     * observers and schedules a rebind. The pass triggered by the bit therefore reads the new
     * value.
     */
    @Override
    public void setViewModel(@Nullable VideoActionListener ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x8 falls only in mask 0x48, so only the view model push into detailInfo
            // re-runs.
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setActionListener(@Nullable BaseVideoFragment ActionListener) {
        this.actionListener = ActionListener;
        synchronized (this) {
            // Bit 0x4 is in mask 0x45, so the share flag is re-read from the new listener and its
            // observable registration moves to that listener's flag.
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BR.actionListener);
        super.requestRebind();
    }

    @Override
    public void setIndex(@Nullable Integer Index) {
    }

    @Override
    public void setItem(@Nullable VideoItem Item) {
        this.item = Item;
        synchronized (this) {
            // Bit 0x10 is in mask 0x50, so the title, ad label, info container and detailInfo's
            // item are recomputed.
            mDirtyFlags |= 16L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared under the lock. Bits that a setter sets during this pass
        // therefore survive for the next pass instead of being wiped.
        long DirtyFlags = 0;
        synchronized (this) {
            DirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so every group in this pass sees the same values
        // even if a setter runs meanwhile.
        BaseVideoFragment ActionListener = this.actionListener;
        VideoActionListener ViewModel = this.viewModel;
        VideoItem Item = this.item;
        ObservableBoolean androidxDatabindingViewDataBindingSafeUnboxFieldActionFlag = null;
        int androidxDatabindingViewDataBindingSafeUnboxFieldActionFlagFieldsVisible2Invisible3 = 0;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelTrue2 = 0;
        int androidxDatabindingViewDataBindingSafeUnboxItemVideoType_EqualsAd_Visible0Gone8 = 0;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxItemTitle = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxItemLayout = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxItemLayoutEqualsFrameless = false;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxItemVideoType = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxItemVideoTypeEqualsAd = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxActionFlagGet = false;

        // The share group runs on a full rebind (0x40), a listener change (0x4) or a flag change
        // (0x1).
        if ((DirtyFlags & 0x45L) != 0) {
            if (ActionListener != null) {
                // read ActionListener.shareEnabled
                androidxDatabindingViewDataBindingSafeUnboxFieldActionFlag = ActionListener.getShareEnabled();
            }
            // Slot 0 is registered with the current flag, or with null when there is none, so
            // later changes to the flag reach onChangeActionFlag. Because this re-runs on every
            // listener change, the registration follows the listener's current flag.
            updateRegistration(0, androidxDatabindingViewDataBindingSafeUnboxFieldActionFlag);

            // A null listener or a null flag leaves the value false, which maps to INVISIBLE.
            // Unlike GONE, INVISIBLE keeps the menu button's space in the layout.
            if (androidxDatabindingViewDataBindingSafeUnboxFieldActionFlag != null) {
                // read ActionListener.shareEnabled.get()
                androidxDatabindingViewDataBindingSafeUnboxActionFlagGet = androidxDatabindingViewDataBindingSafeUnboxFieldActionFlag.get();
            }
            if ((DirtyFlags & 0x45L) != 0) {
                if (androidxDatabindingViewDataBindingSafeUnboxActionFlagGet) {
                    DirtyFlags |= 0x100L;
                } else {
                    DirtyFlags |= 0x80L;
                }
            }

            androidxDatabindingViewDataBindingSafeUnboxFieldActionFlagFieldsVisible2Invisible3 = ((androidxDatabindingViewDataBindingSafeUnboxActionFlagGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        if ((DirtyFlags & 0x50L) != 0) {

            // With a null item, the style, title and type all stay null.
            if (Item != null) {
                // read item.layout
                androidxDatabindingViewDataBindingSafeUnboxItemLayout = Item.getDisplayStyle();
                // read item.title
                androidxDatabindingViewDataBindingSafeUnboxItemTitle = Item.getTitle();
                // read item.videoType
                androidxDatabindingViewDataBindingSafeUnboxItemVideoType = Item.getVideoType();
            }

            // read ("frameless").equalsIgnoreCase(item.layout)
            androidxDatabindingViewDataBindingSafeUnboxItemLayoutEqualsFrameless = ("frameless").equalsIgnoreCase(androidxDatabindingViewDataBindingSafeUnboxItemLayout);
            if ((DirtyFlags & 0x50L) != 0) {
                if (androidxDatabindingViewDataBindingSafeUnboxItemLayoutEqualsFrameless) {
                    DirtyFlags |= 0x1000L;
                } else {
                    DirtyFlags |= 0x800L;
                }
            }

            // read ("ad").equalsIgnoreCase(item.videoType)
            androidxDatabindingViewDataBindingSafeUnboxItemVideoTypeEqualsAd = ("ad").equalsIgnoreCase(androidxDatabindingViewDataBindingSafeUnboxItemVideoType);
            if ((DirtyFlags & 0x50L) != 0) {
                if (androidxDatabindingViewDataBindingSafeUnboxItemVideoTypeEqualsAd) {
                    DirtyFlags |= 0x400L;
                } else {
                    DirtyFlags |= 0x200L;
                }
            }

            // equalsIgnoreCase returns false for null. A display style of "Frameless" gives
            // VISIBLE for infoContainer, while null or any other style gives GONE. In the same
            // way, a video type of "AD" shows the ad label and anything else removes it from the
            // layout.
            androidxDatabindingViewDataBindingSafeUnboxViewModelTrue2 = ((androidxDatabindingViewDataBindingSafeUnboxItemLayoutEqualsFrameless) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            androidxDatabindingViewDataBindingSafeUnboxItemVideoType_EqualsAd_Visible0Gone8 = ((androidxDatabindingViewDataBindingSafeUnboxItemVideoTypeEqualsAd) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The click listeners depend on no variable, so they are attached only on a full rebind.
        if ((DirtyFlags & 0x40L) != 0) {
            this.closeButton.setOnClickListener(this.mboundView7mBoundView3androidViewViewOnClickListener);
            this.subtitleText.setOnClickListener(this.mboundView7mBoundView5androidViewViewOnClickListener);
            this.shareIcon.setOnClickListener(this.mboundView3mBoundView3androidViewViewOnClickListener);
            this.menuButton.setOnClickListener(this.mboundView5mBoundView3androidViewViewOnClickListener);
        }
        if ((DirtyFlags & 0x50L) != 0) {
            // TextViewBindingAdapter.setText skips the call when the text is unchanged, and a null
            // title clears the text.
            TextViewBindingAdapter.setText(this.titleText, androidxDatabindingViewDataBindingSafeUnboxItemTitle);
            // detailInfo gets the same item object here and the view model under its own bit
            // below, so each can be pushed on its own.
            this.detailInfo.setItem(Item);
            this.infoContainer.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelTrue2);
            this.adLabel.setVisibility(androidxDatabindingViewDataBindingSafeUnboxItemVideoType_EqualsAd_Visible0Gone8);
        }
        if ((DirtyFlags & 0x48L) != 0) {
            this.detailInfo.setActions(ViewModel);
        }
        if ((DirtyFlags & 0x45L) != 0) {
            // The menu button's visibility follows the share flag computed at the top of this
            // pass, not the item.
            this.menuButton.setVisibility(androidxDatabindingViewDataBindingSafeUnboxFieldActionFlagFieldsVisible2Invisible3);
        }
        // The nested binding runs last, after its item and actions are set, so it binds with this
        // pass's values.
        executeBindingsOn(detailInfo);
    }

    /**
     * Reports pending work while this mask, or the nested binding's own state, still has changes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (detailInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Overwrites the mask with just 0x40 instead of OR-ing it in, invalidates the nested binding,
     * and then asks for a single rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        detailInfo.invalidateAll();
        requestRebind();
    }

    /**
     * Slot 0 is the share flag and slot 1 the nested detailInfo, matching the count of 2 passed to
     * the base constructor. Any other slot reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeActionFlag((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeDetailInfo((com.velsalin.fireworklibrary.databinding.FwFragmentDetailinfoBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Forwards the owner to the nested binding so that both bindings use the same lifecycle owner.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner LifecycleOwner) {
        super.setLifecycleOwner(LifecycleOwner);
        detailInfo.setLifecycleOwner(LifecycleOwner);
    }

    /**
     * Dispatches by BR id to the typed setters and returns false for ids this layout does not
     * declare. An object of the wrong type for a known id throws a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (com.velsalin.fireworklibrary.BR.actionListener == variableId) {
            setActionListener((BaseVideoFragment) variable);
        } else if (com.velsalin.fireworklibrary.BR.viewModel == variableId) {
            setViewModel((VideoActionListener) variable);
        } else if (com.velsalin.fireworklibrary.BR.item == variableId) {
            setItem((VideoItem) variable);
        } else if (com.velsalin.fireworklibrary.BR.index == variableId) {
            setIndex((java.lang.Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    // dirty bits: 0x1 share flag, 0x2 detail info, 0x4 action listener, 0x8 view model,
    // 0x10 item, 0x40 full rebind; higher bits record which branch of a condition was taken
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
