// Stand-in for firebase-messaging's FirebaseMessagingService, kept with the FirebaseMessaging
// stand-in (see README): a plain Service whose two callbacks do nothing; no message or token ever
// arrives by itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
