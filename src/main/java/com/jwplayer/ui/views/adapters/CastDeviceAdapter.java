/*
 * Adapts a list of media routes for an AdapterView, showing each route's name in one inflated row.
 * Rows are reused through a view holder kept in the row's tag, so each recycled row looks up its
 * name view only once.
 */
package com.jwplayer.ui.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import sdk.player.common.Ids;
import sdk.player.common.Layouts;

import java.util.ArrayList;
import java.util.List;

public final class CastDeviceAdapter extends BaseAdapter {
    /**
     * Public, so callers can replace the list; the adapter reads it on each call and keeps no
     * copy.
     */
    public List<MediaRouter.RouteInfo> routes = new ArrayList<>();

    final class CastDeviceViewHolder {
        TextView deviceNameView;

        public CastDeviceViewHolder(View view) {
            this.deviceNameView = (TextView) view.findViewById(Ids.device_name_list_item);
        }
    }

    @Override
    public final int getCount() {
        return this.routes.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.routes.get(i);
    }

    /**
     * The id is the hash of the route's toString, so routes with equal strings share an id, and
     * different routes can collide.
     */
    @Override
    public final long getItemId(int i) {
        return this.routes.get(i).toString().hashCode();
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent) {
        CastDeviceViewHolder castDeviceViewHolder;
        // A null view means no recycled row is available: a new row is inflated and its holder is
        // stored in the tag, and a recycled row gets its holder back from that tag.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(Layouts.components_cast_device_list_item, parent, false);
            castDeviceViewHolder = new CastDeviceViewHolder(view);
            view.setTag(castDeviceViewHolder);
        } else {
            castDeviceViewHolder = (CastDeviceViewHolder) view.getTag();
        }
        castDeviceViewHolder.deviceNameView.setText(((MediaRouter.RouteInfo) getItem(i)).getName());
        return view;
    }
}
