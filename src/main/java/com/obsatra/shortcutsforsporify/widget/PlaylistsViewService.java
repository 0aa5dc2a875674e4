/*
 * Gives the widget list a new PlaylistsFactory for each request, built on the application context.
 */
package com.obsatra.shortcutsforsporify.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class PlaylistsViewService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new PlaylistsFactory(getApplicationContext());
    }

}
