// Stand-in for Firebase Realtime Database: no server here; a small working in-memory JSON tree.
// Its content is read once from the JSON file named by the system property "firebase.database.json"
// (the tree starts empty without one). Writes stay in memory.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    /** Names the JSON file the tree is read from. */
    public static final String CONTENT_PROPERTY = "firebase.database.json";
    private static final String TAG = "FirebaseDatabase";

    private static FirebaseDatabase instance;

    private JsonElement root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(JsonElement root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(readContent(System.getProperty(CONTENT_PROPERTY)));
        }
        return instance;
    }

    /**
     * Ignores the app and returns the one shared instance, whereas the Firebase SDK keeps a
     * separate database for each FirebaseApp.
     */
    public static FirebaseDatabase getInstance(FirebaseApp app) {
        return getInstance();
    }

    /**
     * A file that cannot be read or parsed is logged rather than thrown, and the tree starts empty
     * as it does when no file is named.
     */
    private static JsonElement readContent(String file) {
        if (file == null || file.isEmpty()) {
            return new JsonObject();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement content = new JsonParser().parse(reader);
            return content.isJsonNull() ? new JsonObject() : content;
        } catch (Exception e) {
            Log.e(TAG, "Could not read the database content from " + file, e);
            return new JsonObject();
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        if (path != null) {
            for (String key : path.split("/")) {
                if (!key.isEmpty()) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    static JsonElement childOf(JsonElement element, String key) {
        if (element instanceof JsonObject) {
            return ((JsonObject) element).get(key);
        }
        if (element instanceof JsonArray) {
            int index = indexOf(key);
            JsonArray array = (JsonArray) element;
            return index >= 0 && index < array.size() ? array.get(index) : null;
        }
        return null;
    }

    private static int indexOf(String key) {
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JsonElement read(List<String> path) {
        JsonElement element = root;
        for (String key : path) {
            element = childOf(element, key);
        }
        return element == null ? null : element.deepCopy();
    }

    synchronized void write(List<String> path, Object value) {
        JsonElement newValue = new Gson().toJsonTree(value);
        List<Registration> affected = new ArrayList<>();
        List<JsonElement> before = new ArrayList<>();
        for (Registration registration : registrations) {
            if (isPrefix(registration.path, path) || isPrefix(path, registration.path)) {
                affected.add(registration);
                before.add(read(registration.path));
            }
        }
        if (path.isEmpty()) {
            root = newValue.isJsonNull() ? new JsonObject() : newValue;
        } else {
            JsonElement parent = root;
            for (String key : path.subList(0, path.size() - 1)) {
                JsonElement next = childOf(parent, key);
                if (!(next instanceof JsonObject) && !(next instanceof JsonArray)) {
                    next = new JsonObject();
                    put(parent, key, next);
                }
                parent = next;
            }
            put(parent, path.get(path.size() - 1), newValue);
        }
        for (int i = 0; i < affected.size(); i++) {
            Registration registration = affected.get(i);
            JsonElement after = read(registration.path);
            boolean changed = before.get(i) == null ? after != null : !before.get(i).equals(after);
            if (changed) {
                deliver(registration, after);
            }
        }
    }

    private static void put(JsonElement container, String key, JsonElement value) {
        if (container instanceof JsonArray && indexOf(key) >= 0 && indexOf(key) < ((JsonArray) container).size()) {
            ((JsonArray) container).set(indexOf(key), value.isJsonNull() ? JsonNull.INSTANCE : value);
        } else if (container instanceof JsonObject) {
            if (value.isJsonNull()) {
                ((JsonObject) container).remove(key);
            } else {
                ((JsonObject) container).add(key, value);
            }
        }
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    /**
     * When once is set, the listener is not kept, so it gets only the current value, as a
     * single-value listener does in the SDK.
     */
    synchronized void addListener(List<String> path, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(path, listener, once);
        if (!once) {
            registrations.add(registration);
        }
        deliver(registration, read(path));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.path.equals(path)) {
                registration.active = false;
                registrations.remove(registration);
            }
        }
    }

    private void deliver(final Registration registration, JsonElement value) {
        final DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, registration.path), value);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    registration.listener.onDataChange(snapshot);
                }
            }
        });
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean once;
        volatile boolean active = true;

        Registration(List<String> path, ValueEventListener listener, boolean once) {
            this.path = new ArrayList<>(path);
            this.listener = listener;
            this.once = once;
        }
    }
}
