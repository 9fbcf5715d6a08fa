/*
 * Drives a home-screen widget whose header holds quick-action buttons and an app logo. onUpdate
 * gives each widget id fresh RemoteViews. In them the add-note, handwrite and record buttons send
 * broadcasts back to this same receiver with the actions "1", "2" and "3", and the logo opens
 * MainActivity. onReceive turns those actions into a deep link to edit_fragment in nav_graph, with
 * arguments telling the editor which entry point opened it.
 */
package com.daldanor.diarynote.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.navigation.NavDeepLinkBuilder;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.ui.activity.MainActivity;
import com.daldanor.diarynote.utils.DeviceUtils;

public final class WidgetWithHeader extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive has to run so that standard widget broadcasts still reach onUpdate.
        // AppWidgetProvider ignores the custom numeric actions, which are handled below.
        super.onReceive(context, intent);
        // Every handled action passes fromLink=1. "2" adds hand=1, "3" adds record=1, and "1"
        // sends fromLink alone. Any other action starts nothing.
        Bundle bundle = new Bundle();
        bundle.putInt("fromLink", 1);
        if ("1".equals(intent.getAction())) {
            // startActivities launches the app with a built back stack that ends at edit_fragment,
            // rather than a single bare screen.
            new NavDeepLinkBuilder(context.getApplicationContext()).setGraph(R.navigation.nav_graph).setDestination(R.id.edit_fragment).setArguments(bundle).createTaskStackBuilder().startActivities();
        } else if ("2".equals(intent.getAction())) {
            bundle.putInt("hand", 1);
            new NavDeepLinkBuilder(context.getApplicationContext()).setGraph(R.navigation.nav_graph).setDestination(R.id.edit_fragment).setArguments(bundle).createTaskStackBuilder().startActivities();
        } else if ("3".equals(intent.getAction())) {
            bundle.putInt("record", 1);
            new NavDeepLinkBuilder(context.getApplicationContext()).setGraph(R.navigation.nav_graph).setDestination(R.id.edit_fragment).setArguments(bundle).createTaskStackBuilder().startActivities();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each requested id gets the same layout; an empty array updates nothing.
        int[] ids = appWidgetIds;
        int length = ids.length;
        int i = 0;
        while (i < length) {
            updateWidget(context, ids[i], appWidgetManager);
            i++;
        }
    }

    private final void updateWidget(Context context, int i, AppWidgetManager appWidgetManager) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_with_header);
        // The handwrite button exists only where the device supports it.
        remoteViews.setViewVisibility(R.id.widget_add_hand_write, DeviceUtils.isHandWriteAvailable() ? View.VISIBLE : View.GONE);
        // The three buttons share one receiver and differ only by action string, which onReceive
        // matches exactly.
        remoteViews.setOnClickPendingIntent(R.id.widget_add_note, getActionPendingIntent(context, "1"));
        remoteViews.setOnClickPendingIntent(R.id.widget_add_hand_write, getActionPendingIntent(context, "2"));
        remoteViews.setOnClickPendingIntent(R.id.widget_add_record, getActionPendingIntent(context, "3"));
        // Request code 16 keeps this PendingIntent apart from the button codes 1 to 3.
        remoteViews.setOnClickPendingIntent(R.id.widget_app_logo, PendingIntent.getActivity(context, 16, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetManager.updateAppWidget(i, remoteViews);
    }

    private final PendingIntent getActionPendingIntent(Context context, String action) {
        // The request code is parsed from the action digit, which keeps the three button
        // PendingIntents distinct. A non-numeric action would throw NumberFormatException.
        return PendingIntent.getBroadcast(context, Integer.parseInt(action), new Intent(context, WidgetWithHeader.class).setAction(action), PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
