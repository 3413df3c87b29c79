/*
 * Maps the inflated views of the second player layout into numbered slots, then updates them from
 * the item, an ad-fragment action listener and a view model through a bitmask of dirty flags.
 * Setters and observable callbacks OR in bits under a lock and request a rebind. executeBindings
 * takes and clears the mask, recomputes only the groups whose bits are set, hands the item and
 * view model to the nested detail-info binding, and runs that child last. Four click listeners
 * made in the constructor route by id through _internalCallbackOnClick, which reads the action
 * listener at click time.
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
import com.velsalin.fireworklibrary.views.VideoAdFragment;

/**
 * Implementing OnClickHandler lets the four listener instances call back here with their numeric
 * ids.
 */
public class ItemPlayerVariantBindingImpl extends ItemPlayerVariantBinding implements OnClickListener.OnClickHandler {

    /**
     * One include: the detail-info layout under the root (slot 0) lands in slot 8.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 9 to 20. Slots 1 to 7 are reached through binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Each listener carries one id for _internalCallbackOnClick and is attached in
     * executeBindings. Follow the id passed in the constructor rather than the field name.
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
        // 21 matches the slot count given to mapBindings: root, seven tagged views, the include
        // and twelve id-mapped views.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(
                0,
                new String[]{"fw_fragment_detailinfo"},
                new int[]{8},
                new int[]{ResourceLayouts.fw_fragment_detailinfo});
        sViewsWithIds = new SparseIntArray();
        // These slot numbers differ from those in the other player binding. For example,
        // description_container is slot 16 here (11 there) and is cast back from bindings[16]. Any
        // change here must move the matching cast in the constructor.
        sViewsWithIds.put(ResourceIds.player_view, 9);
        sViewsWithIds.put(ResourceIds.progress_bar, 10);
        sViewsWithIds.put(ResourceIds.profile_back_container, 11);
        sViewsWithIds.put(ResourceIds.reveal_icon, 12);
        sViewsWithIds.put(ResourceIds.video_type, 13);
        sViewsWithIds.put(ResourceIds.overlay, 14);
        sViewsWithIds.put(ResourceIds.ad_parent_layout, 15);
        sViewsWithIds.put(ResourceIds.description_container, 16);
        sViewsWithIds.put(ResourceIds.animated_container, 17);
        sViewsWithIds.put(ResourceIds.cta_container, 18);
        sViewsWithIds.put(ResourceIds.light, 19);
        sViewsWithIds.put(ResourceIds.colorful, 20);
    }

    /**
     * mapBindings walks the root once and fills a 21-slot array of views plus the nested binding,
     * which the private constructor unpacks.
     */
    public ItemPlayerVariantBindingImpl(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private ItemPlayerVariantBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            @NonNull Object[] bindings) {
        // Passes 2 observable slots (share flag 0, detailInfo 1) and casts each slot to the type
        // the base constructor expects. A slot holding another view type fails with a
        // ClassCastException.
        super(
                bindingComponent,
                root,
                2,
                (android.widget.FrameLayout) bindings[15],
                (android.widget.LinearLayout) bindings[17],
                (android.widget.ImageView) bindings[3],
                (android.widget.TextView) bindings[2],
                (android.view.View) bindings[20],
                (android.widget.TextView) bindings[7],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[18],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[16],
                (com.velsalin.fireworklibrary.databinding.FwFragmentDetailinfoBinding) bindings[8],
                (android.view.View) bindings[19],
                (android.widget.ImageView) bindings[1],
                (android.widget.RelativeLayout) bindings[0],
                (android.view.View) bindings[14],
                (com.velsalin.fireworklibrary.views.VideoView) bindings[9],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[11],
                (android.widget.SeekBar) bindings[10],
                (android.widget.LinearLayout) bindings[5],
                (android.widget.ImageView) bindings[12],
                (android.widget.ImageView) bindings[6],
                (android.widget.TextView) bindings[4],
                (android.widget.TextView) bindings[13]);
        // The views in slots 0 to 7 were located by binding tag. Their tags are cleared once the
        // references are held.
        this.closeButton.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.shareIcon.setTag(null);
        this.rootLayout.setTag(null);
        this.infoContainer.setTag(null);
        this.menuButton.setTag(null);
        this.adLabel.setTag(null);

        // Links this binding to the root view so the binding can be found from that view.
        setRootTag(root);
        // Ids differ from the other binding but lead to the same actions. executeBindings wires
        // setupViews (1) to the share icon, close (2) to the close button, share (3) to the menu
        // button and the action (4) to the subtitle.
        mboundView3mBoundView3androidViewViewOnClickListener = new OnClickListener(this, 2);
        mboundView5mBoundView3androidViewViewOnClickListener = new OnClickListener(this, 4);
        mboundView7mBoundView3androidViewViewOnClickListener = new OnClickListener(this, 3);
        mboundView7mBoundView5androidViewViewOnClickListener = new OnClickListener(this, 1);
        // Sets just the full-rebind bit 0x40, which every mask in executeBindings includes, so the
        // first pass binds everything.
        invalidateAll();
    }

