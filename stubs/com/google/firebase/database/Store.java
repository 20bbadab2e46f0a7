// Stand-in: part of a small working replacement for the Firebase Realtime Database
// (com.google.firebase.database), which is not served.
// The one in-memory tree of this process and the listener registrations on it; it starts with the
// service's own data from initial-data.properties. Inner nodes are TreeMaps in Firebase key order;
// leaves are String, Long, Double or Boolean. Empty nodes do not exist.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeMap;

final class Store {

    static final Object LOCK = new Object();

    /** Keys that read as 32-bit integers come first, by number; then the rest, as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) {
                int c = Integer.compare(ia, ib);
                return c != 0 ? c : Integer.compare(a.length(), b.length());
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();

    static {
        loadInitialData();
    }

    private Store() {
    }

    static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) {
            return null;
        }
        long value = Long.parseLong(key);
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            return null;
        }
        return (int) value;
    }

    static TreeMap<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    /** Value order used by orderByChild/orderByValue: null, false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        switch (ra) {
            case 3:
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 4:
                return ((String) a).compareTo((String) b);
            default:
                return 0;
        }
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 2 : 1;
        }
        if (v instanceof Number) {
            return 3;
        }
        if (v instanceof String) {
            return 4;
        }
        return 5;
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    static String join(List<String> parts) {
        return String.join("/", parts);
    }

    /** Live node at the path (callers copy before handing it out). */
    static Object get(String path) {
        Object node = root;
        for (String part : split(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static void set(String path, Object value) {
        List<String> parts = split(path);
        if (parts.isEmpty()) {
            root = value;
            return;
        }
        if (value == null) {
            remove(parts);
            return;
        }
        if (!(root instanceof Map)) {
            root = newNode();
        }
        Map<String, Object> node = (Map<String, Object>) root;
        for (int i = 0; i < parts.size() - 1; i++) {
            Object next = node.get(parts.get(i));
            if (!(next instanceof Map)) {
                next = newNode();
                node.put(parts.get(i), next);
            }
            node = (Map<String, Object>) next;
        }
        node.put(parts.get(parts.size() - 1), value);
    }

    @SuppressWarnings("unchecked")
    private static void remove(List<String> parts) {
        List<Map<String, Object>> chain = new ArrayList<>();
        Object node = root;
        for (int i = 0; i < parts.size() - 1; i++) {
            if (!(node instanceof Map)) {
                return;
            }
            chain.add((Map<String, Object>) node);
            node = ((Map<String, Object>) node).get(parts.get(i));
        }
        if (!(node instanceof Map)) {
            return;
        }
        chain.add((Map<String, Object>) node);
        ((Map<String, Object>) node).remove(parts.get(parts.size() - 1));
        for (int i = chain.size() - 1; i > 0; i--) {
            if (chain.get(i).isEmpty()) {
                chain.get(i - 1).remove(parts.get(i - 1));
            }
        }
        if (chain.get(0).isEmpty()) {
            root = null;
        }
    }

    /** Deep copy, keeping the order of each map. */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            out.put(e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    /** The service's own data, from initial-data.properties beside this class. */
    private static void loadInitialData() {
        Properties data = new Properties();
        try (InputStream in = Store.class.getResourceAsStream("initial-data.properties")) {
            data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String path : data.stringPropertyNames()) {
            String value = data.getProperty(path);
            set(path, value.matches("-?[0-9]+") ? (Object) Long.valueOf(value) : value);
        }
    }

    static void reset() {
        synchronized (LOCK) {
            root = null;
            loadInitialData();
            for (Registration r : registrations) {
                r.removed = true;
            }
            registrations.clear();
        }
    }

    // ---- listeners ----

    static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final boolean once;
        boolean delivered;
        boolean pending;
        boolean removed;
        Object last;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }
    }

    static void add(Registration r) {
        synchronized (LOCK) {
            registrations.add(r);
        }
        schedule(r);
    }

    /** Removes the listener's registrations at this path; if there are none, its registrations anywhere. */
    static void removeListener(String path, Object listener) {
        synchronized (LOCK) {
            boolean found = false;
            for (Registration r : registrations) {
                if ((r.valueListener == listener || r.childListener == listener) && r.query.path.equals(path)) {
                    found = true;
                }
            }
            Iterator<Registration> it = registrations.iterator();
            while (it.hasNext()) {
                Registration r = it.next();
                if ((r.valueListener == listener || r.childListener == listener) && (!found || r.query.path.equals(path))) {
                    r.removed = true;
                    it.remove();
                }
            }
        }
    }

    /** After a write at path: every listener at, above or under it looks again. */
    static void changed(String path) {
        List<Registration> touched = new ArrayList<>();
        synchronized (LOCK) {
            for (Registration r : registrations) {
                if (related(r.query.path, path)) {
                    touched.add(r);
                }
            }
        }
        for (Registration r : touched) {
            schedule(r);
        }
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    private static void schedule(final Registration r) {
        synchronized (LOCK) {
            if (r.pending) {
                return;
            }
            r.pending = true;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(r);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliver(Registration r) {
        Object now;
        Object before;
        synchronized (LOCK) {
            r.pending = false;
            if (r.removed) {
                return;
            }
            now = r.query.compute();
            if (r.delivered && Objects.equals(now, r.last)) {
                return;
            }
            before = r.last;
            r.last = now;
            r.delivered = true;
            if (r.once) {
                r.removed = true;
                registrations.remove(r);
            }
        }
        DatabaseReference ref = r.query.getRef();
        if (r.valueListener != null) {
            r.valueListener.onDataChange(new DataSnapshot(ref, now));
            return;
        }
        Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : new LinkedHashMap<String, Object>();
        Map<String, Object> cur = now instanceof Map ? (Map<String, Object>) now : new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!cur.containsKey(e.getKey())) {
                r.childListener.onChildRemoved(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            }
        }
        String previous = null;
        // No listener here ever gets onChildMoved or onCancelled, so a child whose place changes
        // gets at most onChildChanged; Firebase calls onChildMoved when a child's place in an
        // ordered query changes, and onCancelled when a read is refused.
        for (Map.Entry<String, Object> e : cur.entrySet()) {
            if (!old.containsKey(e.getKey())) {
                r.childListener.onChildAdded(new DataSnapshot(ref.child(e.getKey()), e.getValue()), previous);
            } else if (!Objects.equals(old.get(e.getKey()), e.getValue())) {
                r.childListener.onChildChanged(new DataSnapshot(ref.child(e.getKey()), e.getValue()), previous);
            }
            previous = e.getKey();
        }
    }
}
