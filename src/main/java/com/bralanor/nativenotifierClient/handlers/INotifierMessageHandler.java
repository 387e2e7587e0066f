/*
 * Callbacks a client supplies to receive parsed add and delete messages, socket reconnect notices
 * and errors from the notifier.
 */
package com.bralanor.nativenotifierClient.handlers;

import com.bralanor.nativenotifierClient.util.NotifierAddObject;
import com.bralanor.nativenotifierClient.util.NotifierDeleteObject;

public interface INotifierMessageHandler {
	public void addMessages(NotifierAddObject msgObj);

	public void deleteMessages(NotifierDeleteObject msgObj);

	public void onSocketReconnected();

	public void errorCallback(Throwable t);
}
