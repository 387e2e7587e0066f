/*
 * Runs one of two jobs, fixed by which constructor was used: kind 0 forwards a completer and a
 * flag to the torch controller's a method, and kind 1 configures the app's notification delegate.
 * Kind 1 continues only when the calling uid matches the application's uid. It then records
 * proxy_notification_initialized in shared preferences and calls one of two helpers on the
 * NotificationManager, chosen by the flag and the current delegate. Its task completion source is
 * completed with null in the finally block, even on the early return or a thrown exception.
 */
package androidx.camera.camera2.internal;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.util.Log;

/**
 * Runs either a torch request or the notification delegate setup, as chosen by the constructor.
 */
public final class a1 implements Runnable {
        /**
         * 0 selects the torch job and 1 the notification job; run treats any value other than 0 as
         * the notification job.
         */
        public final int a;
        public final Object c;
        public final boolean b;

        public final Object d;

        public a1(b1 torchController, androidx.concurrent.futures.c.a completer, boolean enabled) {
            this.a = 0;
            this.c = torchController;
            this.d = completer;
            this.b = enabled;
        }

        public a1(Context context, boolean enabled, com.google.android.gms.tasks.g taskCompletionSource) {
            this.a = 1;
            this.c = context;
            this.b = enabled;
            this.d = taskCompletionSource;
        }

        @Override
        public final void run() {
            int kind = this.a;
            boolean flag = this.b;
            Object payload = this.d;
            Object target = this.c;
            switch (kind) {
                case 0:
                    ((b1) target).a((androidx.concurrent.futures.c.a) payload, flag);
                    return;
                default:
                    Context context = (Context) target;
                    com.google.android.gms.tasks.g taskCompletionSource = (com.google.android.gms.tasks.g) payload;
                    try {
                        // On a uid mismatch nothing is written and only an error is logged, while
                        // the finally block still completes the task.
                        if (Binder.getCallingUid() != context.getApplicationInfo().uid) {
                            Log.e("FirebaseMessaging", "error configuring notification delegate for package " + context.getPackageName());
                            return;
                        }
                        SharedPreferences.Editor editor = com.google.firebase.messaging.z.a(context).edit();
                        editor.putBoolean("proxy_notification_initialized", true);
                        editor.apply();
                        NotificationManager notificationManager = (NotificationManager) androidx.core.view.accessibility.h.e(context);
                        // With the flag false, q0.f runs only when the current delegate equals
                        // com.google.android.gms; any other delegate, or none, is left alone.
                        if (flag) {
                            androidx.appcompat.widget.x.e(notificationManager);
                        } else if ("com.google.android.gms".equals(notificationManager.getNotificationDelegate())) {
                            androidx.core.view.q0.f(notificationManager);
                        }
                        return;
                    } finally {
                        taskCompletionSource.e(null);
                    }
            }
        }
    }
