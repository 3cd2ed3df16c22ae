// Stand-in for Firebase Cloud Messaging (not served on Maven Central): subscribed topics stay in
// memory (subscribedTopics) for tests to read; nothing leaves the machine.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public final Set<String> subscribedTopics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Returns nothing here; Firebase returns a Task.
     */
    public synchronized void subscribeToTopic(String topic) {
        subscribedTopics.add(topic);
    }
}
