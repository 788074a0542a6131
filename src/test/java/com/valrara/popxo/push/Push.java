package com.valrara.popxo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.google.firebase.messaging.RemoteMessage;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.gcmhandler.CustomGcmListenerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hands the app pushes as FCM would (on the messaging service's worker thread) and reads what it posts. */
final class Push {
    private Push() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Map<String, String> data(String... keysAndValues) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put(keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** Delivers a data message to the app's messaging service, off the main thread as FCM does, and waits for it. */
    static void receive(Map<String, String> data) {
        CustomGcmListenerService service = Robolectric.buildService(CustomGcmListenerService.class).create().get();
        RemoteMessage message = new RemoteMessage.Builder("000000000000@fcm.googleapis.com").setData(data).build();
        Thread worker = new Thread(() -> service.onMessageReceived(message), "Firebase-Messaging-Intent-Handle");
        worker.start();
        SignIn.idleUntil(() -> !worker.isAlive(), 20);
        assertFalse("the push was still being handled", worker.isAlive());
        SignIn.idle();
    }

    static List<Notification> shown() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The notification shown whose title is this. */
    static Notification titled(String title) {
        StringBuilder all = new StringBuilder();
        for (Notification n : shown()) {
            CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            if (title.contentEquals(String.valueOf(t))) return n;
            all.append(" \"").append(t).append('"');
        }
        throw new AssertionError("no notification titled \"" + title + "\" among" + all);
    }

    /** The intents a pending intent holds: a task stack (home first), one activity, or one broadcast. */
    static Intent[] stack(PendingIntent pi) {
        Intent[] all = shadowOf(pi).getSavedIntents();
        assertNotNull(all);
        return all;
    }

    /** What a tap starts: the last activity of the stack, or the broadcast it sends. */
    static Intent target(PendingIntent pi) {
        Intent[] all = stack(pi);
        return all[all.length - 1];
    }

    static void assertOpens(Class<?> screen, PendingIntent pi) {
        assertEquals(screen.getName(), target(pi).getComponent().getClassName());
    }

    /** Hands a broadcast pending intent to its receiver, as the system does when the notification or button is pressed. */
    static void press(PendingIntent pi, BroadcastReceiver receiver) {
        Intent i = target(pi);
        assertEquals(receiver.getClass().getName(), i.getComponent().getClassName());
        receiver.onReceive(app(), i);
        SignIn.idle();
    }

    /** The pending intent behind a view of a notification's custom layout, as the system inflates it. */
    static PendingIntent clickOf(RemoteViews views, int viewId) {
        View root = views.apply(app(), new FrameLayout(app()));
        View v = root.findViewById(viewId);
        assertNotNull("no view " + viewId + " in the notification", v);
        v.performClick();
        SignIn.idle();
        Intent sent = shadowOf(app()).getBroadcastIntents().isEmpty() ? null
                : shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertNotNull("the view sends nothing", sent);
        return PendingIntent.getBroadcast(app(), 0, sent, PendingIntent.FLAG_IMMUTABLE);
    }

    /** The in-house event stream is one loop per process; a test that reads what it posts starts it afresh. */
    static void freshEventStream() {
        try {
            java.lang.reflect.Field instance = com.valrara.popxo.tracker.POPxoTracker.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.valrara.popxo.tracker.POPxoTracker.getInstance(app());
    }

    /** The events of this name that the stand-in has received from the app's event stream. */
    static List<org.json.JSONObject> events(String name) {
        List<org.json.JSONObject> out = new java.util.ArrayList<>();
        for (org.json.JSONObject e : com.valrara.backend.Backend.running().store().events()) {
            if (name.equals(e.optString("name"))) out.add(e);
        }
        return out;
    }

    /** The activity that a pending intent's tap (or a receiver's relay) started last. */
    static Intent started() {
        Intent i = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing was started", i);
        return i;
    }
}
