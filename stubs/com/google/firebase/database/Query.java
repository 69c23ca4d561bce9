// Stand-in for Firebase Realtime Database: a location of the in-memory tree that value listeners
// can watch; callbacks arrive on the main thread as with the real SDK.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener, false);
        return listener;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }
}
