/*
 * Shows a horizontal shelf of related playlist items that the user can expand, collapse and page
 * through. attach wires it to a ShelfViewModel: LiveData observers drive visibility, the expanded
 * state and the item list, and click and scroll listeners feed actions back. reportVisibleRange
 * reads the visible positions from the layout manager and reports each new page to the view model,
 * retrying while the list is not laid out yet. The view counts as attached while viewModel is
 * non-null, and detach undoes everything attach sets up.
 */
package com.jwplayer.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwplayer.ui.UiComponent;
import com.jwplayer.ui.ControlsRegistry;
import com.jwplayer.ui.viewmodel.ShelfViewModel;
import com.jwplayer.ui.views.adapters.ShelfAdapter;

import app.playlist.PlaylistItem;
import sdk.player.common.Dimens;
import sdk.player.common.Ids;
import sdk.player.common.Layouts;
import ad.util.NullSafe;

import java.util.List;

public class RelatedShelfView extends RelativeLayout implements UiComponent {
    private static final String TAG = "RelatedShelfView";
    private List<PlaylistItem> items;
    private LifecycleOwner lifecycleOwner;
    private ShelfAdapter shelfAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Visible item positions from the latest reportVisibleRange call; -1 means none have been read
     * yet or the list had no laid-out items.
     */
    private int firstVisiblePosition = -1;
    private int lastVisiblePosition = -1;
    /**
     * Start index of the last page reported, so the same start is not reported again; -1 until the
     * first report.
     */
    private int lastReportedStart = -1;
    /**
     * Number of delayed retries so far while the list was not laid out; reset to zero on success
     * and when giving up.
     */
    private int retryCount = 0;
    private ShelfViewModel viewModel;
    private ImageView previousPageButton;
    private ImageView nextPageButton;
    private View minimizeButton;
    private View shelfContainer;
    private View moreVideosButton;
    private RecyclerView recyclerView;
    /**
     * Pixel step for each page button press, so one press scrolls about one poster.
     */
    private int posterWidth;

