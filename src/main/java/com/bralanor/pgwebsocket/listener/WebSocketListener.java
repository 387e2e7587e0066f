/*
 * Receives error and close notifications for a connection id as integer codes, with variants that
 * also carry a message string.
 */
package com.bralanor.pgwebsocket.listener;

import org.jetbrains.annotations.NotNull;

public interface WebSocketListener {
    void onError(@NotNull final String connectionId, int error);

    void onErrorWithMessage(@NotNull final String connectionId, int error, @NotNull final String message);

    void onClose(@NotNull final String connectionId, int reason);

    void onCloseWithMessage(@NotNull final String connectionId, int reason, @NotNull final String message);
}
