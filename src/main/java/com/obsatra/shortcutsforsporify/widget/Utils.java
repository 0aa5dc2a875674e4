/*
 * Two helpers that reach every placed instance of PlaylistsProvider: one makes each list reload
 * its data, and one pushes the bare widget layout.
 */
package com.obsatra.shortcutsforsporify.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.obsatra.shortcutsforsporify.R;

public class Utils {

    /**
     * Asks the host to call onDataSetChanged on each widget's factory, so edits to slots show up
     * without rebuilding the views. With no widgets placed, the id array is empty.
     */
    public static void notifyWidgetDataChange(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName thisWidget = new ComponentName(context, PlaylistsProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.playlists);
    }

    public static void updateWidget(Context context) {

        // The layout is inflated fresh, with no adapter, empty view, background or click template
        // attached.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget = new ComponentName(context, PlaylistsProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widget);

        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }
}
