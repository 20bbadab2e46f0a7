// Stand-in: part of a small working replacement for the Firebase Realtime Database
// (com.google.firebase.database), which is not served.
// Turns app objects into tree values (through public getters and fields) and tree values back into
// app objects (through a no-argument constructor, setters and public fields).
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns app objects into the nested, String-keyed maps the in-memory database stores, and turns
 * such maps back into typed objects. Each class's getters, setters and public fields are cached in
 * PROPERTIES. serialize walks down with a depth count. deserialize picks a branch by the target
 * Type and recurses through toList, toBean and setThroughSetter. It accepts more input than
 * Firebase's own class mapper does.
 */
final class Beans {

    private static final int MAX_DEPTH = 500;
    private static final Map<Class<?>, Map<String, Property>> PROPERTIES = new ConcurrentHashMap<>();

    private Beans() {
    }

    /** One named value of a class: how to read it and how to write it. */
    private static final class Property {
        Method getter;
        Field field;
        final List<Method> setters = new ArrayList<>();
    }

    // ---- object -> tree ----

    static Object serialize(Object o) {
        return serialize(o, 0);
    }

    @SuppressWarnings("deprecation")
    private static Object serialize(Object o, int depth) {
        if (depth > MAX_DEPTH) {
            throw new DatabaseException("Exceeded maximum depth of " + MAX_DEPTH
                    + ", which likely indicates there's an object cycle");
        }
        if (o == null || o instanceof String || o instanceof Boolean) {
            return o;
        }
        if (o instanceof Double || o instanceof Float || o instanceof java.math.BigDecimal) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        if (o instanceof Character) {
            return o.toString();
        }
        if (o instanceof Enum) {
            return ((Enum<?>) o).name();
        }
        TreeMap<String, Object> node = Store.newNode();
        if (o instanceof Date) {
            Date d = (Date) o;
            node.put("date", (long) d.getDate());
            node.put("day", (long) d.getDay());
            node.put("hours", (long) d.getHours());
            node.put("minutes", (long) d.getMinutes());
            node.put("month", (long) d.getMonth());
            node.put("seconds", (long) d.getSeconds());
            node.put("time", d.getTime());
            node.put("timezoneOffset", (long) d.getTimezoneOffset());
            node.put("year", (long) d.getYear());
            return node;
        }
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                // Keys of any type become strings through String.valueOf, e.g. Integer 3 gives
                // "3". Firebase instead rejects maps whose keys are not Strings.
                put(node, String.valueOf(e.getKey()), serialize(e.getValue(), depth + 1));
            }
        } else if (o instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) o) {
                put(node, String.valueOf(i++), serialize(item, depth + 1));
            }
        } else if (o.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(o); i++) {
                put(node, String.valueOf(i), serialize(Array.get(o, i), depth + 1));
            }
        } else {
            Map<String, Property> properties = properties(o.getClass());
            boolean readable = false;
            for (Map.Entry<String, Property> e : properties.entrySet()) {
                Property p = e.getValue();
                if (p.getter == null && p.field == null) {
                    continue;
                }
                readable = true;
                Object value;
                try {
                    value = p.getter != null ? p.getter.invoke(o) : p.field.get(o);
                } catch (ReflectiveOperationException ex) {
                    throw new DatabaseException("Could not read " + e.getKey() + " of " + o.getClass().getName(), ex);
                }
                put(node, e.getKey(), serialize(value, depth + 1));
            }
            if (!readable) {
                throw new DatabaseException("No properties to serialize found on class " + o.getClass().getName());
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        if (value != null) {
            node.put(key, value);
        }
    }

    // ---- tree -> plain values ----

    @SuppressWarnings("unchecked")
    static Object toPlain(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> node = (Map<String, Object>) value;
        if (isArrayLike(node)) {
            return toList(node, Object.class);
        }
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : node.entrySet()) {
            out.put(e.getKey(), toPlain(e.getValue()));
        }
        return out;
    }

    /** Firebase reads a node back as a list when all keys are indexes and most indexes are present. */
    private static boolean isArrayLike(Map<String, Object> node) {
        int max = -1;
        for (String key : node.keySet()) {
            Integer index = Store.intKey(key);
            if (index == null || index < 0) {
                return false;
            }
            max = Math.max(max, index);
        }
        return !node.isEmpty() && max < 2 * node.size();
    }

    private static List<Object> toList(Map<String, Object> node, Type itemType) {
        List<Object> out = new ArrayList<>();
        if (isArrayLike(node)) {
            for (Map.Entry<String, Object> e : node.entrySet()) {
                int index = Store.intKey(e.getKey());
                while (out.size() < index) {
                    out.add(null);
                }
                out.add(deserialize(e.getValue(), itemType));
            }
        } else {
            for (Object item : node.values()) {
                out.add(deserialize(item, itemType));
            }
        }
        return out;
    }

    // ---- tree -> object ----

    @SuppressWarnings("unchecked")
    static <T> T deserialize(Object value, Class<T> type) {
        return (T) deserialize(value, (Type) type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object deserialize(Object value, Type type) {
        if (value == null) {
            return null;
        }
        Type[] args = new Type[0];
        Class<?> raw;
        if (type instanceof ParameterizedType) {
            raw = (Class<?>) ((ParameterizedType) type).getRawType();
            args = ((ParameterizedType) type).getActualTypeArguments();
        } else if (type instanceof Class) {
            raw = (Class<?>) type;
        } else if (type instanceof WildcardType) {
            return deserialize(value, ((WildcardType) type).getUpperBounds()[0]);
        } else if (type instanceof GenericArrayType) {
            raw = Object[].class;
        } else if (type instanceof TypeVariable) {
            raw = Object.class;
        } else {
            raw = Object.class;
        }
        if (raw == Object.class) {
            return toPlain(value);
        }
        if (raw == String.class) {
            if (value instanceof Map) {
                throw cannotConvert(value, raw);
            }
            // Numbers and booleans are turned into text here, e.g. 42L gives "42". Firebase throws
            // when a non-string value is read as a String.
            return String.valueOf(value);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw) || raw == Boolean.class
                || raw == Character.class) {
            return toScalar(value, raw);
        }
        if (raw.isEnum()) {
            if (!(value instanceof String)) {
                throw cannotConvert(value, raw);
            }
            try {
                return Enum.valueOf((Class<Enum>) raw, (String) value);
            } catch (IllegalArgumentException e) {
                throw new DatabaseException("Could not find enum value of " + raw.getName() + " for value \"" + value + "\"");
            }
        }
        if (raw == Date.class) {
            if (value instanceof Number) {
                return new Date(((Number) value).longValue());
            }
            if (value instanceof Map && ((Map<?, ?>) value).get("time") instanceof Number) {
                return new Date(((Number) ((Map<?, ?>) value).get("time")).longValue());
            }
            throw cannotConvert(value, raw);
        }
        if (!(value instanceof Map)) {
            throw cannotConvert(value, raw);
        }
        Map<String, Object> node = (Map<String, Object>) value;
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> out = (Map<String, Object>) create(raw,
                    SortedMap.class.isAssignableFrom(raw) ? TreeMap.class : LinkedHashMap.class);
            Type valueType = args.length == 2 ? args[1] : Object.class;
            for (Map.Entry<String, Object> e : node.entrySet()) {
                out.put(e.getKey(), deserialize(e.getValue(), valueType));
            }
            return out;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            Collection<Object> out = (Collection<Object>) create(raw,
                    Set.class.isAssignableFrom(raw) ? LinkedHashSet.class : ArrayList.class);
            out.addAll(toList(node, args.length == 1 ? args[0] : Object.class));
            return out;
        }
        // Firebase refuses to convert into arrays. Here the node goes through toList and each item
        // is copied in; a primitive slot whose item is null keeps its default value.
        if (raw.isArray()) {
            List<Object> items = toList(node, raw.getComponentType());
            Object out = Array.newInstance(raw.getComponentType(), items.size());
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null || !raw.getComponentType().isPrimitive()) {
                    Array.set(out, i, items.get(i));
                }
            }
            return out;
        }
        return toBean(node, raw);
    }

    private static Object create(Class<?> raw, Class<?> fallback) {
        Class<?> cls = raw.isInterface() || Modifier.isAbstract(raw.getModifiers()) ? fallback : raw;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + raw.getName() + " does not define a no-argument constructor.", e);
        }
    }

    private static Object toBean(Map<String, Object> node, Class<?> raw) {
        Object bean = create(raw, raw);
        Map<String, Property> properties = properties(raw);
        for (Map.Entry<String, Object> e : node.entrySet()) {
            Property p = properties.get(e.getKey());
            // Keys with no matching property are skipped silently, where Firebase logs a warning
            // for them.
            if (p == null) {
                continue;
            }
            try {
                if (!p.setters.isEmpty()) {
                    setThroughSetter(bean, p, e.getValue());
                } else if (p.field != null && !Modifier.isFinal(p.field.getModifiers())) {
                    Object converted = deserialize(e.getValue(), p.field.getGenericType());
                    if (converted != null || !p.field.getType().isPrimitive()) {
                        p.field.set(bean, converted);
                    }
                }
            } catch (ReflectiveOperationException ex) {
                throw new DatabaseException("Could not set " + e.getKey() + " on " + raw.getName(), ex);
            }
        }
        return bean;
    }

    private static void setThroughSetter(Object bean, Property p, Object value) throws ReflectiveOperationException {
        DatabaseException failure = null;
        for (Method setter : p.setters) {
            Object converted;
            try {
                converted = deserialize(value, setter.getGenericParameterTypes()[0]);
            } catch (DatabaseException | NumberFormatException e) {
                failure = failure == null ? new DatabaseException(e.getMessage(), e) : failure;
                continue;
            }
            if (converted != null || !setter.getParameterTypes()[0].isPrimitive()) {
                setter.invoke(bean, converted);
            }
            return;
        }
        throw failure;
    }

    private static Object toScalar(Object value, Class<?> raw) {
        if (raw == boolean.class || raw == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            // Firebase rejects string values for booleans; here "true" and "false" are accepted.
            if ("true".equals(value) || "false".equals(value)) {
                return Boolean.valueOf((String) value);
            }
            throw cannotConvert(value, raw);
        }
        if (raw == char.class || raw == Character.class) {
            if (value instanceof String && ((String) value).length() == 1) {
                return ((String) value).charAt(0);
            }
            throw cannotConvert(value, raw);
        }
        Number n;
        if (value instanceof Number) {
            n = (Number) value;
        } else if (value instanceof String) {
            try {
                n = Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                throw cannotConvert(value, raw);
            }
        } else {
            throw cannotConvert(value, raw);
        }
        if (raw == int.class || raw == Integer.class) {
            return n.intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return n.longValue();
        }
        if (raw == double.class || raw == Double.class || raw == Number.class) {
            return n.doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return n.floatValue();
        }
        if (raw == short.class || raw == Short.class) {
            return n.shortValue();
        }
        if (raw == byte.class || raw == Byte.class) {
            return n.byteValue();
        }
        throw cannotConvert(value, raw);
    }

    private static DatabaseException cannotConvert(Object value, Class<?> raw) {
        String from = value instanceof Map ? "java.util.Map" : value.getClass().getName();
        return new DatabaseException("Can't convert object of type " + from + " to type " + raw.getName());
    }

    // ---- properties of a class ----

    private static Map<String, Property> properties(Class<?> cls) {
        Map<String, Property> cached = PROPERTIES.get(cls);
        if (cached != null) {
            return cached;
        }
        Map<String, Property> found = new TreeMap<>();
        for (Method m : cls.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.isBridge() || m.isSynthetic()
                    || m.getDeclaringClass() == Object.class || m.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            String name = m.getName();
            Class<?> returns = m.getReturnType();
            if (m.getParameterCount() == 0 && returns != void.class
                    && ((name.startsWith("get") && name.length() > 3)
                    || (name.startsWith("is") && name.length() > 2 && (returns == boolean.class || returns == Boolean.class)))) {
                Property p = property(found, m.isAnnotationPresent(PropertyName.class)
                        ? m.getAnnotation(PropertyName.class).value() : propertyName(name));
                if (p.getter == null) {
                    p.getter = m;
                }
            } else if (m.getParameterCount() == 1 && name.startsWith("set") && name.length() > 3) {
                property(found, m.isAnnotationPresent(PropertyName.class)
                        ? m.getAnnotation(PropertyName.class).value() : propertyName(name)).setters.add(m);
            }
        }
        for (Field f : cls.getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            Property p = property(found, f.isAnnotationPresent(PropertyName.class)
                    ? f.getAnnotation(PropertyName.class).value() : f.getName());
            p.field = f;
        }
        PROPERTIES.put(cls, found);
        return found;
    }

    private static Property property(Map<String, Property> found, String name) {
        Property p = found.get(name);
        if (p == null) {
            p = new Property();
            found.put(name, p);
        }
        return p;
    }

    /** getNome -> nome, isAtivo -> ativo, getURL -> url: the prefix goes and the leading capitals are lowered. */
    private static String propertyName(String methodName) {
        int skip = methodName.startsWith("is") ? 2 : 3;
        char[] chars = methodName.substring(skip).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }
}
