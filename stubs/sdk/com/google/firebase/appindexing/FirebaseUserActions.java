// Stand-in for Firebase App Indexing's user-action recorder, written from AmaDetailActivity's
// calls (getInstance().start/end(Action)). Nothing leaves the process: started actions are kept
// in memory until ended, and each call returns an already completed Task.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUserActions {
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();
    private final List<Action> started = new ArrayList<>();

    private FirebaseUserActions() {
    }

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public Task<Void> start(Action action) {
        if (action == null) return Tasks.forException(new IllegalArgumentException("action is null"));
        synchronized (started) {
            started.add(action);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> end(Action action) {
        boolean removed;
        synchronized (started) {
            removed = started.remove(action);
        }
        return removed ? Tasks.<Void>forResult(null)
                : Tasks.<Void>forException(new IllegalStateException("action was not started: " + action));
    }
}
