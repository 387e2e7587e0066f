// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which can't run
// on the JVM. It is a plain FrameLayout; unload() reports back through the lifecycle events as
// the engine does, and UnitySendMessage only logs the message.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    private final IUnityPlayerLifecycleEvents lifecycleEvents;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d(TAG, "UnitySendMessage " + gameObject + "." + method + " : " + message);
    }

    public View getView() {
        return this;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void unload() {
        if (lifecycleEvents != null) {
            lifecycleEvents.onUnityPlayerUnloaded();
        }
    }

    public void destroy() {
        removeAllViews();
    }
}
