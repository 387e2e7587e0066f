/*
 * Gson data model for outgoing notifier frames: an outer messageType plus a message string, which
 * sendMessage fills with a serialized Message holding a type and a Value. getGson builds a Gson
 * that reads and writes Action as its integer key.
 */
package com.bralanor.nativenotifierClient.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class NotifierSendData {

    String messageType;
    String message;

    public NotifierSendData(String messageType, String message) {
        this.messageType = messageType;
        this.message = message;
    }

    /**
     * Builds a new Gson on every call. The deserializer and the serializer are registered
     * separately for the same type, which covers both directions.
     */
    public static Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(NotifierSendData.Message.Value.Action.class, new ActionDeserializer());
        builder.registerTypeAdapter(NotifierSendData.Message.Value.Action.class, new ActionSerializer());
        return builder.create();
    }

    public static class Message{
        String type;
        Value value;

        public Message(String type, Value value) {
            this.type = type;
            this.value = value;
        }

        public static class Value{
            String trackingIdentifier;
            String eventType;
            String id;
            int userId;
            int channelId;
            int zoneId;

            public String getEventType() {
                return eventType;
            }

            /**
             * Zero means unset, and NotifierRequestHandler.sendMessage replaces it with the
             * current time.
             */
            public long getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
            }

            Action action;
            long timestamp;

            //VALID actions and their keys mentioned below
            public enum Action
            {
                shown(1),
                closed(2);
                final int key;
                Action(int key)
                {
                    this.key = key;
                }

                /**
                 * Linear search over the constants. An unknown key returns null rather than
                 * throwing, so a deserialized action is then null.
                 */
                public static Action fromKey(int key)
                {
                    for(Action action : Action.values())
                        if(action.getKey() == key)
                            return action;
                    return null;
                }

                public int getKey() {
                    return key;
                }
            }
        }
    }

}
