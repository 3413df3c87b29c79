/*
 * Binds the video player layout to a VideoItem and a BaseVideoFragment. Each setter stores its
 * variable, sets a bit in mDirtyFlags and requests a rebind. executeBindings takes those bits,
 * recomputes title, creator, avatar and visibility values only for the groups that changed, and
 * applies them. The fragment's shareEnabled ObservableBoolean is registered as local field 0, so a
 * change to it returns through onFieldChange as bit 0x1 and reruns the share-dependent step. Three
 * shared listeners route clicks by source id into _internalCallbackOnClick, which reads the
 * fragment and item at click time.
 */
package com.velsalin.fireworklibrary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VideoPlayerBindingImpl extends VideoPlayerBinding implements com.velsalin.fireworklibrary.generated.callback.OnClickListener.OnClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ten views with no binding expression take slots 10 to 19. Slots 0 to 9 hold the bound
        // views, which makes a 20-slot array.
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.player_view, 10);
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.reveal_icon, 11);
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.video_type, 12);
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.overlay, 13);
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.animated_container, 14);
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.description_container, 15);
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.cta_container, 16);
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.light, 17);
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.colorful, 18);
        sViewsWithIds.put(com.velsalin.fireworklibrary.ResourceIds.ad_parent_layout, 19);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView2;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public VideoPlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private VideoPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for the shareEnabled observable that
        // executeBindings registers.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[18]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.view.View) bindings[17]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.view.View) bindings[13]
            , (com.velsalin.fireworklibrary.views.VideoView) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.SeekBar) bindings[9]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[12]
            );
        // Clearing the marker tags after lookup leaves each view's tag free for other use.
        this.revealIcon.setTag(null);
        this.titleView.setTag(null);
        this.descriptionText.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.rootLayout.setTag(null);
        this.imageView.setTag(null);
        this.seekBar.setTag(null);
        this.controlsContainer.setTag(null);
        this.closeIcon.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new com.velsalin.fireworklibrary.generated.callback.OnClickListener(this, 2);
        mCallback7 = new com.velsalin.fireworklibrary.generated.callback.OnClickListener(this, 1);
        mCallback9 = new com.velsalin.fireworklibrary.generated.callback.OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone matches every mask, since 0x10 & 0x12, 0x10 & 0x18 and 0x10 & 0x19
                // are all nonzero. A full invalidate therefore recomputes each group and
                // reattaches the listeners.
                mDirtyFlags = 0x10L;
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
        // Returns false for any other id. A value of the wrong type fails its cast with
        // ClassCastException.
        if (com.velsalin.fireworklibrary.BR.item == variableId) {
            setItem((com.velsalin.fireworklibrary.model.VideoItem) variable);
        }
        else if (com.velsalin.fireworklibrary.BR.position == variableId) {
            // The position is accepted, but setPosition discards it.
            setPosition((java.lang.Integer) variable);
        }
        else if (com.velsalin.fireworklibrary.BR.activity == variableId) {
            setVideoState((com.velsalin.fireworklibrary.views.BaseVideoFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVideoState(@Nullable com.velsalin.fireworklibrary.views.BaseVideoFragment VideoState) {
        this.mVideoState = VideoState;
        synchronized(this) {
            // 0x8 matches the 0x18 and 0x19 masks, so a new fragment refreshes the seek bar and
            // close icon visibility and re-registers its shareEnabled observable.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.velsalin.fireworklibrary.BR.activity);
        super.requestRebind();
    }
    public void setItem(@Nullable com.velsalin.fireworklibrary.model.VideoItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // 0x2 matches only the 0x12 mask, which covers the title, avatar, creator name and
            // type-based visibilities.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.velsalin.fireworklibrary.BR.item);
        super.requestRebind();
    }
    public void setPosition(@Nullable java.lang.Integer Position) {
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change made during the view
            // updates sets new bits and requests another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.velsalin.fireworklibrary.model.VideoItem item = mItem;
        com.velsalin.fireworklibrary.views.BaseVideoFragment videoState = mVideoState;
        int videoStateIsPlayingViewVISIBLEViewGONE = 0;
        java.lang.String itemFullName = null;
        java.lang.String itemCreatorAvatarUrl = null;
        int isOpenAuctionViewGONEViewVISIBLE = 0;
        int isOpenAuctionViewVISIBLEViewGONE = 0;
        int isFlutterLightAdViewVISIBLEViewGONE = 0;
        java.lang.String creatorDisplayName = null;
        int videoStateShareEnabledViewVISIBLEViewGONE = 0;

        // Example: after setItem only, dirtyFlags is 0x2. That gives 0x2 & 0x12 != 0 but 0x2 &
        // 0x19 = 0, so only the item-derived values are recomputed.
        if ((dirtyFlags & 0x12L) != 0) {
            java.lang.String itemType = null;
            com.velsalin.fireworklibrary.model.Creator itemCreator = null;
            if (item != null) {
                // read item.type
                itemType = item.getVideoType();
                // read item.fullName
                itemFullName = item.getTitle();
                // read item.creator
                itemCreator = item.getCreator();
            }
            boolean isOpenAuction = false;
            boolean isFlutterLightAd = false;
            if (itemType != null) {
                // Types are compared ignoring case. A null item or a null type leaves both flags
                // false, which hides mboundView2 and the controls container and shows the image
                // and time text.
                isOpenAuction = itemType.equalsIgnoreCase("open_auction_ad");
                isFlutterLightAd = itemType.equalsIgnoreCase("frameless");
            }
            if ((dirtyFlags & 0x12L) != 0) {
                    dirtyFlags |= isOpenAuction ? 0x100L : 0x80L;
                    dirtyFlags |= isOpenAuction ? 0x1000L : 0x800L;
            }
            if ((dirtyFlags & 0x12L) != 0) {
                    dirtyFlags |= isFlutterLightAd ? 0x400L : 0x200L;
            }
            java.lang.String itemCreatorUsername = null;
            if (itemCreator != null) {
                // read item.creator.username
                itemCreatorUsername = itemCreator.getUsername();
                // read item.creator.avatarUrl
                itemCreatorAvatarUrl = itemCreator.getAvatar_url();
            }
            // Open-auction state gives mboundView2 one visibility and the avatar image and time
            // text the opposite one, so exactly one of those sides is visible.
            isOpenAuctionViewGONEViewVISIBLE = ((isOpenAuction) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            isOpenAuctionViewVISIBLEViewGONE = ((isOpenAuction) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            isFlutterLightAdViewVISIBLEViewGONE = ((isFlutterLightAd) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            java.lang.String usernameFirstLetter = null;
            java.lang.String usernameRest = null;
            // The username is split so that its first letter can be upper-cased. Example: "alice"
            // becomes "a" and "lice", and the result is "Alice". A one-letter name such as "x"
            // gives "X" plus an empty rest.
            if (itemCreatorUsername != null) {
                usernameRest = itemCreatorUsername.substring(1);
                usernameFirstLetter = itemCreatorUsername.substring(0, 1);
            }
            // username with its first letter in upper case
            creatorDisplayName = (usernameFirstLetter != null ? usernameFirstLetter.toUpperCase() : null) + usernameRest;
        }
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.ObservableBoolean videoStateShareEnabled = null;
            if (videoState != null) {
                // read videoState.shareEnabled
                videoStateShareEnabled = videoState.getShareEnabled();
            }
            // Slot 0 is tied to the current fragment's observable, replacing the one from any
            // earlier fragment. A null value leaves nothing registered.
            updateRegistration(0, videoStateShareEnabled);

            boolean videoStateShareEnabledGet = false;
            if (videoStateShareEnabled != null) {
                // read videoState.shareEnabled.get()
                videoStateShareEnabledGet = videoStateShareEnabled.get();
            }
            if ((dirtyFlags & 0x19L) != 0) {
                    dirtyFlags |= videoStateShareEnabledGet ? 0x40L : 0x20L;
            }
            // read videoState.shareEnabled.get() ? View.VISIBLE : View.GONE
            videoStateShareEnabledViewVISIBLEViewGONE = ((videoStateShareEnabledGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // This is reached only for 0x8 or 0x10. Example: toggling shareEnabled gives
            // dirtyFlags 0x1, so 0x1 & 0x19 != 0 but 0x1 & 0x18 = 0, and the seek bar is not
            // touched. isPlaying is read only when the fragment is set again or everything is
            // invalidated.
            if ((dirtyFlags & 0x18L) != 0) {
                boolean videoStateIsPlaying = false;
                if (videoState != null) {
                    // read videoState.isPlaying
                    videoStateIsPlaying = videoState.isPlaying();
                }
                if ((dirtyFlags & 0x18L) != 0) {
                        dirtyFlags |= videoStateIsPlaying ? 0x4000L : 0x2000L;
                }
                // read videoState.isPlaying ? View.VISIBLE : View.GONE
                videoStateIsPlayingViewVISIBLEViewGONE = ((videoStateIsPlaying) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // The listener objects never change, so they are attached only on a full invalidate.
        if ((dirtyFlags & 0x10L) != 0) {
            this.revealIcon.setOnClickListener(mCallback7);
            this.descriptionText.setOnClickListener(mCallback8);
            this.closeIcon.setOnClickListener(mCallback9);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, itemFullName);
            this.mboundView2.setVisibility(isOpenAuctionViewVISIBLEViewGONE);
            this.imageView.setVisibility(isOpenAuctionViewGONEViewVISIBLE);
            // The avatar URL is null when the item or its creator is missing.
            com.velsalin.fireworklibrary.adapters.AdBindings.loadCircularImage(this.imageView, itemCreatorAvatarUrl, null);
            this.controlsContainer.setVisibility(isFlutterLightAdViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, creatorDisplayName);
            this.timeText.setVisibility(isOpenAuctionViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // The seek bar is visible only while the fragment reported playing at its last read.
            this.seekBar.setVisibility(videoStateIsPlayingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // The close icon's visibility follows shareEnabled, and it updates whenever that
            // observable changes.
            this.closeIcon.setVisibility(videoStateShareEnabledViewVISIBLEViewGONE);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each branch reads the fields when the click happens and does nothing if no fragment has
        // been set. Case 3 passes the item even when it is null.
        switch(sourceId) {
            case 2: {
                // videoState != null
                boolean videoStateJavaLangObjectNull = false;
                // videoState
                com.velsalin.fireworklibrary.views.BaseVideoFragment videoState = mVideoState;

                videoStateJavaLangObjectNull = (videoState) != (null);
                if (videoStateJavaLangObjectNull) {
                    videoState.onActionClick(callbackArg_0);
                }
                break;
            }
            case 1: {
                // videoState != null
                boolean videoStateJavaLangObjectNull = false;
                // videoState
                com.velsalin.fireworklibrary.views.BaseVideoFragment videoState = mVideoState;

                videoStateJavaLangObjectNull = (videoState) != (null);
                if (videoStateJavaLangObjectNull) {
                    videoState.onCloseClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                // videoState != null
                boolean videoStateJavaLangObjectNull = false;
                // videoState
                com.velsalin.fireworklibrary.views.BaseVideoFragment videoState = mVideoState;
                // item
                com.velsalin.fireworklibrary.model.VideoItem item = mItem;

                videoStateJavaLangObjectNull = (videoState) != (null);
                if (videoStateJavaLangObjectNull) {
                    videoState.shareVideo(callbackArg_0, item);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only one observable is registered, so only local field 0 is handled.
                return onChangeVideoStateShareEnabledAndroidXDatabindingObservableBoolean((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVideoStateShareEnabledAndroidXDatabindingObservableBoolean(androidx.databinding.ObservableBoolean VideoStateShareEnabled, int fieldId) {
        // Only the BR.all field id sets 0x1. Returning true tells the base class that the change
        // matters, so a rebind is scheduled.
        if (fieldId == com.velsalin.fireworklibrary.BR.all) {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
            return true;
        }
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): videoState.shareEnabled
        flag 1 (0x2L): item
        flag 3 (0x8L): videoState
        flag 4 (0x10L): null
    flag mapping end*/
}
