/*
 * Home-screen widget whose whole surface opens MainActivity with search extras. onUpdate asks the
 * nested IntentService to redraw each widget. The service builds the layout, attaches a
 * PendingIntent that targets the service itself with ACTION_WIDGET_CLICK_NEXT, and pushes the
 * views. A tap re-enters onHandleIntent with that action, which starts the activity and then
 * redraws the widget with the same intent attached.
 */
package com.valrara.popxo.widget;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.helper.Log;

public class WidgetProvider extends AppWidgetProvider {

  /**
   * updateOneAppWidget compares against this action to tell a widget tap from a plain redraw.
   */
  public static String ACTION_WIDGET_CLICK_NEXT = "Action_nextbtn";

  public static int count = 0;

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

    // One service request is sent per widget id. The service ignores id 0.
    if (appWidgetIds == null) {
      return;
    }

    for (int appWidgetId : appWidgetIds) {
      Intent serviceIntent = new Intent(context,
          UpdateWidgetService.class);
      serviceIntent.putExtra("appWidgetId", appWidgetId);
      // Any action other than ACTION_WIDGET_CLICK_NEXT only redraws the widget. It must be
      // non-null because updateOneAppWidget calls equals on it.
      serviceIntent.setAction("DO NOTHING ACTION");

      // A failed start is printed and the loop continues with the remaining ids.
      try {
        context.startService(serviceIntent);
      } catch (Exception | Error e) {
        e.printStackTrace();
      }
    }
  }

  public static class UpdateWidgetService extends IntentService {

    private static final String TAG = "SearchWidget";

    public UpdateWidgetService() {
      super("UpdateWidgetService");
    }

    private void btnNxtClick(final RemoteViews view, final int appWidgetId) {
      // getClass() makes the tap intent come back to this same service.
      Intent intent = new Intent(this, getClass());
      intent.putExtra("appWidgetId", appWidgetId);
      intent.setAction(ACTION_WIDGET_CLICK_NEXT);
      // Extras do not take part in PendingIntent matching, and the request code is always 0. So
      // all widgets share one PendingIntent, and FLAG_UPDATE_CURRENT overwrites its appWidgetId
      // with the id drawn last.
      PendingIntent pendingIntent = PendingIntent
          .getService(this, 0, intent,
              PendingIntent.FLAG_UPDATE_CURRENT);
      view.setOnClickPendingIntent(R.id.full_widget, pendingIntent);
    }

    private void updateOneAppWidget(final AppWidgetManager appWidgetManager,
                                    final int appWidgetId,
                                    final String action) {
      RemoteViews view = new RemoteViews(getPackageName(),
          R.layout.widget_layout);

      btnNxtClick(view, appWidgetId);

      if (action.equals(ACTION_WIDGET_CLICK_NEXT)) {
        Log.d(TAG, "click");

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("opensearch", "opensearch");
        intent.putExtra("widget", true);
        // NEW_TASK is required to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
      // Runs on both paths, so the click intent is reattached after every redraw.
      appWidgetManager.updateAppWidget(appWidgetId, view);
    }

    @Override
    public void onHandleIntent(Intent intent) {
      AppWidgetManager appWidgetManager = AppWidgetManager
          .getInstance(this);
      // A missing extra reads as 0, which the check below skips.
      int appWidgetId = intent.getIntExtra("appWidgetId", 0);
      if (appWidgetId != 0) {
        Log.i("alex test widget", intent.getAction());
        updateOneAppWidget(appWidgetManager, appWidgetId, intent.getAction());
      }
    }
  }
}
