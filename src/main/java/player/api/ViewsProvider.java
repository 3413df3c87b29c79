/*
 * A single-method interface that returns a list of Android views.
 */
package player.api;

import android.view.View;

import java.util.List;

public interface ViewsProvider {
    List<View> getViews();
}
