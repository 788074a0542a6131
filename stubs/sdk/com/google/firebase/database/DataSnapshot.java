// Stand-in for the Firebase Realtime Database class DataSnapshot, written from this app's calls,
// not from the vendor's code.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An immutable copy of the data at one location (or of a query's result) at the time of an event.
 */
public class DataSnapshot {
    private final DatabaseReference ref;
    /** Store node: null, Boolean, Long, Double, String or Map of nodes. Never mutated. */
    private final Object node;
    /** Child keys in query order, or null to list children in key order. */
    private final List<String> order;

    DataSnapshot(DatabaseReference ref, Object node, List<String> order) {
        this.ref = ref;
        this.node = node;
        this.order = order;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return node != null;
    }

    /** Plain value: Map, List (for array-like maps), String, Long, Double, Boolean or null. */
    public Object getValue() {
        return ValueMapper.toPlain(node);
    }

    /** The value converted to valueType; plain objects are filled through setters or fields. */
    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.fromTree(node, valueType);
    }

    public DataSnapshot child(String path) {
        List<String> p = ValueMapper.parsePath(path);
        return new DataSnapshot(ref.child(path), ValueMapper.nodeAt(node, p), null);
    }

    public boolean hasChild(String path) {
        return ValueMapper.nodeAt(node, ValueMapper.parsePath(path)) != null;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        if (!(node instanceof Map)) {
            return Collections.emptyList();
        }
        Map<?, ?> map = (Map<?, ?>) node;
        List<String> keys = order;
        if (keys == null) {
            keys = new ArrayList<>();
            for (Object k : map.keySet()) {
                keys.add((String) k);
            }
            Collections.sort(keys, ValueMapper.KEY_ORDER);
        }
        List<DataSnapshot> out = new ArrayList<>(keys.size());
        for (String k : keys) {
            out.add(new DataSnapshot(ref.child(k), map.get(k), null));
        }
        return out;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + node + " }";
    }
}
