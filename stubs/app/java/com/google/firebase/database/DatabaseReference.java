/* Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** The path is relative and may hold several segments split by '/'; empty segments are skipped. */
    public DatabaseReference child(String pathString) {
        List<String> longer = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                longer.add(segment);
            }
        }
        return new DatabaseReference(database, Collections.unmodifiableList(longer));
    }

    /** The last path segment, or null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Posts the current value to the listener on the main looper now, and again on each change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    /** Stores a copy of value (Map, String, Number, Boolean; null removes the node). */
    public void setValue(Object value) {
        database.write(path, value);
    }
}
