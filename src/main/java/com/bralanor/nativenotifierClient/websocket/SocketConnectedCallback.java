/*
 * Reports each socket the adapter's connection opens to the object that owns it.
 */
package com.bralanor.nativenotifierClient.websocket;

import com.neovisionaries.ws.client.WebSocket;

public interface SocketConnectedCallback {
  void onSocketConnected(WebSocket newSocket);
}
