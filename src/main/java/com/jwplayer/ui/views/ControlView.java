/*
 * Base for each control piece. The constructor inflates the layout hidden. attach looks up the
 * view model for the piece's control component and binds it through onBind. detach removes every
 * observer registered through observe and hides the view again. Subclasses register LiveData only
 * through observe or bindVisible, so that detach can undo all of it.
 */
package com.jwplayer.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.jwplayer.ui.ControlsRegistry;
import com.jwplayer.ui.UiComponent;
import com.jwplayer.ui.viewmodel.BaseDisplayViewModel;

import java.util.ArrayList;
import java.util.List;

import player.api.ControlComponent;

/**
 * A piece of the controls: a layout bound to the view model of its control component while it is
 * attached. It is shown while the view model says it is visible; subclasses bind the rest.
 */
public abstract class ControlView<VM extends BaseDisplayViewModel> extends FrameLayout implements UiComponent {

    private final ControlComponent component;
    /**
     * Each LiveData registered by observe is kept here so that detach can remove its observers. A
     * value observed twice appears twice, and removing it twice does no harm.
     */
    private final List<LiveData<?>> observed = new ArrayList<>();
    protected VM viewModel;
    protected LifecycleOwner lifecycleOwner;
    protected ControlsRegistry registry;
    /**
     * Stays false when attach finds no view model.
     */
    private boolean attached;

    public ControlView(@NonNull Context context, int layout, @NonNull ControlComponent component) {
        super(context);
        this.component = component;
        LayoutInflater.from(context).inflate(layout, this, true);
        // Hidden until attached and told to show.
        setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(ControlsRegistry registry) {
        this.registry = registry;
        this.viewModel = (VM) registry.getViewModel(component);
        this.lifecycleOwner = registry.lifecycleOwner;
        // Without a view model for the component, nothing is bound and the view stays hidden and
        // unattached. The registry and lifecycle owner are still kept.
        if (viewModel == null) {
            return;
        }
        if (followsVisible()) {
            observe(viewModel.visible, visible -> setVisibility(Boolean.TRUE.equals(visible) ? View.VISIBLE : View.GONE));
        }
        onBind(viewModel);
        // Set only after onBind, so isAttached is true only for a fully bound view.
        attached = true;
    }

    @Override
    public void detach() {
        for (LiveData<?> data : observed) {
            // removeObservers drops every observer of this data tied to the owner, not only the
            // ones added here.
            data.removeObservers(lifecycleOwner);
        }
        observed.clear();
        setVisibility(View.GONE);
        attached = false;
    }

    public ControlComponent getComponent() {
        return component;
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    /** Observes the data for as long as the view is attached. */
    protected final <T> void observe(LiveData<T> data, Observer<T> observer) {
        // Null data is skipped and not recorded, so a view model without a given value leaves that
        // part unbound.
        if (data == null) {
            return;
        }
        observed.add(data);
        data.observe(lifecycleOwner, observer);
    }

    /** Shows the view while the value is true. */
    protected final void bindVisible(LiveData<Boolean> data, View view) {
        // A null value counts as false, so the view stays gone until a true arrives.
        observe(data, value -> view.setVisibility(Boolean.TRUE.equals(value) ? View.VISIBLE : View.GONE));
    }

    /** Whether the view shows and hides with its view model's visible value. */
    protected boolean followsVisible() {
        return true;
    }

    /** Binds the view model's data to the views. */
    protected abstract void onBind(VM viewModel);
}
