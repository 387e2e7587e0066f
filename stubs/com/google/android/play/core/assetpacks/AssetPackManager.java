// Stand-in for Play Asset Delivery's com.google.android.play.core.assetpacks.AssetPackManager
// (the asset-delivery library is not served here). With no Play Store to download from, a pack
// named P is "delivered" from the app's own assets folder P/: fetch copies it into
// filesDir/assetpacks/P and reports PENDING, DOWNLOADING, TRANSFERRING and COMPLETED (or FAILED
// when the assets hold no such folder) to the registered listeners on the main thread, a second
// of main-looper time after fetch returns.
package com.google.android.play.core.assetpacks;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssetPackManager {
    /** The error code Play reports for a pack the app does not have. */
    private static final int PACK_UNAVAILABLE = -2;
    /**
     * Play reports a fetch's states a while after fetch returns, so callers register their
     * listener just after fetch; each state arrives this long (of main-looper time) after it.
     */
    private static final long REPORT_DELAY_MS = 1000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();

    AssetPackManager(Context context) {
        this.context = context;
    }

    private File packDir(String packName) {
        return new File(new File(context.getFilesDir(), "assetpacks"), packName);
    }

    public AssetPackLocation getPackLocation(String packName) {
        File dir = packDir(packName);
        return dir.isDirectory() ? new AssetPackLocation(dir.getAbsolutePath()) : null;
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public void fetch(List<String> packNames) {
        for (String packName : packNames) {
            report(new AssetPackState(packName, AssetPackStatus.PENDING, 0, 0, 0));
            File target = packDir(packName);
            long size;
            try {
                String[] entries = context.getAssets().list(packName);
                if (entries == null || entries.length == 0) {
                    report(new AssetPackState(packName, AssetPackStatus.FAILED, PACK_UNAVAILABLE, 0, 0));
                    continue;
                }
                size = copy(context.getAssets(), packName, target);
            } catch (IOException e) {
                report(new AssetPackState(packName, AssetPackStatus.FAILED, PACK_UNAVAILABLE, 0, 0));
                continue;
            }
            report(new AssetPackState(packName, AssetPackStatus.DOWNLOADING, 0, size, size));
            report(new AssetPackState(packName, AssetPackStatus.TRANSFERRING, 0, size, size));
            report(new AssetPackState(packName, AssetPackStatus.COMPLETED, 0, size, size));
        }
    }

    public Task<Void> removePack(String packName) {
        deleteRecursively(packDir(packName));
        return Tasks.forResult(null);
    }

    private void report(final AssetPackState state) {
        mainHandler.postDelayed(() -> {
            for (AssetPackStateUpdateListener listener : listeners) {
                listener.onStateUpdate(state);
            }
        }, REPORT_DELAY_MS);
    }

    private static long copy(AssetManager assets, String assetPath, File target) throws IOException {
        String[] children = assets.list(assetPath);
        if (children != null && children.length > 0) {
            target.mkdirs();
            long size = 0;
            for (String child : children) {
                size += copy(assets, assetPath + "/" + child, new File(target, child));
            }
            return size;
        }
        target.getParentFile().mkdirs();
        long size = 0;
        try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                size += len;
            }
        }
        return size;
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