    /**
     * Slot 1 callback. Only a BR.all change counts: it sets bit 0x2, and returning true tells the
     * base class to rebind.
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
     * Slot 0 callback for the share-enabled flag. BR.all sets bit 0x1, which is in mask 0x45, so
     * the next pass re-reads the flag and resets the menu button's visibility.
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
     * The listener is looked up on every click, so a listener set later is used without a rebind,
     * and a click with no listener is ignored.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        boolean androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull = false;
        // The VideoAdFragment field is held in a BaseVideoFragment local, so these calls use the
        // methods declared on BaseVideoFragment.
        BaseVideoFragment androidxDatabindingViewDataBindingSafeUnboxFieldActionListener = null;
        switch (sourceId) {

            case 1: {
                androidxDatabindingViewDataBindingSafeUnboxFieldActionListener = this.actionListener;

                androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull = (androidxDatabindingViewDataBindingSafeUnboxFieldActionListener) != (null);
                if (androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull) {
                    androidxDatabindingViewDataBindingSafeUnboxFieldActionListener.setupViews(callbackArg_0);
                }
                break;
            }
            case 2: {
                androidxDatabindingViewDataBindingSafeUnboxFieldActionListener = this.actionListener;

                androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull = (androidxDatabindingViewDataBindingSafeUnboxFieldActionListener) != (null);
                if (androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull) {
                    androidxDatabindingViewDataBindingSafeUnboxFieldActionListener.onCloseClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                androidxDatabindingViewDataBindingSafeUnboxFieldActionListener = this.actionListener;
                // The current item is passed with the share call and may be null if it was never
                // set.
                VideoItem AndroidxDatabindingViewDataBindingSafeUnboxFieldItem = this.item;

                androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull = (androidxDatabindingViewDataBindingSafeUnboxFieldActionListener) != (null);
                if (androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull) {
                    androidxDatabindingViewDataBindingSafeUnboxFieldActionListener.shareVideo(callbackArg_0, AndroidxDatabindingViewDataBindingSafeUnboxFieldItem);
                }
                break;
            }
            case 4: {
                androidxDatabindingViewDataBindingSafeUnboxFieldActionListener = this.actionListener;

                androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull = (androidxDatabindingViewDataBindingSafeUnboxFieldActionListener) != (null);
                if (androidxDatabindingViewDataBindingSafeUnboxFieldActionListenerNull) {
                    androidxDatabindingViewDataBindingSafeUnboxFieldActionListener.onActionClick(callbackArg_0);
                }
                break;
            }
        }
    }

    /**
     * Each setter stores the value, sets its bit under the lock, notifies property observers and
     * schedules a rebind. Storing first means the triggered pass reads the new value.
     */
    @Override
    public void setViewModel(@Nullable VideoActionListener ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x8 is only in mask 0x48, so only the view model push into detailInfo re-runs.
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setActionListener(@Nullable VideoAdFragment ActionListener) {
        this.actionListener = ActionListener;
        synchronized (this) {
            // Bit 0x4 is in mask 0x45, so the share flag is re-read from the new listener and the
            // slot-0 registration follows it.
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
            // Bit 0x10 is in mask 0x50, which re-derives the title, the ad label, the info
            // container and detailInfo's item.
            mDirtyFlags |= 16L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed under the lock. Bits set while this pass runs are kept for
        // the next pass.
        long DirtyFlags = 0;
        synchronized (this) {
            DirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once here, so all groups in the pass agree even if a setter runs
        // concurrently.
        BaseVideoFragment ActionListener = this.actionListener;
        VideoActionListener ViewModel = this.viewModel;
        VideoItem Item = this.item;
        ObservableBoolean androidxDatabindingViewDataBindingSafeUnboxFieldActionFlag = null;
        int androidxDatabindingViewDataBindingSafeUnboxFieldActionFlagFieldsVisible2Invisible3Number = 0;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelTrueNumber = 0;
        int androidxDatabindingViewDataBindingSafeUnboxItemVideoType_EqualsAd_Visible0Gone8Number = 0;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxItemTitle = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxItemLayout = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxItemLayoutEqualsFrameless = false;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxItemVideoType = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxItemVideoTypeEqualsAd = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxActionFlagGet = false;

        // Runs on a full rebind, a listener change or a share flag change.
        if ((DirtyFlags & 0x45L) != 0) {
            if (ActionListener != null) {
                // read ActionListener.shareEnabled
                androidxDatabindingViewDataBindingSafeUnboxFieldActionFlag = ActionListener.getShareEnabled();
            }
            // Registers slot 0 with the current flag, or with null when there is none, so flag
            // changes reach onChangeActionFlag. Because this re-runs after a listener swap, the
            // registration moves to the new listener's flag.
            updateRegistration(0, androidxDatabindingViewDataBindingSafeUnboxFieldActionFlag);

            // A missing listener or flag leaves the value false, giving INVISIBLE. The menu button
            // then keeps its space rather than collapsing as it would with GONE.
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

            androidxDatabindingViewDataBindingSafeUnboxFieldActionFlagFieldsVisible2Invisible3Number = ((androidxDatabindingViewDataBindingSafeUnboxActionFlagGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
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

            // equalsIgnoreCase is false for null. A type of "Ad" shows the ad label, while null or
            // any other type gives GONE. A display style of "FRAMELESS" likewise makes
            // infoContainer VISIBLE, and anything else hides it.
            androidxDatabindingViewDataBindingSafeUnboxItemVideoType_EqualsAd_Visible0Gone8Number = ((androidxDatabindingViewDataBindingSafeUnboxItemVideoTypeEqualsAd) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            androidxDatabindingViewDataBindingSafeUnboxViewModelTrueNumber = androidxDatabindingViewDataBindingSafeUnboxItemLayoutEqualsFrameless ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        // The listeners depend on no variable, so they are set only on a full rebind.
        if ((DirtyFlags & 0x40L) != 0) {
            this.closeButton.setOnClickListener(this.mboundView3mBoundView3androidViewViewOnClickListener);
            this.subtitleText.setOnClickListener(this.mboundView5mBoundView3androidViewViewOnClickListener);
            this.shareIcon.setOnClickListener(this.mboundView7mBoundView5androidViewViewOnClickListener);
            this.menuButton.setOnClickListener(this.mboundView7mBoundView3androidViewViewOnClickListener);
        }
        if ((DirtyFlags & 0x50L) != 0) {
            // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged, and
            // a null title empties it.
            TextViewBindingAdapter.setText(this.titleText, androidxDatabindingViewDataBindingSafeUnboxItemTitle);
            // The item is pushed here and the view model under its own bit below, so detailInfo
            // can receive either one alone.
            this.detailInfo.setItem(Item);
            this.infoContainer.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelTrueNumber);
            this.adLabel.setVisibility(androidxDatabindingViewDataBindingSafeUnboxItemVideoType_EqualsAd_Visible0Gone8Number);
        }
        if ((DirtyFlags & 0x48L) != 0) {
            this.detailInfo.setActions(ViewModel);
        }
        if ((DirtyFlags & 0x45L) != 0) {
            // The menu button is shown or hidden by the share flag computed at the start of the
            // pass.
            this.menuButton.setVisibility(androidxDatabindingViewDataBindingSafeUnboxFieldActionFlagFieldsVisible2Invisible3Number);
        }
        // The nested binding runs after it has received this pass's item and actions.
        executeBindingsOn(detailInfo);
    }

    /**
     * True while this mask, or the nested binding, still has changes to apply.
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
     * Replaces the mask with only 0x40 instead of OR-ing it, invalidates the nested binding too,
     * and then asks for one rebind.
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
     * Slot 0 is the share flag and slot 1 is detailInfo, matching the count of 2 given to the base
     * constructor.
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
     * The nested binding receives the same lifecycle owner as this one.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner LifecycleOwner) {
        super.setLifecycleOwner(LifecycleOwner);
        detailInfo.setLifecycleOwner(LifecycleOwner);
    }

    /**
     * Routes by BR id to the typed setters and returns false for ids this layout does not declare.
     * An object of the wrong type for a known id throws a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (com.velsalin.fireworklibrary.BR.actionListener == variableId) {
            setActionListener((VideoAdFragment) variable);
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
