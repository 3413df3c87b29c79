/*
 * Gathers the resource ids of the player's views under their own names in one class: the cast
 * device list item and the related shelf's container, buttons, poster image and list.
 */
package sdk.player.common;

import com.disha.thedishaapp.R;

/**
 * View ids of the player's own layouts.
 */
public final class Ids {
    public static final int device_name_list_item = R.id.device_name_list_item;
    public static final int shelf_container = R.id.shelf_container;
    public static final int shelf_minimize_btn = R.id.shelf_minimize_btn;
    public static final int shelf_more_videos_btn = R.id.shelf_more_videos_btn;
    public static final int shelf_next_page_btn = R.id.shelf_next_page_btn;
    public static final int shelf_poster_img = R.id.shelf_poster_img;
    public static final int shelf_previous_page_btn = R.id.shelf_previous_page_btn;
    public static final int shelf_recyclerview = R.id.shelf_recyclerview;

    private Ids() {
    }
}
