/*
 * Listens to a notifier WebSocket and keeps the session alive. On each connect it sends an init
 * message. A heartBeatSetup message starts a Timer that runs HeartBeatTask at the interval the
 * server gives, and other JSON text goes to the handler as add or delete messages. On disconnect
 * it cancels the heartbeat timer and, unless setLoggedOut(true) was called, reconnects by
 * recreating the socket, retrying up to the configured count. Disconnects and errors are reported
 * to the handler through errorCallback.
 */
package com.bralanor.nativenotifierClient.websocket;

import com.bralanor.nativenotifierClient.config.ConfigProps;
import com.bralanor.nativenotifierClient.handlers.INotifierMessageHandler;
import com.bralanor.nativenotifierClient.tasks.HeartBeatTask;
import com.bralanor.nativenotifierClient.util.MessagePublisher;
import com.bralanor.nativenotifierClient.util.NotifierAddObject;
import com.bralanor.nativenotifierClient.util.NotifierDeleteObject;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifierAdapter extends WebSocketAdapter {

    /**
     * Failed reconnect attempts since the last successful connection; onConnected sets it back to
     * 0.
     */
    private int retryCount = 0;

    private final Logger logger = LoggerFactory.getLogger(NotifierAdapter.class);

    /**
     * Tells the first onConnected apart from later ones, so onSocketReconnected fires only after a
     * reconnect.
     */
    private boolean isFirstConnectionRequest = true;

    private INotifierMessageHandler notifierMessageHandler;

    /**
     * Heartbeat period in milliseconds, taken from the server's heartBeatSetup message; it is 0
     * until then.
     */
    private long heartBeatInterval;

    private long userId;
    private int channel;

    /**
     * Once true, disconnects skip reconnecting and incoming text closes the socket instead of
     * being handled.
     */
    private boolean isLoggedOut;
    private int maxAttempCounts;

    private long maxDelay;

    private String ssid;

    private int buildFlavorCode;

    private String appVersion;

    /**
     * Socket captured when heartBeatSetup arrives; the heartbeat task sends on it.
     */
    private WebSocket webSocket;

    /**
     * Current heartbeat timer; a cancelled Timer cannot be reused, so each scheduling creates a
     * new one.
     */
    Timer timer;
    SocketConnectedCallback socketConnectedCallback;

    public NotifierAdapter(long userId,int channel, INotifierMessageHandler notifierMessageHandler, ConfigProps configProps, String appVersion, int buildFlavorCodem, String ssidCookie) {
        this.userId = userId;
        this.channel=channel;
        this.notifierMessageHandler = notifierMessageHandler;
        this.maxAttempCounts = configProps.getNumberOfReconnectAttempts();
        this.maxDelay = configProps.getRetryDelay();
        this.appVersion = appVersion;
        this.buildFlavorCode = buildFlavorCodem;
        this.ssid = ssidCookie;

    }


    /**
     * Starts heartbeats at once and then every heartBeatInterval ms. Timer rejects a period of 0
     * or less, so this must follow a heartBeatSetup message. HeartBeatTask receives userId,
     * channel and the socket as they are at this moment.
     */
    private void scheduleTimerTask() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new HeartBeatTask(webSocket,userId,channel), 0, heartBeatInterval);
    }

    /**
     * Runs on the calling thread. Each failure other than an interrupt adds one to retryCount and
     * tries again after maxDelay, until retryCount reaches maxAttempCounts.
     */
    private void tryReconnect(final WebSocket webSocket, final long delay) {
        logger.info("Reconnecting at {}, attempt {} of {}", System.currentTimeMillis(), retryCount, maxAttempCounts);
        try {
            // Clears any pending interrupt so the sleep runs its full delay, then restores the
            // flag once the sleep is over.
            boolean interrupted = Thread.interrupted();
            Thread.sleep(delay);
            if (interrupted) {
                Thread.currentThread().interrupt();
            }

            // A socket that has closed cannot connect again, so recreate builds a new one with the
            // same settings.
            webSocket.recreate().connect();

        } catch (final InterruptedException e) {
            // An interrupt ends the retries without counting an attempt.
            Thread.currentThread().interrupt();
            logger.error(e.getMessage(), e);
        } catch (final Exception e) {
            logger.error(e.getMessage(), e);
            retryCount++;
            if (retryCount < maxAttempCounts) {
                // With maxAttempCounts 3 and retryCount 0, failures take the count to 1 and then
                // 2, each retried, and the third failure takes it to 3, which stops: three connect
                // attempts in all.
                tryReconnect(webSocket, maxDelay);
            }
        }
    }

    public NotifierAdapter getNotifierAdapterInstance() {
        return this;
    }


    public boolean isLoggedOut() {
        return isLoggedOut;
    }

    @Override
    public void onConnected(final WebSocket websocket, final Map<String, List<String>> headers) throws
            Exception {
        try {
            logger.debug("Notifier::::::Opened the Websocket Connection Successfully!!!!!!!");
            // Lets the owner switch to this socket, which is a different object after a reconnect.
            if(socketConnectedCallback!=null){
                socketConnectedCallback.onSocketConnected(websocket);
            }
            retryCount = 0;
            // Sent on every connection, reconnects included.
            MessagePublisher.sendInitMessage(websocket, userId, channel, appVersion, buildFlavorCode, ssid);
            if (isFirstConnectionRequest) {
                isFirstConnectionRequest = false;
            } else {
                notifierMessageHandler.onSocketReconnected();
            }
        } catch (Exception e) {
            // A failure here is logged and passed to errorCallback rather than thrown back to the
            // library.
            logger.error(e.getMessage(), e);
            notifierMessageHandler.errorCallback(e);
        }
    }

    @Override
    public void onDisconnected(final WebSocket websocket, final WebSocketFrame serverCloseFrame,
                               final WebSocketFrame clientCloseFrame,
                               final boolean closedByServer) throws Exception {
        logger.debug("Notifier::::::Inside On Disconnected Method");
        logger.debug("serverCloseFrame  :: " + serverCloseFrame);
        logger.debug("Client Close frame  :: " + clientCloseFrame);
        logger.debug("Closed By Server :: " + closedByServer);
        //Raise Exception Alerts for Disconnect
        notifierMessageHandler.errorCallback(new Exception("NOTIFIER-DIS"));
        // The heartbeat task holds the old socket, so it stops here; a new timer starts only when
        // the next heartBeatSetup arrives.
        if (timer != null) {
            timer.cancel();
        }
        websocket.disconnect();
        if (!isLoggedOut) {
            // The reconnect runs on this callback's thread and blocks it through all sleeps and
            // retries.
            tryReconnect(websocket, maxDelay);
        }
    }

    @Override
    public void onError(final WebSocket websocket, final WebSocketException cause) throws Exception {
        logger.debug("Notifier::::::Inside On Error Method");
        //Raise Exception Alerts for Errors
        notifierMessageHandler.errorCallback(new Exception("NOTIFIER-SERVER-ERROR"));
        // Unlike onDisconnected, this method does not start a reconnect.
        if (timer != null) {
            timer.cancel();
        }
        websocket.disconnect();


    }

    @Override
    public void onTextMessage(final WebSocket websocket, final String message) {


        if (!isLoggedOut) {
            System.out.println("Message from Notifier is " + message);
            logger.debug("Notifier::::::Message from Notifier Socket is {}", message);


            JSONObject msg = null;
            try {
                msg = new JSONObject(message);

                // Routing: heartbeatres is ignored, heartBeatSetup starts heartbeats, a
                // zoneDataList key means added messages, and any other JSON is treated as a
                // delete.
                if (msg.has("messageType")
                        && msg.get("messageType").toString()
                        .equals("heartbeatres")) {

                    // heartbeat responses need no handling
                } else if (msg.has("messageType") && msg.get("messageType")
                        .toString()
                        .equals("heartBeatSetup")) {

                    // For {"heartBeatIntervalInMilliSeconds":30000} the task runs at once and then
                    // every 30000 ms.
                    heartBeatInterval =
                            Long.valueOf(msg.get("heartBeatIntervalInMilliSeconds").toString());

                    logger.debug("Interval is {}", heartBeatInterval);
                    this.webSocket=websocket;
                    scheduleTimerTask();

                } else if (msg.has("zoneDataList")) {

                    NotifierAddObject notifierAddObject = new NotifierAddObject(msg.toString());
                    notifierMessageHandler.addMessages(notifierAddObject);
                } else {
                    NotifierDeleteObject notifierDeleteObject = new NotifierDeleteObject(msg.toString());
                    notifierMessageHandler.deleteMessages(notifierDeleteObject);
                }
            } catch (Exception e) {
                // Malformed JSON and handler failures are logged, and the message is dropped.
                logger.error(e.getMessage(), e);
            }

        } else {
            // After logout any incoming message closes the socket.
            if (websocket != null)
                websocket.disconnect();
        }
    }

    /**
     * HeartBeatTask keeps the channel it was built with, so the timer is replaced to send the new
     * channel.
     */
    public void scheduleTimerTaskWithUpdatedChannel(int channel){
        this.channel = channel;
        timer.cancel();
        scheduleTimerTask();
    }

    public void setLoggedOut(boolean isLoggedOut) {
        this.isLoggedOut = isLoggedOut;
    }

    public void setSocketConnectedCallback(SocketConnectedCallback socketConnectedCallback){
        this.socketConnectedCallback = socketConnectedCallback;
    }



}
