// Part of the stand-in for the Firebase Realtime Database SDK (package-private helper), written
// from this app's calls, not from the vendor's code.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The single in-process database shared by every reference: one copy-on-write tree plus the
 * attached listeners. Writes are applied under the lock on the calling thread; the resulting
 * events and completion callbacks are posted, in order, to the main Looper.
 */
final class MemoryStore {
    private static final MemoryStore INSTANCE = new MemoryStore();

    /** Root node. Maps in the tree are never changed after they are published. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    static MemoryStore get() {
        INSTANCE.forgetListenersOfAnEndedProcess();
        return INSTANCE;
    }

    /** The application of the process the listeners were attached in. */
    private Object process;

    /**
     * Listeners live as long as the app's process; the data outlives it, as on the server. A host that runs
     * several app processes one after another in one JVM (a test runner) gives each a new Application.
     */
    private synchronized void forgetListenersOfAnEndedProcess() {
        Object app;
        try {
            app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return;
        }
        if (app != null && app != process) {
            for (Registration reg : registrations) {
                reg.active = false;
            }
            registrations.clear();
            process = app;
        }
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final boolean once;
        volatile boolean active = true;
        /** Last value reported to a value listener. */
        Object lastValue;
        /** Last children reported to a child listener, in query order. */
        LinkedHashMap<String, Object> lastChildren = new LinkedHashMap<>();

        Registration(Query query, ValueEventListener v, ChildEventListener c, boolean once) {
            this.query = query;
            this.valueListener = v;
            this.childListener = c;
            this.once = once;
        }

        Object listener() {
            return valueListener != null ? valueListener : childListener;
        }
    }

    void addListener(Query query, ValueEventListener v, ChildEventListener c, boolean once) {
        final Registration reg = new Registration(query, v, c, once);
        final List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            registrations.add(reg);
            if (v != null) {
                reg.lastValue = result(query);
                events.add(valueEvent(reg, reg.lastValue));
                if (once) {
                    events.add(() -> remove(reg));
                }
            } else {
                LinkedHashMap<String, Object> now = children(query);
                String prev = null;
                for (Map.Entry<String, Object> e : now.entrySet()) {
                    events.add(childEvent(reg, 'a', e.getKey(), e.getValue(), prev));
                    prev = e.getKey();
                }
                reg.lastChildren = now;
            }
        }
        post(events);
    }

    synchronized void removeListener(List<String> path, Object listener) {
        for (Registration reg : new ArrayList<>(registrations)) {
            if (reg.listener() == listener && reg.query.path.equals(path)) {
                reg.active = false;
                registrations.remove(reg);
            }
        }
    }

    private synchronized void remove(Registration reg) {
        reg.active = false;
        registrations.remove(reg);
    }

    /** Applies all writes (absolute path to tree value, null deletes) as one change. */
    void write(Map<List<String>, Object> writes, final DatabaseReference ref,
               final DatabaseReference.CompletionListener listener, final TaskCompletionSource<Void> source) {
        final List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<List<String>, Object> w : writes.entrySet()) {
                root = ValueMapper.setAt(root, w.getKey(), 0, w.getValue());
            }
            for (Registration reg : new ArrayList<>(registrations)) {
                if (reg.once || !reg.active || !related(reg.query.path, writes.keySet())) {
                    continue;
                }
                if (reg.valueListener != null) {
                    Object now = result(reg.query);
                    if (!Objects.equals(now, reg.lastValue)) {
                        reg.lastValue = now;
                        events.add(valueEvent(reg, now));
                    }
                } else {
                    diffChildren(reg, events);
                }
            }
        }
        events.add(() -> {
            if (listener != null) {
                listener.onComplete(null, ref);
            }
            source.setResult(null);
        });
        post(events);
    }

    private static boolean related(List<String> path, Iterable<List<String>> written) {
        for (List<String> w : written) {
            int n = Math.min(w.size(), path.size());
            if (w.subList(0, n).equals(path.subList(0, n))) {
                return true;
            }
        }
        return false;
    }

    /** Events for one child listener: removed, added, moved, then changed children. */
    private void diffChildren(Registration reg, List<Runnable> events) {
        LinkedHashMap<String, Object> old = reg.lastChildren;
        LinkedHashMap<String, Object> now = children(reg.query);
        reg.lastChildren = now;
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                events.add(childEvent(reg, 'r', e.getKey(), e.getValue(), null));
            }
        }
        Map<String, String> prevNow = previousKeys(now.keySet(), old);
        Map<String, String> prevOld = previousKeys(old.keySet(), now);
        String prev = null;
        List<Runnable> moved = new ArrayList<>();
        List<Runnable> changed = new ArrayList<>();
        for (Map.Entry<String, Object> e : now.entrySet()) {
            String key = e.getKey();
            if (!old.containsKey(key)) {
                events.add(childEvent(reg, 'a', key, e.getValue(), prev));
            } else {
                if (!Objects.equals(prevNow.get(key), prevOld.get(key))) {
                    moved.add(childEvent(reg, 'm', key, e.getValue(), prev));
                }
                if (!Objects.equals(old.get(key), e.getValue())) {
                    changed.add(childEvent(reg, 'c', key, e.getValue(), prev));
                }
            }
            prev = key;
        }
        events.addAll(moved);
        events.addAll(changed);
    }

    /** For keys present in both lists: the previous such key in this order. */
    private static Map<String, String> previousKeys(Iterable<String> order, Map<String, Object> other) {
        Map<String, String> out = new HashMap<>();
        String prev = null;
        for (String k : order) {
            if (other.containsKey(k)) {
                out.put(k, prev);
                prev = k;
            }
        }
        return out;
    }

    /** The value a value listener on this query sees (only the selected children for queries). */
    private Object result(Query query) {
        Object node = ValueMapper.nodeAt(root, query.path);
        if (query.isPlainLocation() || !(node instanceof Map)) {
            return node;
        }
        LinkedHashMap<String, Object> kids = children(query);
        return kids.isEmpty() ? null : kids;
    }

    private LinkedHashMap<String, Object> children(Query query) {
        Object node = ValueMapper.nodeAt(root, query.path);
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        for (String k : query.selectKeys(node)) {
            out.put(k, ((Map<?, ?>) node).get(k));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Runnable valueEvent(final Registration reg, final Object value) {
        final List<String> order = value instanceof Map && !reg.query.isPlainLocation()
                ? new ArrayList<>(((Map<String, Object>) value).keySet()) : null;
        final DataSnapshot snapshot = new DataSnapshot(reg.query.getRef(), value, order);
        return () -> {
            if (reg.active) {
                reg.valueListener.onDataChange(snapshot);
            }
        };
    }

    private static Runnable childEvent(final Registration reg, final char kind, String key, Object value,
                                       final String prev) {
        final DataSnapshot snapshot = new DataSnapshot(reg.query.getRef().child(key), value, null);
        return () -> {
            if (!reg.active) {
                return;
            }
            switch (kind) {
                case 'a':
                    reg.childListener.onChildAdded(snapshot, prev);
                    break;
                case 'c':
                    reg.childListener.onChildChanged(snapshot, prev);
                    break;
                case 'm':
                    reg.childListener.onChildMoved(snapshot, prev);
                    break;
                default:
                    reg.childListener.onChildRemoved(snapshot);
            }
        };
    }

    private static void post(final List<Runnable> events) {
        if (events.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Runnable r : events) {
                r.run();
            }
        });
    }
}
