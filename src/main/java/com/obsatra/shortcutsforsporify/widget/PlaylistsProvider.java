/*
 * Builds the list widget on each update, on each resize, and once when the first widget is
 * enabled. For each widget id it binds the list to PlaylistsViewService, sets an empty-state view
 * and an optional transparent background, and sets a click template aimed at the main app. It then
 * tells the host to reload the list data before pushing the views.
 */
package com.obsatra.shortcutsforsporify.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.obsatra.shortcutsforsporify.R;
import com.obsatra.shortcutsforsporify.SharedPrefSchema;
import com.obsatra.shortcutsforsporify.helper.MainAppChecker;

public class PlaylistsProvider extends AppWidgetProvider {

    private final String TAG = "Provider";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Log.d(TAG, "OnReceive" );
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Log.d(TAG, "onWidgetChanged" );
        int[] ids = {appWidgetId};
        performUpdate(context, appWidgetManager, ids);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Pushes the plain widget layout to every placed widget; unlike performUpdate, this
        // attaches no adapter or click template.
        Utils.updateWidget(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "onUpdate" );
        performUpdate(context, appWidgetManager, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public void performUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        Log.d(TAG, "Number of ids: " + appWidgetIds.length);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is read once per call and applied to every id in the batch; it defaults
        // to an opaque background.
        boolean transparentBackground = sharedPreferences.getBoolean(SharedPrefSchema.TRANSPARENT_WIDGET_KEY, false);


        for (int i = 0; i < appWidgetIds.length; i++) {

            int widgetId = appWidgetIds[i];

            // The list gets its rows from PlaylistsViewService, which builds a PlaylistsFactory
            // for them.
            Intent intent = new Intent(context, PlaylistsViewService.class);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
            remoteViews.setRemoteAdapter(R.id.playlists, intent);
            remoteViews.setEmptyView(R.id.playlists, R.id.empty_widget_message);

            // Only the transparent case is set here; otherwise the layout's own background stays.
            if (transparentBackground){
                remoteViews.setInt(R.id.widge_linear_layout, "setBackgroundColor", Color.TRANSPARENT);
            }


            Intent spotifyIntent = new Intent();
            // Limiting the template to the main app's package means each row's fill-in URI opens
            // there with ACTION_VIEW, not in a chooser.
            spotifyIntent.setPackage(MainAppChecker.mainAppPackage);
            spotifyIntent.setAction(Intent.ACTION_VIEW);

            spotifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Every widget uses request code 18 with FLAG_UPDATE_CURRENT, so all of them share and
            // refresh one PendingIntent.
            PendingIntent spotifyPendingIntent = PendingIntent.getActivity(context, 18, spotifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setPendingIntentTemplate(R.id.playlists, spotifyPendingIntent);

            // Makes the factory's onDataSetChanged reload slots before the new views are applied.
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.playlists);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

}
