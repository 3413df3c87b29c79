/*
 * Holds an initially empty mutable list of views and returns that same list from every getViews
 * call.
 */
package com.jwplayer.api;

import android.view.View;

import player.api.ViewsProvider;

import java.util.ArrayList;
import java.util.List;

public final class ViewListHolder implements ViewsProvider {
    private List<View> views = new ArrayList<View>();

    @Override
    public final List<View> getViews() {
        return views;
    }
}
