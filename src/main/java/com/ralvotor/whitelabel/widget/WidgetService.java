/*
 * Hands each widget collection request a WidgetRemoteViewsFactory built from the application
 * context and the request's intent.
 */
package com.ralvotor.whitelabel.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetRemoteViewsFactory(getApplicationContext(), intent);
    }
}
