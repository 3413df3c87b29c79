package com.ralvotor.whitelabel.other.fcm.fcmNotification;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * The app's push receiver. Its class name also names the preference file that holds the breaking
 * news timestamps ("breaking_sent_on", "breaking_time_to_be_saved").
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
}
