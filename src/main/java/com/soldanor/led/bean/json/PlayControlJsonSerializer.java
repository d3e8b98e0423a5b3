/*
 * Turns a PlayControl into a JSON object whose keys depend on its mode, with timeMode always
 * written first.
 */
package com.soldanor.led.bean.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class PlayControlJsonSerializer implements JsonSerializer<PlayControl> {

    @Override
    public JsonElement serialize(PlayControl src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject props = new JsonObject();
        props.addProperty("timeMode", src.getTimeMode());

        // Modes are checked in the order fixDate, fixLength, sequence; a mode matching none of
        // them yields an object holding only timeMode.
        if (src.isModeFixDate()) {
            props.addProperty("cmpDate", src.isCmpDate());
            props.addProperty("cmpTime", src.isCmpTime());
            props.add("beginTime", context.serialize(src.getBeginTime()));
            props.add("endTime", context.serialize(src.getEndTime()));
        } else if (src.isModeFixLength()) {
            props.addProperty("timeLong", src.getTimeLong());
        } else if (src.isModeSequence()) {
            // Sequence mode ignores the stored timeLong and always writes 0.
            props.addProperty("timeLong", 0);
        }

        return props;
    }
}
