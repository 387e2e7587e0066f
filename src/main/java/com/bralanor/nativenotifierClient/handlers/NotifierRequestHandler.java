/*
 * Sends client requests to the notifier: initNotifierConn creates the WebsocketClientEndpoint and
 * records the channel, and the other methods write JSON frames to that endpoint's socket through
 * MessagePublisher. clientEndPoint and channel are the shared state, so initNotifierConn must
 * succeed before any other call. Only initNotifierConn rethrows; the rest log their errors and
 * return.
 */
package com.bralanor.nativenotifierClient.handlers;

import com.bralanor.nativenotifierClient.config.ConfigProps;
import com.bralanor.nativenotifierClient.util.MessagePublisher;
import com.bralanor.nativenotifierClient.util.NotifierSendData;
import com.bralanor.nativenotifierClient.websocket.WebsocketClientEndpoint;
import com.google.gson.Gson;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifierRequestHandler implements INotifierRequestHandler {

	private final Logger logger = LoggerFactory.getLogger(NotifierRequestHandler.class);

	WebsocketClientEndpoint clientEndPoint;
	
	/**
	 * Channel sent with zone requests; it changes only after a reinit frame has been sent.
	 */
	private int channel;

	@Override
	public void closeSession() {
		// The adapter is marked logged out before the socket call below. clientEndPoint must
		// already exist, or this throws NullPointerException; an endpoint whose socket never
		// connected has none to disconnect.
		clientEndPoint.getNotifierAdapter().setLoggedOut(true);
		if (clientEndPoint.getWs() != null) {
			clientEndPoint.getWs().disconnect();
		}
	}

	@Override
	public void initNotifierConn(String ntfrHostUri, long userId, int channelId, INotifierMessageHandler messageHandler,
							     ConfigProps configProps, String appVersion, int gameId, String sid) throws Exception {
		logger.debug("UserId is {}", userId);
		// Construction failures are logged and passed on to the caller, as the throws clause
		// says; clientEndPoint then stays null or keeps the previous endpoint, and channel is
		// unchanged.
		try {
			clientEndPoint = new WebsocketClientEndpoint(ntfrHostUri, userId, channelId, messageHandler, configProps, appVersion, gameId, sid);
			this.channel = channelId;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw e;
		}
	}

	@Override
	public void reinitNotifier(long updatedUserId, int updatedChannel) {
		// Skipped unless an endpoint with a socket exists. The adapter gets the new channel before
		// the reinit frame goes out, and errors are logged, not thrown.
		try {
			if (clientEndPoint != null && clientEndPoint.getWs() != null) {
				clientEndPoint.getNotifierAdapter().scheduleTimerTaskWithUpdatedChannel(updatedChannel);
				MessagePublisher.sendRequestForReinitSocket(clientEndPoint.getWs(), updatedUserId, updatedChannel);
				this.channel = updatedChannel;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	@Override
	public void sendMessage(String messageType, String message) {
		// The message JSON is parsed into Value, wrapped in a Message typed by its eventType and
		// serialized, and that string becomes the message field of the outer frame. Example:
		// {"eventType":"e","action":2} yields action closed and the current timestamp, and the
		// outer message holds the escaped text of {"type":"e","value":{...}}.
		try {
			Gson gson = NotifierSendData.getGson();

			NotifierSendData.Message.Value messageValue = gson.fromJson(message, NotifierSendData.Message.Value.class);
			// Zero, including an absent timestamp field, means unset and is replaced with the
			// current epoch milliseconds.
			if(messageValue.getTimestamp() == 0) messageValue.setTimestamp((new Date()).getTime());

			NotifierSendData.Message notifierMessage = new NotifierSendData.Message(messageValue.getEventType(), messageValue);
			String notifierMessageJson = gson.toJson(notifierMessage);

			NotifierSendData notifierSendData = new NotifierSendData(messageType, notifierMessageJson);
			String notifierSendDataJson = gson.toJson(notifierSendData);

			// A null socket drops the frame without notice; a null endpoint throws here and is
			// only logged.
			if (clientEndPoint.getWs() != null) {
				logger.debug("Notifier:::::::sendMessage: " + notifierSendDataJson);
				MessagePublisher.sendMessage(clientEndPoint.getWs(), notifierSendDataJson);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Wraps message as given, with no parsing, timestamp or re-encoding, unlike sendMessage.
	 */
	public void sendMessageGeneric(String messageType, String message) {
		try {

			NotifierSendData notifierSendData = new NotifierSendData(messageType, message);
			String notifierSendDataJson = NotifierSendData.getGson().toJson(notifierSendData);

			if (clientEndPoint.getWs() != null) {
				logger.debug("Notifier:::::::sendMessage: " + notifierSendDataJson);
				MessagePublisher.sendMessage(clientEndPoint.getWs(), notifierSendDataJson);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	@Override
	public void sendRequestForZone(long userId, int zone) {
		
		try {
			if(clientEndPoint.getWs() != null) {
				// Uses the channel stored at init or by the last reinitNotifier.
				MessagePublisher.sendRequestForZone(clientEndPoint.getWs(), userId, zone, channel);
			}
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
	}

}
