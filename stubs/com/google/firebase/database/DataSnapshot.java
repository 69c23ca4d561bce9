// Stand-in for Firebase Realtime Database: an immutable copy of the data at one location of the
// in-memory tree; getValue(Class) maps it with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final JsonElement value;

    DataSnapshot(DatabaseReference ref, JsonElement value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null && !value.isJsonNull()
                && !(value instanceof JsonObject && ((JsonObject) value).size() == 0);
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        JsonElement element = value;
        for (String key : FirebaseDatabase.split(path)) {
            element = FirebaseDatabase.childOf(element, key);
        }
        return new DataSnapshot(childRef, element);
    }

    public long getChildrenCount() {
        if (value instanceof JsonObject) {
            return ((JsonObject) value).size();
        }
        return value instanceof JsonArray ? ((JsonArray) value).size() : 0;
    }

    /** Plain Java value: Map, List, String, Long, Double or Boolean; null where nothing is stored. */
    public Object getValue() {
        return exists() ? toJava(value) : null;
    }

    /**
     * Maps the JSON with Gson, so Gson's field rules apply. The Firebase SDK uses its own class
     * mapper, which works through public fields and getters and needs a no-argument constructor.
     */
    public <T> T getValue(Class<T> valueType) {
        return exists() ? new Gson().fromJson(value, valueType) : null;
    }

    private static Object toJava(JsonElement element) {
        if (element instanceof JsonObject) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                map.put(entry.getKey(), toJava(entry.getValue()));
            }
            return map;
        }
        if (element instanceof JsonArray) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(toJava(item));
            }
            return list;
        }
        if (element instanceof JsonPrimitive) {
            JsonPrimitive primitive = (JsonPrimitive) element;
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                double number = primitive.getAsDouble();
                if (number == Math.rint(number) && Math.abs(number) < Long.MAX_VALUE) {
                    return primitive.getAsLong();
                }
                return number;
            }
            return primitive.getAsString();
        }
        return null;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
