/*
 * TimerTask that sends one heartbeat frame per run through MessagePublisher, using the socket,
 * user and channel fixed at construction, so a changed channel needs a new task.
 */
package com.bralanor.nativenotifierClient.tasks;

import com.bralanor.nativenotifierClient.util.MessagePublisher;
import com.neovisionaries.ws.client.WebSocket;

import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeartBeatTask extends TimerTask {
	private WebSocket ws;
	private long userId;
	private int channel;

	private final Logger logger = LoggerFactory.getLogger(HeartBeatTask.class);

	public HeartBeatTask(WebSocket ws, long userId, int channel) {
		this.userId = userId;
		this.channel = channel;
		this.ws = ws;
	}

	@Override
	public void run() {
		logger.info("Sending HeartBeat Task");
		MessagePublisher.sendHeartBeatMessagesToNotifier(ws, userId, channel);
	}

}
