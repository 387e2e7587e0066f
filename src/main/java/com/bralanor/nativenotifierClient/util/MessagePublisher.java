/*
 * Static helpers that build the notifier's JSON control frames with org.json and send each one as
 * a single text frame on the given WebSocket. Every numeric field, including userId, channel,
 * zone, gameId and the millisecond timestamp, is sent as a string. @SneakyThrows lets checked
 * exceptions from these calls escape without being declared.
 */
package com.bralanor.nativenotifierClient.util;

import com.neovisionaries.ws.client.WebSocket;

import java.util.Date;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class MessagePublisher {
	@SneakyThrows
	public static void sendHeartBeatMessagesToNotifier(WebSocket ws, long userId, int channel) {

		JSONObject finalJson = new JSONObject();
		finalJson.put("messageType", "heartbeat");
		finalJson.put("userId", String.valueOf(userId));
		finalJson.put("channel", String.valueOf(channel));
		finalJson.put("timestamp", String.valueOf((new Date()).getTime()));

		ws.sendText(finalJson.toString());
	}

	@SneakyThrows
	public static void sendInitMessage(WebSocket ws, long userId, int channel, String appVersion, int gameId, String sid) {
		JSONObject finalJson = new JSONObject();
		finalJson.put("messageType", "initMessage");
		finalJson.put("userId", String.valueOf(userId));
		finalJson.put("channel", String.valueOf(channel));
		finalJson.put("timestamp", String.valueOf((new Date()).getTime()));
		finalJson.put("appVersion", appVersion);
		// The gameId is sent under the key primaryApp.
		finalJson.put("primaryApp", String.valueOf(gameId));
		finalJson.put("sessionId",sid);
		ws.sendText(finalJson.toString());
	}

	/**
	 * Sends message unchanged; callers build the full JSON themselves.
	 */
	public static void sendMessage(WebSocket ws, String message) {
		ws.sendText(message);
	}

	@SneakyThrows
	public static void sendRequestForReinitSocket(WebSocket ws, long updatedUserId, int updatedChannel) {
		// Carries no timestamp, unlike the heartbeat, init and zone frames.
		JSONObject finalJson = new JSONObject();
		finalJson.put("messageType", "reinitMessage");
		finalJson.put("channel", String.valueOf(updatedChannel));
		finalJson.put("userId", String.valueOf(updatedUserId));

		ws.sendText(finalJson.toString());

	}

	@SneakyThrows
	public static void sendRequestForZone(WebSocket ws, long userId, int zone, int channel) {
		JSONObject finalJson = new JSONObject();
		finalJson.put("messageType", "notifierRequest");
		finalJson.put("userId", String.valueOf(userId));
		finalJson.put("channel", String.valueOf(channel));
		finalJson.put("zone", String.valueOf(zone));
		finalJson.put("timestamp", String.valueOf((new Date()).getTime()));

		ws.sendText(finalJson.toString());
	}
}
