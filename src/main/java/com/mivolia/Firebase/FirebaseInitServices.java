/*
 * Receives Firebase Cloud Messaging callbacks: each new registration token is written to the app
 * log after a fixed prefix, and each incoming message is only passed on to the base class.
 */
package com.mivolia.Firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mivolia.util.Logger;

/**
 * Firebase messaging service that logs newly issued tokens.
 */
public class FirebaseInitServices extends FirebaseMessagingService {

  String notificationLogPrefix =">>>NOTIFICATIONS ";
  @Override public void onNewToken(String token) {
    super.onNewToken(token);

    Logger.log(notificationLogPrefix +" OnNewToken " + token);

  }



  @Override public void onMessageReceived(RemoteMessage remoteMessage) {

    super.onMessageReceived(remoteMessage);

  }

  }
