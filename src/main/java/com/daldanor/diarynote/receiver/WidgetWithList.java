/*
 * Runs the list-style widget: the same three quick-action buttons and logo as the header widget,
 * plus a scrolling list of diary entries. For each widget id, updateWidget points the list at
 * WidgetService, whose DiaryRemoteViewsFactory builds the rows. It also sets a PendingIntent
 * template that opens WidgetClickActivity, and each row completes that template with its entry
 * position. Button broadcasts come back to onReceive as the actions "1" to "3" and become deep
 * links into edit_fragment that carry mode arguments.
 */
package com.daldanor.diarynote.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.navigation.NavDeepLinkBuilder;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.ui.activity.MainActivity;
import com.daldanor.diarynote.ui.activity.WidgetClickActivity;
import com.daldanor.diarynote.utils.DeviceUtils;

public final class WidgetWithList extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Passing standard widget broadcasts to the superclass first keeps onUpdate working; the
        // numeric actions are left to the checks below.
        super.onReceive(context, intent);
        Bundle bundle = new Bundle();
        // fromLink goes with all three actions. hand or record marks the handwrite and recording
        // entry points, while action "1" carries fromLink alone.
        bundle.putInt("fromLink", 1);
        if ("1".equals(intent.getAction())) {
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
        // Refreshes every id the host asked for; an empty array does nothing.
        int[] ids = appWidgetIds;
        int length = ids.length;
        int i = 0;
        while (i < length) {
            updateWidget(context, ids[i], appWidgetManager);
            i++;
        }
    }

    private final void updateWidget(Context context, int i, AppWidgetManager appWidgetManager) {
        // The adapter intent targets WidgetService, whose onGetViewFactory returns the row factory
        // for this list.
        Intent intent = new Intent(context, WidgetService.class);
        intent.putExtra("appWidgetId", i);
        // Intents that differ only in extras count as equal. Putting the intent's own URI form in
        // its data makes each widget id get its own adapter intent.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_with_list);
        // Binds widget_list to that service, so the rows come from
        // DiaryRemoteViewsFactory.getViewAt.
        remoteViews.setRemoteAdapter(R.id.widget_list, intent);
        remoteViews.setViewVisibility(R.id.widget_add_hand_write, DeviceUtils.isHandWriteAvailable() ? View.VISIBLE : View.GONE);
        remoteViews.setOnClickPendingIntent(R.id.widget_add_note, getActionPendingIntent(context, "1"));
        remoteViews.setOnClickPendingIntent(R.id.widget_add_hand_write, getActionPendingIntent(context, "2"));
        remoteViews.setOnClickPendingIntent(R.id.widget_add_record, getActionPendingIntent(context, "3"));
        remoteViews.setOnClickPendingIntent(R.id.widget_app_logo, PendingIntent.getActivity(context, 16, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        // Row clicks use this template, and each row's fill-in intent adds its "id" extra before
        // WidgetClickActivity starts. Request code 0 keeps it apart from the logo's 16 and the
        // button codes 1 to 3.
        remoteViews.setPendingIntentTemplate(R.id.widget_list, PendingIntent.getActivity(context, 0, new Intent(context, WidgetClickActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetManager.updateAppWidget(i, remoteViews);
    }

    private final PendingIntent getActionPendingIntent(Context context, String action) {
        // The action doubles as request code, so "1", "2" and "3" give three distinct
        // PendingIntents. FLAG_UPDATE_CURRENT refreshes their extras.
        return PendingIntent.getBroadcast(context, Integer.parseInt(action), new Intent(context, WidgetWithList.class).setAction(action), PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
