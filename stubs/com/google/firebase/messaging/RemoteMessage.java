// Stand-in for Firebase Cloud Messaging (not served on Maven Central): a received message.
package com.google.firebase.messaging;

public final class RemoteMessage {
}
