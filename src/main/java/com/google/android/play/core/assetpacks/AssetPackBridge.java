/*
 * Declares the operations callers use to register, query, download, remove and clear packs, and to
 * report chunk transfers and session failures by session id, module name, chunk number and slice
 * id. Four of them return a com.google.android.gms.tasks.F rather than a plain value.
 */
package com.google.android.play.core.assetpacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface AssetPackBridge {
    void clearPacks();

    void deleteSession(int sessionId);

    com.google.android.gms.tasks.F getChunkFileDescriptor(String moduleName, int sessionId, int chunkNumber, String sliceId);

    com.google.android.gms.tasks.F getPackStates(List packNames, a1 listener, HashMap extras);

    com.google.android.gms.tasks.F registerPacks(HashMap packs);

    void removePack(String packName);

    void removePacks(List packNames);

    void reportChunkTransferred(String moduleName, int sessionId, int chunkNumber, String sliceId);

    void reportSessionFailed(int sessionId, String moduleName);

    com.google.android.gms.tasks.F startDownload(ArrayList packNames, HashMap extras);
}
