/*
 * Gson reader for Action that turns the integer JSON value into the enum through fromKey. Keys
 * other than 1 and 2 give null, and a value that is not a number makes getAsInt throw.
 */
package com.bralanor.nativenotifierClient.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class ActionDeserializer implements JsonDeserializer<NotifierSendData.Message.Value.Action> {

    @Override
    public NotifierSendData.Message.Value.Action deserialize(JsonElement json, Type typeOfT,
                                                  JsonDeserializationContext context) throws JsonParseException
    {
        return NotifierSendData.Message.Value.Action.fromKey(json.getAsInt());
    }

}