    public RelatedShelfView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelatedShelfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view must come first, because the findViewById calls below look up
        // children of the inflated layout.
        RelativeLayout.inflate(context, Layouts.ui_related_shelf_view, this);
        nextPageButton = (ImageView) findViewById(Ids.shelf_next_page_btn);
        previousPageButton = (ImageView) findViewById(Ids.shelf_previous_page_btn);
        minimizeButton = findViewById(Ids.shelf_minimize_btn);
        shelfContainer = findViewById(Ids.shelf_container);
        moreVideosButton = findViewById(Ids.shelf_more_videos_btn);
        recyclerView = (RecyclerView) findViewById(Ids.shelf_recyclerview);
        posterWidth = getResources().getDimensionPixelOffset(Dimens.shelf_poster_width);
    }

    /**
     * Scrolls forward one poster width and then reports the range now visible.
     */
    private void onNextPageClick(View view) {
        recyclerView.scrollBy(posterWidth, 0);
        reportVisibleRange();
    }

    private void onPreviousPageClick(View view) {
        recyclerView.scrollBy(-posterWidth, 0);
        reportVisibleRange();
    }

    private void onMinimizeClick(View view) {
        ShelfViewModel shelfViewModel = this.viewModel;
        if (shelfViewModel != null) {
            shelfViewModel.sendEvent("interaction_more");
            shelfViewModel.expanded.setValue(false);
        }
    }

    /**
     * Toggles the shelf: if it is expanded it collapses, otherwise it expands; a null expanded
     * value counts as collapsed. The two directions send events through different view model
     * methods.
     */
    private void onMoreVideosClick(View view) {
        ShelfViewModel shelfViewModel = this.viewModel;
        if (shelfViewModel != null) {
            if (NullSafe.booleanOrDefault(shelfViewModel.expanded.getValue(), false)) {
                shelfViewModel.sendEvent("interaction_more");
                shelfViewModel.expanded.setValue(false);
                return;
            }
            shelfViewModel.sendEventWithLabel("interaction_more", "interaction_more");
            shelfViewModel.expanded.setValue(true);
        }
    }

    /**
     * The container and the minimize button are shown or hidden together, and a visible range is
     * reported only on expand because a collapsed shelf has nothing visible to report.
     */
    private void updateExpandedState(Boolean isExpanded) {
        shelfContainer.setVisibility(isExpanded.booleanValue() ? View.VISIBLE : View.GONE);
        minimizeButton.setVisibility(isExpanded.booleanValue() ? View.VISIBLE : View.GONE);
        if (isExpanded.booleanValue()) {
            reportVisibleRange();
        }
    }

    /**
     * Runs when the enabled flag changes: a null flag counts as enabled and a null shelfVisible
     * counts as hidden. So enabled=true with shelfVisible null gives GONE.
     */
    private void updateVisibilityFromFlag(Boolean isFlagEnabled) {
        Boolean value = this.viewModel.shelfVisible.getValue();
        boolean visible = NullSafe.booleanOrDefault(value, false);
        boolean enabled = NullSafe.booleanOrDefault(isFlagEnabled, true);
        if (enabled) {
            setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        setVisibility(View.GONE);
    }

    /**
     * Mirror of updateVisibilityFromFlag for shelfVisible changes: the view is shown only when it
     * is both visible and enabled.
     */
    private void updateVisibility(Boolean isVisible) {
        boolean visible = NullSafe.booleanOrDefault(isVisible, false);
        boolean enabled = NullSafe.booleanOrDefault(this.viewModel.getEnabled().getValue(), true);
        setVisibility(enabled && visible ? View.VISIBLE : View.GONE);
        setVisibility(enabled && visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Needs layoutManager and items to be set, so it only works after attach and after the items
     * observer has run.
     */
    private void reportVisibleRange() {
        int findFirstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
        int findLastVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
        this.firstVisiblePosition = findFirstVisibleItemPosition;
        this.lastVisiblePosition = findLastVisibleItemPosition;
        // A -1 position means the RecyclerView has no laid-out children yet. It retries every 100
        // ms up to 5 times, which is about 500 ms in total, and only while this view is VISIBLE;
        // otherwise it logs and gives up.
        if (findFirstVisibleItemPosition == -1 || findLastVisibleItemPosition == -1) {
            if (this.retryCount < 5 && getVisibility() == View.VISIBLE) {
                this.retryCount++;
                Log.w(TAG, "Shelf not ready trying again in 100ms");
                postDelayed(() -> {
                    // The delayed retry checks isAttached because detach may run in the meantime
                    // and null the layout manager.
                    if (isAttached()) {
                        reportVisibleRange();
                    }
                }, 100L);
                return;
            }
            Log.w(TAG, "Shelf was not ready after 500ms.");
            this.retryCount = 0;
            return;
        }
        int size = this.items.size();
        int first = this.firstVisiblePosition;
        int last = this.lastVisiblePosition;
        int lastReported = this.lastReportedStart;
        // A page is reported only when both checks pass; the first check stops the same start
        // index from being reported twice in a row.
        if (first != lastReported && lastReported != size - last - first) {
            this.lastReportedStart = first;
            ShelfViewModel shelfViewModel = this.viewModel;
            // subList's end index is exclusive, so last + 1 is passed; with first=2 and last=5 the
            // page holds items 2 through 5, and the last visible item is included.
            List<PlaylistItem> pageItems = this.items.subList(first, last + 1);
            // The page start and items are stored on the view model before the "paged" event is
            // sent with the same values.
            shelfViewModel.pageStartIndex = first;
            shelfViewModel.pageItems = pageItems;
            shelfViewModel.eventReporter.sendEvent("paged", "shelf", first, pageItems, shelfViewModel.feedSource, -1);
        }
        this.retryCount = 0;
    }

    @Override
    public final void attach(ControlsRegistry controlsRegistry) {
        // Detaching first keeps a second attach from adding duplicate observers and listeners.
        if (isAttached()) {
            detach();
        }
        this.viewModel = controlsRegistry.shelfViewModel;
        this.lifecycleOwner = controlsRegistry.lifecycleOwner;
        this.shelfAdapter = new ShelfAdapter(getContext(), this.viewModel.items.getValue(), controlsRegistry.viewState, this.viewModel);
        this.recyclerView.setAdapter(this.shelfAdapter);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and false means the item order is not
        // reversed.
        this.layoutManager = new LinearLayoutManager(getContext(), 0, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the range is reported once per
                // finished scroll and not on every frame.
                if (newState == 0) {
                    RelatedShelfView.this.reportVisibleRange();
                    // The previous button is active unless item 0 is the first visible item, and
                    // the next button is active unless the last item is visible.
                    RelatedShelfView.this.previousPageButton.setActivated(RelatedShelfView.this.firstVisiblePosition != 0);
                    RelatedShelfView.this.nextPageButton.setActivated(RelatedShelfView.this.lastVisiblePosition != RelatedShelfView.this.items.size() - 1);
                }
            }
        });
        this.viewModel.getEnabled().observe(this.lifecycleOwner, enabled -> updateVisibilityFromFlag(enabled));
        this.viewModel.shelfVisible.observe(this.lifecycleOwner, visible -> updateVisibility(visible));
        this.viewModel.expanded.observe(this.lifecycleOwner, expanded -> updateExpandedState(expanded));
        this.viewModel.items.observe(this.lifecycleOwner, list -> setItems(list));
        this.minimizeButton.setOnClickListener(view -> onMinimizeClick(view));
        this.moreVideosButton.setOnClickListener(view -> onMoreVideosClick(view));
        this.previousPageButton.setOnClickListener(view -> onPreviousPageClick(view));
        this.nextPageButton.setOnClickListener(view -> onNextPageClick(view));
    }

    @Override
    public final boolean isAttached() {
        return this.viewModel != null;
    }

    /**
     * The same list reference goes to the view, for page reporting, and to the adapter, for
     * binding; notifyDataSetChanged rebinds every cell.
     */
    private void setItems(List<PlaylistItem> list) {
        this.items = list;
        ShelfAdapter shelfAdapter = this.shelfAdapter;
        shelfAdapter.items = list;
        shelfAdapter.notifyDataSetChanged();
    }

    /**
     * Removes every observer and listener that attach installed and then clears viewModel, which
     * is what makes isAttached false. The view is hidden even if it was not attached.
     */
    @Override
    public final void detach() {
        if (isAttached()) {
            this.viewModel.getEnabled().removeObservers(this.lifecycleOwner);
            this.viewModel.shelfVisible.removeObservers(this.lifecycleOwner);
            this.viewModel.expanded.removeObservers(this.lifecycleOwner);
            this.viewModel.items.removeObservers(this.lifecycleOwner);
            this.shelfAdapter = null;
            this.recyclerView.setAdapter(null);
            this.layoutManager = null;
            this.recyclerView.setLayoutManager(null);
            this.recyclerView.clearOnScrollListeners();
            this.minimizeButton.setOnClickListener(null);
            this.moreVideosButton.setOnClickListener(null);
            this.previousPageButton.setOnClickListener(null);
            this.nextPageButton.setOnClickListener(null);
            this.viewModel = null;
        }
        setVisibility(View.GONE);
    }
}
