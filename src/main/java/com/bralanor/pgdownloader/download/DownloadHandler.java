/*
 * Declares a contract that turns a download request plus a tag into a response payload that must
 * not be null.
 */
package com.bralanor.pgdownloader.download;

import com.bralanor.pgdownloader.communication.events.DownloadRequest;
import com.bralanor.pgdownloader.communication.events.DownloadResponsePayload;

import org.jetbrains.annotations.NotNull;

public interface DownloadHandler {
    @NotNull
    DownloadResponsePayload handle(@NotNull DownloadRequest downloadRequest, @NotNull String tag);
}
