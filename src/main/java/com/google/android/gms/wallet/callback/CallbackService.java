/*
 * A base Service that binds clients through a Messenger on the main looper and keeps a cached
 * thread pool. Subclasses implement handleCallback for each CallbackInput.
 */
package com.google.android.gms.wallet.callback;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import com.google.android.gms.common.util.VisibleForTesting;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CallbackService extends Service {
  @VisibleForTesting public ExecutorService executor;
  /**
   * Created here and again in onCreate. onBind returns the binder of whichever instance is
   * current.
   */
  public Messenger messenger = new Messenger(new CallbackHandler(this, Looper.getMainLooper()));

  public abstract void handleCallback(CallbackInput input);

  @Override
  public void onCreate() {
    super.onCreate();
    messenger = new Messenger(new CallbackHandler(this, Looper.getMainLooper()));
    // The executor is null until onCreate runs. The cached pool makes threads on demand and reuses
    // idle ones, and the unconfigurable wrapper stops callers from casting it back to change pool
    // settings.
    executor = Executors.unconfigurableExecutorService(Executors.newCachedThreadPool());
  }
  @Override
  public IBinder onBind(Intent intent) {
    return messenger.getBinder();
  }
}
