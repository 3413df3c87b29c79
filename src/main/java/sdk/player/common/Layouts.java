/*
 * Holds the player's layout resource ids: the cast device list item, the shelf item view and the
 * related shelf view.
 */
package sdk.player.common;

import com.disha.thedishaapp.R;

/**
 * The player's own layouts.
 */
public final class Layouts {
    public static final int components_cast_device_list_item = R.layout.components_cast_device_list_item;
    public static final int components_shelf_adapter_item_view = R.layout.components_shelf_adapter_item_view;
    public static final int ui_related_shelf_view = R.layout.ui_related_shelf_view;

    private Layouts() {
    }
}
