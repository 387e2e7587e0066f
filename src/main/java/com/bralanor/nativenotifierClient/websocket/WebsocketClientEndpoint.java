/*
 * Opens the notifier WebSocket with a NotifierAdapter as its listener, retrying failed connects,
 * and sends text to the server over the current socket. The adapter reports each new socket
 * through onSocketConnected, so webSocket follows the socket the adapter makes when it reconnects.
 * Failures in the constructor are only logged, which leaves webSocket null; sendMessage then logs
 * and drops every message.
 */
package com.bralanor.nativenotifierClient.websocket;

import com.bralanor.nativenotifierClient.config.ConfigProps;
import com.bralanor.nativenotifierClient.handlers.INotifierMessageHandler;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebsocketClientEndpoint implements SocketConnectedCallback {

  private final Logger logger = LoggerFactory.getLogger(WebsocketClientEndpoint.class);
  private NotifierAdapter notifierAdapter;
  WebSocket webSocket;
  /**
   * Retries used by connect; reset to 0 after a successful connect.
   */
  private int reAtteptcounter = 0;

  private int maxAttemptsCount;
  private long delay;

  public WebsocketClientEndpoint(final String ws_uri, final long userId,
                                 final int channel,
                                 final INotifierMessageHandler notifierMessageHandler,
                                 final ConfigProps configProps, String appVersion, int buildFlavorCode, String ssid) {
    logger.info("Notifier::::::Opening the Websocket Connection!!!!!!!");
    try {
      this.maxAttemptsCount = configProps.getNumberOfReconnectAttempts();
      this.delay = configProps.getRetryDelay();
      webSocket = connect(ws_uri, userId, channel, notifierMessageHandler,
          configProps, false, appVersion, buildFlavorCode, ssid);

    } catch (final Exception e) {
      // Connect failures end here; the object is still built, with webSocket null.
      this.logger.error(e.getMessage(), e);

    }
  }

  /**
   * Each attempt builds a new adapter, so adapter state such as first-connect tracking starts
   * fresh. Only WebSocketException is retried, after sleeping delay ms, and other failures return
   * null. With maxAttemptsCount 2, the first failure raises the counter to 1 and retries, the
   * second raises it to 2 and retries, and the third sees 2 < 2 false and returns null: three
   * attempts.
   */
  private WebSocket connect(final String ws_uri,
                    final long userId,
                    final int channel,
                    final INotifierMessageHandler notifierMessageHandler,
                    final ConfigProps configProps,
                    final boolean reAttempt, String appVersion, int buildFlavorCode, String ssid) throws Exception {
    WebSocket websocket  = null;
    try{
    logger.debug("Reattempt counter is {}", reAtteptcounter);
    if (reAttempt) {
      Thread.sleep( delay);
    }
    notifierAdapter =
        new NotifierAdapter(userId,channel,
            notifierMessageHandler, configProps, appVersion, buildFlavorCode, ssid);

    final WebSocketFactory factory = new WebSocketFactory();

    final URI uri = new URI(ws_uri);
    // Uses the URI's host as the TLS SNI server name.
    factory.setServerNames(new String[] { uri.getHost() });

    websocket = factory.createSocket(ws_uri, factory.getConnectionTimeout());
    websocket.addListener(notifierAdapter);
    websocket.connect();
    this.reAtteptcounter = 0;
    // The first socket reaches webSocket through the return value; the callback covers the sockets
    // the adapter creates on reconnect.
    notifierAdapter.setSocketConnectedCallback(this);

  } catch (final WebSocketException e) {

    logger.error(e.getMessage(), e);
    websocket = null;
    if (reAtteptcounter < maxAttemptsCount) {
      this.reAtteptcounter++;
     websocket = connect( ws_uri, userId, channel, notifierMessageHandler, configProps, true, appVersion, buildFlavorCode, ssid);
    }
  } catch (final Exception e) {
    logger.error(e.getMessage(), e);
    websocket = null;
  } 
  return websocket;
}
  



  public NotifierAdapter getNotifierAdapter() {
    return notifierAdapter;
  }

  public WebSocket getWs() {
    return webSocket;
  }

  @Override
  public void onSocketConnected(WebSocket newSocket){
    if(newSocket != null){
      logger.info("Notifier:::::onSocketConnected ::: {}", newSocket.toString());
      // Compares identity, so the field is replaced only when a different socket object connects;
      // null is ignored.
      if((webSocket != null) && (newSocket == webSocket)){
        logger.info("Notifier:::::onSocketConnected ::: {}", "Same WebSocket");
      }
      else{
        logger.info("Notifier:::::onSocketConnected ::: {}", "Updating WebSocket");
        webSocket =  newSocket;
      }
    }
  }

  public void sendMessage(String message){
    logger.info("Notifier:::::Sending Message to Server ::: {}", message);
    // Logs and drops the message if no socket was ever connected.
    if (webSocket == null) {
      logger.error("Notifier:::::Sending Message failed ::: {}", "No WebSocket connected");
      return;
    }
    webSocket.sendText(message);
  }
}
