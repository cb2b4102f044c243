/*
 * A home-screen widget whose button only opens MainActivity; onUpdate gives each instance the same
 * launch PendingIntent, and enabling or disabling it does nothing.
 */
package com.torbetec.flashlight;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.torbetec.flashlight.ui.MainActivity;

public class FlashWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {


        final int N = appWidgetIds.length;

        // Runs for every widget being updated

        for (int i = 0; i < N; i++) {

            int appWidgetId = appWidgetIds[i];

            // Opens the main screen when the widget is tapped

            Intent intent = new Intent(context, MainActivity.class);

            // Request code 0 with no flags means every instance shares one PendingIntent for the
            // same MainActivity intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.flash_widget);

            views.setOnClickPendingIntent(R.id.butn, pendingIntent);

            // Each instance is updated by its own id with a freshly built set of views.
            appWidgetManager.updateAppWidget(appWidgetId, views);

        }

    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }
}
