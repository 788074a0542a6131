// Stand-in for the Firebase Realtime Database class DatabaseReference, written from this app's
// calls, not from the vendor's code.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A location in the in-process database. Writes apply to the shared store at once; listeners and
 * completion callbacks are then run on the main Looper.
 */
public class DatabaseReference extends Query {

    /** Called on the main thread once a write has been applied; error is null on success. */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(List<String> path) {
        super(path, null, null, 0);
    }

    /** The last path segment, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        List<String> p = new ArrayList<>(path);
        p.addAll(ValueMapper.parsePath(pathString));
        return new DatabaseReference(p);
    }

    /** A child with a new unique key; keys made later sort after keys made earlier. */
    public DatabaseReference push() {
        List<String> p = new ArrayList<>(path);
        p.add(ValueMapper.nextPushId());
        return new DatabaseReference(p);
    }

    /** Replaces the value here. Maps, lists, primitives and plain objects are accepted. */
    public Task<Void> setValue(Object value) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        writes.put(path, ValueMapper.toTree(value));
        return write(writes, null);
    }

    public Task<Void> removeValue() {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        writes.put(path, null);
        return write(writes, null);
    }

    public void removeValue(CompletionListener listener) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        writes.put(path, null);
        write(writes, listener);
    }

    /**
     * Writes several locations together. Keys are paths relative to this reference ("a/b/c" or
     * "/a/b"); a null value deletes. No key may be an ancestor of another.
     */
    public Task<Void> updateChildren(Map<String, Object> update) {
        return write(multiPath(update), null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        write(multiPath(update), listener);
    }

    private Map<List<String>, Object> multiPath(Map<String, Object> update) {
        if (update == null) {
            throw new NullPointerException("Can't pass null for argument 'update' in updateChildren()");
        }
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            List<String> p = new ArrayList<>(path);
            p.addAll(ValueMapper.parsePath(e.getKey()));
            writes.put(p, ValueMapper.toTree(e.getValue()));
        }
        List<List<String>> paths = new ArrayList<>(writes.keySet());
        for (List<String> a : paths) {
            for (List<String> b : paths) {
                if (a != b && a.size() < b.size() && b.subList(0, a.size()).equals(a)) {
                    throw new DatabaseException("Path '" + join(a) + "' is an ancestor of '" + join(b)
                            + "' in an update.");
                }
            }
        }
        return writes;
    }

    private Task<Void> write(Map<List<String>, Object> writes, CompletionListener listener) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        MemoryStore.get().write(writes, this, listener, source);
        return source.getTask();
    }

    static String join(List<String> p) {
        StringBuilder sb = new StringBuilder();
        for (String s : p) {
            sb.append('/').append(s);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && ((DatabaseReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "memory:" + join(path);
    }
}
