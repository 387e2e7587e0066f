package com.bralanor.nativenotifierClient.handlers;

import com.bralanor.nativenotifierClient.config.ConfigProps;

/**
 * What a client of the notifier socket can ask: open, re-init, send, zone request and close.
 */
public interface INotifierRequestHandler {

    void closeSession();

    void initNotifierConn(String ntfrHostUri, long userId, int channelId, INotifierMessageHandler messageHandler,
                          ConfigProps configProps, String appVersion, int gameId, String sid) throws Exception;

    void reinitNotifier(long updatedUserId, int updatedChannel);

    void sendMessage(String messageType, String message);

    void sendRequestForZone(long userId, int zone);
}
