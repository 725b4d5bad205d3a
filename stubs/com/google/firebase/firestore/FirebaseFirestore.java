// Stand-in for Firebase Firestore: an in-memory store, one per process. Documents are field maps
// kept under their path, e.g. "article/42" or "users/a@b.c/like/42", so sub-collections work the
// same as top-level ones. Objects become field maps through their public fields (Gson), with
// whole numbers kept as Long and other numbers as Double. Results come back as completed Tasks.
package com.google.firebase.firestore;

import com.google.gson.FieldAttributes;
import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Nothing here reaches a server or outlives the process, unlike Firestore, where data is stored
 * remotely and shared between devices.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private static final Gson gson = new GsonBuilder()
            .serializeNulls()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Only public fields are mapped; Firestore's own mapper also reads public
                    // getters and setters, which are ignored here.
                    return !f.hasModifier(Modifier.PUBLIC);
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    /** Document path -> fields. Guarded by this. */
    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private FirebaseFirestoreSettings settings;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    /**
     * The settings are kept but never read, so options such as offline persistence have no effect
     * in this stub.
     */
    public synchronized void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    // ---- the store ----

    /** A copy of the document's fields, or null when there is no such document. */
    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : copyMap(data);
    }

    synchronized void write(String path, Map<String, Object> data, boolean merge) {
        Map<String, Object> old = documents.get(path);
        if (merge && old != null) {
            // putAll replaces a nested map whole, whereas Firestore's merge keeps nested fields
            // that the new data does not name.
            old.putAll(copyMap(data));
        } else {
            documents.put(path, copyMap(data));
        }
    }

    /** Returns false when there is no such document. */
    synchronized boolean update(String path, String field, Object value) {
        Map<String, Object> data = documents.get(path);
        if (data == null) return false;
        if (value instanceof FieldValue) {
            long amount = ((FieldValue) value).amount;
            Object old = data.get(field);
            if (old instanceof Long) {
                data.put(field, (Long) old + amount);
            } else if (old instanceof Number) {
                data.put(field, ((Number) old).doubleValue() + amount);
            } else {
                data.put(field, amount);
            }
        } else {
            // The field name is used as a literal key, whereas Firestore reads a dotted name as a
            // path into nested maps.
            data.put(field, toStored(value));
        }
        return true;
    }

    synchronized void delete(String path) {
        documents.remove(path);
    }

    /** Copies of the documents directly inside the collection at collectionPath. */
    synchronized List<QueryDocumentSnapshot> documentsIn(String collectionPath) {
        List<QueryDocumentSnapshot> list = new ArrayList<>();
        String prefix = collectionPath + "/";
        // Results follow HashMap order, unlike Firestore, which orders query results by document
        // ID by default.
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            String path = entry.getKey();
            if (path.startsWith(prefix) && path.indexOf('/', prefix.length()) < 0) {
                String id = path.substring(prefix.length());
                list.add(new QueryDocumentSnapshot(id, copyMap(entry.getValue())));
            }
        }
        return list;
    }

    // ---- objects <-> field maps ----

    /** The fields of a POJO or map, as stored values. */
    static Map<String, Object> toMap(Object object) {
        JsonElement tree = gson.toJsonTree(object);
        if (!tree.isJsonObject()) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was " + object);
        }
        return fromJsonObject(tree.getAsJsonObject());
    }

    /** A single value (filter value, cursor value, update value) in its stored form. */
    static Object toStored(Object value) {
        if (value == null) return null;
        return fromJson(gson.toJsonTree(value));
    }

    static <T> T toObject(Map<String, Object> data, Class<T> valueType) {
        return gson.fromJson(gson.toJsonTree(data), valueType);
    }

    private static Map<String, Object> fromJsonObject(JsonObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            map.put(entry.getKey(), fromJson(entry.getValue()));
        }
        return map;
    }

    private static Object fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        if (element.isJsonObject()) return fromJsonObject(element.getAsJsonObject());
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) list.add(fromJson(item));
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        if (primitive.isString()) return primitive.getAsString();
        Number number = primitive.getAsNumber();
        if (number instanceof Double || number instanceof Float) {
            return number.doubleValue();
        }
        return number.longValue();
    }

    private static Map<String, Object> copyMap(Map<String, Object> map) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            copy.put(entry.getKey(), copyValue(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static Object copyValue(Object value) {
        if (value instanceof Map) return copyMap((Map<String, Object>) value);
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<Object>) value) copy.add(copyValue(item));
            return copy;
        }
        return value;
    }
}
