/*
 * Gson writer for Action that emits its integer key, so shown becomes 1 and closed becomes 2,
 * matching what ActionDeserializer reads back.
 */
package com.bralanor.nativenotifierClient.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class ActionSerializer implements JsonSerializer<NotifierSendData.Message.Value.Action>
{

    @Override
    public JsonElement serialize(NotifierSendData.Message.Value.Action src, Type typeOfSrc, JsonSerializationContext context)
    {
        return new JsonPrimitive(src.getKey());
    }

}
