// Stand-in: part of a small working replacement for the Firebase Realtime Database
// (com.google.firebase.database), which is not served.
// A location plus an ordering, a range (startAt/endAt/equalTo) and a limit, applied to its children.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    static final int BY_NONE = 0;
    static final int BY_KEY = 1;
    static final int BY_VALUE = 2;
    static final int BY_CHILD = 3;

    final String path;
    final int orderBy;
    final String orderPath;
    final boolean hasStart;
    final Object start;
    final boolean hasEnd;
    final Object end;
    final int limitFirst;
    final int limitLast;

    Query(String path) {
        this(path, BY_NONE, null, false, null, false, null, 0, 0);
    }

    private Query(String path, int orderBy, String orderPath, boolean hasStart, Object start, boolean hasEnd,
            Object end, int limitFirst, int limitLast) {
        this.path = path;
        this.orderBy = orderBy;
        this.orderPath = orderPath;
        this.hasStart = hasStart;
        this.start = start;
        this.hasEnd = hasEnd;
        this.end = end;
        this.limitFirst = limitFirst;
        this.limitLast = limitLast;
    }

    // ---- listeners ----

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Store.add(new Store.Registration(this, listener, null, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Store.add(new Store.Registration(this, listener, null, true));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Store.add(new Store.Registration(this, null, listener, false));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Store.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        Store.removeListener(path, listener);
    }

    public void keepSynced(boolean keepSynced) {
        // Everything is in memory already.
    }

    // ---- ordering, ranges and limits ----

    public Query orderByChild(String childPath) {
        if (childPath == null || Store.split(childPath).isEmpty()) {
            throw new IllegalArgumentException("Can't use empty path, use orderByValue() instead!");
        }
        // An earlier orderBy call is replaced here; Firebase throws IllegalArgumentException when
        // a query already has an order.
        return new Query(path, BY_CHILD, childPath, hasStart, start, hasEnd, end, limitFirst, limitLast);
    }

    public Query orderByKey() {
        return new Query(path, BY_KEY, null, hasStart, start, hasEnd, end, limitFirst, limitLast);
    }

    public Query orderByValue() {
        return new Query(path, BY_VALUE, null, hasStart, start, hasEnd, end, limitFirst, limitLast);
    }

    public Query startAt(String value) {
        return withStart(value);
    }

    public Query startAt(double value) {
        return withStart(value);
    }

    public Query startAt(boolean value) {
        return withStart(value);
    }

    public Query endAt(String value) {
        return withEnd(value);
    }

    public Query endAt(double value) {
        return withEnd(value);
    }

    public Query endAt(boolean value) {
        return withEnd(value);
    }

    public Query equalTo(String value) {
        return withStart(value).withEnd(value);
    }

    public Query equalTo(double value) {
        return withStart(value).withEnd(value);
    }

    public Query equalTo(boolean value) {
        return withStart(value).withEnd(value);
    }

    public Query limitToFirst(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        // An earlier limit is replaced here, and a limitToLast is dropped; Firebase throws
        // IllegalArgumentException when a limit is already set.
        return new Query(path, orderBy, orderPath, hasStart, start, hasEnd, end, limit, 0);
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        return new Query(path, orderBy, orderPath, hasStart, start, hasEnd, end, 0, limit);
    }

    private Query withStart(Object value) {
        // An earlier start bound is replaced here; Firebase throws IllegalArgumentException when
        // startAt or equalTo is called twice on one query.
        return new Query(path, orderBy, orderPath, true, value, hasEnd, end, limitFirst, limitLast);
    }

    private Query withEnd(Object value) {
        // An earlier end bound is replaced here; Firebase throws IllegalArgumentException when
        // endAt or equalTo is called twice on one query.
        return new Query(path, orderBy, orderPath, hasStart, start, true, value, limitFirst, limitLast);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    // ---- evaluation ----

    /** The data this query sees now, as an ordered copy (null when nothing matches). */
    @SuppressWarnings("unchecked")
    Object compute() {
        synchronized (Store.LOCK) {
            Object node = Store.get(path);
            if (orderBy == BY_NONE && !hasStart && !hasEnd && limitFirst == 0 && limitLast == 0) {
                return Store.copy(node);
            }
            if (!(node instanceof Map)) {
                return null;
            }
            List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
            if (orderBy == BY_VALUE || orderBy == BY_CHILD) {
                Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
                    @Override
                    public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                        int c = Store.compareValues(sortValue(a), sortValue(b));
                        return c != 0 ? c : Store.KEY_ORDER.compare(a.getKey(), b.getKey());
                    }
                });
            }
            List<Map.Entry<String, Object>> kept = new ArrayList<>();
            for (Map.Entry<String, Object> child : children) {
                if (hasStart && compareBound(child, start) < 0) {
                    continue;
                }
                if (hasEnd && compareBound(child, end) > 0) {
                    continue;
                }
                kept.add(child);
            }
            if (limitFirst > 0 && kept.size() > limitFirst) {
                kept = kept.subList(0, limitFirst);
            }
            if (limitLast > 0 && kept.size() > limitLast) {
                kept = kept.subList(kept.size() - limitLast, kept.size());
            }
            if (kept.isEmpty()) {
                return null;
            }
            LinkedHashMap<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> child : kept) {
                out.put(child.getKey(), Store.copy(child.getValue()));
            }
            return out;
        }
    }

    private Object sortValue(Map.Entry<String, Object> child) {
        if (orderBy == BY_VALUE) {
            return child.getValue();
        }
        Object value = child.getValue();
        for (String part : Store.split(orderPath)) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
        }
        return value;
    }

    private int compareBound(Map.Entry<String, Object> child, Object bound) {
        if (orderBy == BY_VALUE || orderBy == BY_CHILD) {
            return Store.compareValues(sortValue(child), bound);
        }
        // Without orderByValue or orderByChild, the bound is matched here against the key as a
        // string, so startAt(5.0) compares keys with "5.0"; Firebase orders a query with no
        // orderBy call by priority instead.
        return Store.KEY_ORDER.compare(child.getKey(), String.valueOf(bound));
    }
}
