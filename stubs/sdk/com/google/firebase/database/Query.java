// Stand-in for the Firebase Realtime Database class Query, written from this app's calls, not from
// the vendor's code.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A location plus optional ordering, range and limit. Queries are immutable: each builder method
 * returns a new one. Results are computed from the in-process store on every change.
 */
public class Query {
    final List<String> path;
    /** Child path to order by, or null to order by key. */
    final List<String> orderBy;
    /** Inclusive upper bound on the ordered value, or null. */
    final Double endAt;
    /** Keep only the last n children; 0 means no limit. */
    final int limitLast;

    Query(List<String> path, List<String> orderBy, Double endAt, int limitLast) {
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
        this.orderBy = orderBy;
        this.endAt = endAt;
        this.limitLast = limitLast;
    }

    boolean isPlainLocation() {
        return orderBy == null && endAt == null && limitLast == 0;
    }

    public Query orderByChild(String childPath) {
        if (orderBy != null) {
            throw new IllegalArgumentException("You can't combine multiple orderBy calls!");
        }
        List<String> p = ValueMapper.parsePath(childPath);
        if (p.isEmpty()) {
            throw new IllegalArgumentException("Can't use empty path for orderByChild");
        }
        return new Query(path, p, endAt, limitLast);
    }

    public Query endAt(double value) {
        if (orderBy == null) {
            throw new IllegalArgumentException("endAt(double) needs orderByChild() first");
        }
        if (endAt != null) {
            throw new IllegalArgumentException("Ending point was already set");
        }
        return new Query(path, orderBy, value, limitLast);
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        if (limitLast != 0) {
            throw new IllegalArgumentException("Can't call limitToLast on query with previously set limit!");
        }
        return new Query(path, orderBy, endAt, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /** Kept for API shape: everything is already local. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        MemoryStore.get().addListener(this, requireListener(listener), null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        MemoryStore.get().addListener(this, requireListener(listener), null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        MemoryStore.get().addListener(this, null, requireListener(listener), false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        MemoryStore.get().removeListener(path, requireListener(listener));
    }

    public void removeEventListener(ChildEventListener listener) {
        MemoryStore.get().removeListener(path, requireListener(listener));
    }

    private static <T> T requireListener(T listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        return listener;
    }

    /**
     * The children of node that this query selects, in query order. Ordering: by key, or by the
     * value at orderBy (missing, false, true, numbers, strings, objects; ties by key).
     */
    List<String> selectKeys(Object node) {
        List<String> keys = new ArrayList<>();
        if (!(node instanceof Map)) {
            return keys;
        }
        final Map<?, ?> children = (Map<?, ?>) node;
        for (Object k : children.keySet()) {
            keys.add((String) k);
        }
        if (orderBy == null) {
            Collections.sort(keys, ValueMapper.KEY_ORDER);
        } else {
            Collections.sort(keys, (a, b) -> {
                int c = ValueMapper.compareValues(sortValue(children.get(a)), sortValue(children.get(b)));
                return c != 0 ? c : ValueMapper.KEY_ORDER.compare(a, b);
            });
        }
        if (endAt != null) {
            List<String> kept = new ArrayList<>();
            for (String k : keys) {
                if (ValueMapper.compareValues(sortValue(children.get(k)), endAt) <= 0) {
                    kept.add(k);
                }
            }
            keys = kept;
        }
        if (limitLast > 0 && keys.size() > limitLast) {
            keys = new ArrayList<>(keys.subList(keys.size() - limitLast, keys.size()));
        }
        return keys;
    }

    private Object sortValue(Object child) {
        return orderBy == null ? null : ValueMapper.nodeAt(child, orderBy);
    }

    @Override
    public String toString() {
        return getRef().toString();
    }
}
