// Part of the stand-in for the Firebase Realtime Database SDK (package-private helper), written
// from this app's calls, not from the vendor's code.
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths, keys, ordering and the conversion between app values and store nodes.
 *
 * Store nodes are null, Boolean, Long, Double, String or an unmodified HashMap of String to node.
 * Empty maps are never stored. Lists and arrays are stored as maps keyed "0", "1", ...
 * Plain objects are written as their public getters (getX / isX) and public fields, minus those
 * marked @Exclude; they are read back through a no-argument constructor, then setX methods, public
 * fields, or, failing both, a declared field of the same name.
 */
final class ValueMapper {
    private ValueMapper() {
    }

    // ---------------------------------------------------------------- paths and keys

    static List<String> parsePath(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (s.isEmpty()) {
                continue;
            }
            checkKey(s, path);
            out.add(s);
        }
        return out;
    }

    private static void checkKey(String key, String context) {
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c == '/' || c < 32 || c == 127) {
                throw new DatabaseException("Invalid Firebase Database path: " + context
                        + ". Keys must not contain '/', '.', '#', '$', '[', ']' or control characters");
            }
        }
    }

    /** Keys that are 32-bit integers come first, numerically; then the rest, as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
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
    };

    private static Integer intKey(String k) {
        if (k.isEmpty() || k.length() > 11) {
            return null;
        }
        try {
            int v = Integer.parseInt(k);
            return String.valueOf(v).equals(k) ? v : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Value order used by orderByChild: null, false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (ra == 3) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (ra == 4) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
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

    // ---------------------------------------------------------------- push ids

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new SecureRandom();
    private static long lastPushTime = -1;
    private static final int[] lastPushTail = new int[12];

    /**
     * 20 characters: 8 encode the time in ms, 12 are random. Within the same ms the random tail is
     * incremented, so ids made later always sort after earlier ones as strings.
     */
    static synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) {
            now = lastPushTime;
            int i = 11;
            while (i >= 0 && lastPushTail[i] == 63) {
                lastPushTail[i] = 0;
                i--;
            }
            if (i < 0) {
                now = ++lastPushTime;
            } else {
                lastPushTail[i]++;
            }
        } else {
            for (int i = 0; i < 12; i++) {
                lastPushTail[i] = RANDOM.nextInt(64);
            }
        }
        lastPushTime = now;
        char[] id = new char[20];
        long t = now;
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (t % 64));
            t /= 64;
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastPushTail[i]);
        }
        return new String(id);
    }

    // ---------------------------------------------------------------- tree access

    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Returns a new node equal to node with value placed at path[i..]; shares untouched parts. */
    static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> copy = new HashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) e.getKey(), e.getValue());
            }
        }
        String key = path.get(i);
        Object child = setAt(copy.get(key), path, i + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    // ---------------------------------------------------------------- app value -> node

    static Object toTree(Object value) {
        return toTree(value, 0);
    }

    private static Object toTree(Object value, int depth) {
        if (depth > 500) {
            throw new DatabaseException("Exceeded maximum depth of 500, which likely indicates there's an object cycle");
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        // A Character becomes a one-letter string in this stub, whereas the Realtime Database
        // SDK's mapper throws a DatabaseException telling the caller to use Strings.
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Number) {
            return normalizeNumber((Number) value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        Map<String, Object> out = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                String key = (String) e.getKey();
                checkKey(key, key);
                putNode(out, key, toTree(e.getValue(), depth + 1));
            }
        } else if (value instanceof Collection || value.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            if (value instanceof Collection) {
                items.addAll((Collection<?>) value);
            } else {
                for (int i = 0; i < Array.getLength(value); i++) {
                    items.add(Array.get(value, i));
                }
            }
            for (int i = 0; i < items.size(); i++) {
                putNode(out, String.valueOf(i), toTree(items.get(i), depth + 1));
            }
        } else {
            Bean bean = Bean.of(value.getClass());
            if (bean.getters.isEmpty() && bean.publicFields.isEmpty()) {
                throw new DatabaseException("No properties to serialize found on class " + value.getClass().getName());
            }
            for (Map.Entry<String, Field> e : bean.publicFields.entrySet()) {
                if (!bean.getters.containsKey(e.getKey())) {
                    putNode(out, e.getKey(), toTree(read(e.getValue(), value), depth + 1));
                }
            }
            for (Map.Entry<String, Method> e : bean.getters.entrySet()) {
                putNode(out, e.getKey(), toTree(invoke(e.getValue(), value), depth + 1));
            }
        }
        return out.isEmpty() ? null : out;
    }

    private static void putNode(Map<String, Object> map, String key, Object node) {
        if (node != null) {
            map.put(key, node);
        }
    }

    private static Object normalizeNumber(Number n) {
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) <= (double) (1L << 53)) {
                return (long) d;
            }
            return d;
        }
        // A Short or a Byte is widened to a long here, whereas the Realtime Database SDK's mapper
        // throws a DatabaseException for both and asks for int or long.
        return n.longValue();
    }

    // ---------------------------------------------------------------- node -> plain value

    /** Fresh Map / List / primitive copy; maps keyed 0..n (at least half filled) become Lists. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        boolean array = true;
        for (Object k : map.keySet()) {
            Integer i = intKey((String) k);
            if (i == null || i < 0) {
                array = false;
                break;
            }
            max = Math.max(max, i);
        }
        if (array && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<?, ?> e : map.entrySet()) {
                list.set(Integer.parseInt((String) e.getKey()), toPlain(e.getValue()));
            }
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            out.put((String) e.getKey(), toPlain(e.getValue()));
        }
        return out;
    }

    // ---------------------------------------------------------------- node -> typed value

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object node, Class<T> type) {
        return (T) convert(node, type);
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object node, Type type) {
        Class<?> raw = rawClass(type);
        if (node == null) {
            return null;
        }
        if (raw == Object.class) {
            return toPlain(node);
        }
        if (raw == String.class) {
            if (node instanceof String) {
                return node;
            }
            throw mismatch(node, raw);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (node instanceof Boolean) {
                return node;
            }
            throw mismatch(node, raw);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            if (node instanceof Number) {
                return convertNumber((Number) node, raw);
            }
            throw mismatch(node, raw);
        }
        if (raw.isEnum()) {
            if (node instanceof String) {
                for (Object c : raw.getEnumConstants()) {
                    if (((Enum<?>) c).name().equals(node)) {
                        return c;
                    }
                }
                throw new DatabaseException("Could not find enum value of " + raw.getName() + " for value \"" + node + "\"");
            }
            throw mismatch(node, raw);
        }
        if (!(node instanceof Map)) {
            throw mismatch(node, raw);
        }
        Map<?, ?> map = (Map<?, ?>) node;
        if (Map.class.isAssignableFrom(raw)) {
            Type valueType = typeArgument(type, 1);
            Map<String, Object> out = raw.isAssignableFrom(HashMap.class) ? new HashMap<>()
                    : (Map<String, Object>) newInstance(raw);
            for (Map.Entry<?, ?> e : map.entrySet()) {
                out.put((String) e.getKey(), convert(e.getValue(), valueType));
            }
            return out;
        }
        // Arrays and Sets are filled here from maps keyed by integers, whereas the Realtime
        // Database SDK's mapper throws a DatabaseException when asked to read into them and reads
        // only into Lists.
        if (Collection.class.isAssignableFrom(raw) || raw.isArray()) {
            List<String> keys = new ArrayList<>();
            for (Object k : map.keySet()) {
                Integer i = intKey((String) k);
                if (i == null || i < 0) {
                    throw new DatabaseException("Expected a List while deserializing, but got a Map with key " + k);
                }
                keys.add((String) k);
            }
            Collections.sort(keys, KEY_ORDER);
            int size = keys.isEmpty() ? 0 : Integer.parseInt(keys.get(keys.size() - 1)) + 1;
            Type elementType = raw.isArray() ? componentType(type) : typeArgument(type, 0);
            List<Object> list = new ArrayList<>(Collections.nCopies(size, null));
            for (String k : keys) {
                list.set(Integer.parseInt(k), convert(map.get(k), elementType));
            }
            if (raw.isArray()) {
                Object array = Array.newInstance(rawClass(elementType), size);
                for (int i = 0; i < size; i++) {
                    if (list.get(i) != null) {
                        Array.set(array, i, list.get(i));
                    }
                }
                return array;
            }
            if (raw.isAssignableFrom(ArrayList.class)) {
                return list;
            }
            Collection<Object> out = raw.isAssignableFrom(HashSet.class) ? new HashSet<>()
                    : (Collection<Object>) newInstance(raw);
            out.addAll(list);
            return out;
        }
        return toBean(map, raw);
    }

    private static Object toBean(Map<?, ?> map, Class<?> raw) {
        Bean bean = Bean.of(raw);
        Object target = newInstance(raw);
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String name = (String) e.getKey();
            Method setter = bean.setters.get(name);
            Field field = setter == null ? bean.writableFields.get(name) : null;
            if (setter != null) {
                Type t = setter.getGenericParameterTypes()[0];
                Object v = convert(e.getValue(), t);
                if (v != null || !setter.getParameterTypes()[0].isPrimitive()) {
                    invoke(setter, target, v);
                }
            } else if (field != null) {
                Object v = convert(e.getValue(), field.getGenericType());
                if (v != null || !field.getType().isPrimitive()) {
                    try {
                        field.set(target, v);
                    } catch (IllegalAccessException ex) {
                        throw new DatabaseException("Could not set field " + name, ex);
                    }
                }
            }
            // Unknown properties are ignored.
        }
        return target;
    }

    private static Object convertNumber(Number n, Class<?> raw) {
        if (raw == double.class || raw == Double.class) {
            return n.doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return n.floatValue();
        }
        if (raw == Number.class) {
            return n;
        }
        if (!(n instanceof Long)) {
            throw new DatabaseException("Failed to convert a value of type " + n.getClass().getName()
                    + " to " + raw.getName());
        }
        long l = n.longValue();
        if (raw == long.class || raw == Long.class) {
            return l;
        }
        if (raw == int.class || raw == Integer.class) {
            if (l == (int) l) {
                return (int) l;
            }
        } else if (raw == short.class || raw == Short.class) {
            if (l == (short) l) {
                return (short) l;
            }
        } else if (raw == byte.class || raw == Byte.class) {
            if (l == (byte) l) {
                return (byte) l;
            }
        }
        throw new DatabaseException("Numeric value " + l + " out of range for " + raw.getName());
    }

    private static DatabaseException mismatch(Object node, Class<?> raw) {
        String kind = node instanceof Map ? "a Map" : "a value of type " + node.getClass().getName();
        return new DatabaseException("Failed to convert " + kind + " to " + raw.getName());
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class; // type variables
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                return args[index];
            }
        }
        return Object.class;
    }

    private static Type componentType(Type type) {
        if (type instanceof GenericArrayType) {
            return ((GenericArrayType) type).getGenericComponentType();
        }
        return rawClass(type).getComponentType();
    }

    private static Object newInstance(Class<?> raw) {
        if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            throw new DatabaseException("Cannot create an instance of abstract type " + raw.getName());
        }
        try {
            Constructor<?> c = raw.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + raw.getName()
                    + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not create an instance of " + raw.getName(), e);
        }
    }

    private static Object invoke(Method m, Object target, Object... args) {
        try {
            return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new DatabaseException("Failed to call " + m.getName(), cause);
        }
    }

    private static Object read(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new DatabaseException("Could not read field " + f.getName(), e);
        }
    }

    // ---------------------------------------------------------------- bean introspection

    /** The mapped properties of one class, found once and cached. */
    private static final class Bean {
        private static final Map<Class<?>, Bean> CACHE = new ConcurrentHashMap<>();

        final Map<String, Method> getters = new LinkedHashMap<>();
        final Map<String, Field> publicFields = new LinkedHashMap<>();
        final Map<String, Method> setters = new HashMap<>();
        /** Public fields, then other non-static, non-final declared fields not already covered. */
        final Map<String, Field> writableFields = new HashMap<>();

        static Bean of(Class<?> c) {
            Bean b = CACHE.get(c);
            if (b == null) {
                b = new Bean(c);
                CACHE.put(c, b);
            }
            return b;
        }

        private Bean(Class<?> c) {
            Set<String> excluded = new HashSet<>();
            for (Method m : c.getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) || m.isBridge() || m.isSynthetic()
                        || m.getDeclaringClass() == Object.class) {
                    continue;
                }
                String n = m.getName();
                String prop = null;
                boolean getter = false;
                if (m.getParameterTypes().length == 0 && m.getReturnType() != void.class) {
                    if (n.startsWith("get") && n.length() > 3) {
                        prop = propertyName(n.substring(3));
                        getter = true;
                    } else if (n.startsWith("is") && n.length() > 2
                            && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                        prop = propertyName(n.substring(2));
                        getter = true;
                    }
                } else if (m.getParameterTypes().length == 1 && n.startsWith("set") && n.length() > 3) {
                    prop = propertyName(n.substring(3));
                }
                if (prop == null) {
                    continue;
                }
                if (m.isAnnotationPresent(Exclude.class)) {
                    excluded.add(prop);
                } else if (getter) {
                    getters.put(prop, m);
                } else if (!setters.containsKey(prop)) {
                    setters.put(prop, m);
                }
            }
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    String name = f.getName();
                    if (f.isAnnotationPresent(Exclude.class)) {
                        excluded.add(name);
                        continue;
                    }
                    if (Modifier.isPublic(mod)) {
                        publicFields.put(name, f);
                        writableFields.put(name, f);
                    } else if (!Modifier.isFinal(mod) && !writableFields.containsKey(name)) {
                        f.setAccessible(true);
                        writableFields.put(name, f);
                    }
                }
            }
            getters.keySet().removeAll(excluded);
            setters.keySet().removeAll(excluded);
            publicFields.keySet().removeAll(excluded);
            writableFields.keySet().removeAll(excluded);
        }

        /** "UserId" -> "userId", "URL" -> "url": the leading capitals are lower-cased. */
        private static String propertyName(String s) {
            char[] ch = s.toCharArray();
            for (int i = 0; i < ch.length && Character.isUpperCase(ch[i]); i++) {
                if (i > 0 && i + 1 < ch.length && Character.isLowerCase(ch[i + 1])) {
                    break;
                }
                ch[i] = Character.toLowerCase(ch[i]);
            }
            return new String(ch);
        }
    }
}
