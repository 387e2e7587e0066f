/*
 * Converts a list of DeviceInfoSnapshot to a UTF-8 JSON array of objects and back, using ten
 * string keys read from the key fields. encode and decode read the same key fields, so stored
 * bytes stay readable only while each field keeps its supplier. Both methods catch any Throwable
 * and pass either the value or the converted error to the same result helper, so callers get a
 * Result instead of an exception.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ComponentJsonCodec {

    /**
     * Each field yields one JSON key name through getValue on every use; the ninth key carries
     * state and the tenth carries maxSize.
     */
    public final kotlin.l firstKey = kotlin.g.b(DefaultValueProvider.instance);
    public final kotlin.l secondKey = kotlin.g.b(PlatformInfoSupplier.INSTANCE);
    public final kotlin.l thirdKey = kotlin.g.b(CodeKeySupplier.INSTANCE);
    public final kotlin.l fourthKey = kotlin.g.b(StartTimeKeySupplier.INSTANCE);
    public final kotlin.l fifthKey = kotlin.g.b(EndTimeKeySupplier.INSTANCE);
    public final kotlin.l sixthKey = kotlin.g.b(ClientSupplier.INSTANCE);
    public final kotlin.l seventhKey = kotlin.g.b(ProviderGetter.instance);
    public final kotlin.l eighthKey = kotlin.g.b(DeviceSupplier.INSTANCE);
    public final kotlin.l ninthKey = kotlin.g.b(StateKeySupplier.INSTANCE);
    public final kotlin.l tenthKey = kotlin.g.b(ServiceLocatorSupplier.INSTANCE);

    /**
     * The list is cast to List<DeviceInfoSnapshot> without a check, so an element of another type
     * throws a ClassCastException inside the try, which ends in an error result.
     */
    public final Result encode(List snapshots) {
        Object encoded;
        try {
            ArrayList maps = new ArrayList<>(kotlin.collections.s.m(snapshots, 10));

            for (DeviceInfoSnapshot event : (List<DeviceInfoSnapshot>) snapshots) {
                Pair labelPair = new Pair<>((String) firstKey.getValue(), event.label);
                Pair tagPair = new Pair<>((String) secondKey.getValue(), event.tag);
                Pair codePair = new Pair<>((String) thirdKey.getValue(), event.code);
                Pair startTimePair = new Pair<>((String) fourthKey.getValue(), event.startTime);
                Pair endTimePair = new Pair<>((String) fifthKey.getValue(), event.endTime);
                Pair durationPair = new Pair<>((String) sixthKey.getValue(), event.duration);
                Pair offsetPair = new Pair<>((String) seventhKey.getValue(), event.offset);
                Pair limitPair = new Pair<>((String) eighthKey.getValue(), event.limit);
                Pair statePair = new Pair<>((String) ninthKey.getValue(), event.state);
                // Builds one ten-entry map per snapshot; for example, a list of two snapshots
                // becomes a JSON array of two objects, each with the same ten keys.
                maps.add(kotlin.collections.I.f(labelPair, tagPair, codePair, startTimePair, endTimePair, durationPair, offsetPair, limitPair, statePair, new Pair<>((String) tenthKey.getValue(), event.maxSize)));
            }

            // Serialization and UTF-8 encoding both run inside the try, so a failure in either
            // becomes an error result.
            encoded = new JSONArray(maps).toString().getBytes(Charsets.UTF_8);
        } catch (Throwable error) {
            encoded = kotlin.k.a(error);
        }

        return androidx.camera.video.s.h(encoded);
    }

    public final Result decode(byte[] bytes) {
        Object decoded;
        try {
            // Bytes are read as UTF-8, matching encode; text that is not a JSON array throws and
            // reaches the catch.
            JSONArray jsonArray = new JSONArray(new String(bytes, Charsets.UTF_8));
            kotlin.ranges.d range = kotlin.ranges.j.i(0, jsonArray.length());
            ArrayList objects = new ArrayList<>();
            kotlin.ranges.e iterator = range.iterator();

            while (iterator.c) {
                // An element that is not a JSON object makes getJSONObject throw, which fails the
                // whole decode instead of skipping that element.
                JSONObject element = jsonArray.getJSONObject(iterator.a());
                if (element != null) {
                    objects.add(element);
                }
            }

            ArrayList snapshots = new ArrayList<>(kotlin.collections.s.m(objects, 10));

            for (JSONObject jsonObject : (ArrayList<JSONObject>) objects) {
                // The tenth key's value is passed to the constructor with the other eight keyed
                // values, while the ninth key (state) is not among the arguments and is set
                // afterwards.
                DeviceInfoSnapshot snapshot = new DeviceInfoSnapshot(
                        com.facebook.yoga.b.k((String) firstKey.getValue(), jsonObject),
                        com.facebook.yoga.b.k((String) secondKey.getValue(), jsonObject),
                        com.facebook.yoga.b.i((String) thirdKey.getValue(), jsonObject),
                        com.facebook.yoga.b.j((String) fourthKey.getValue(), jsonObject),
                        com.facebook.yoga.b.j((String) fifthKey.getValue(), jsonObject),
                        com.facebook.yoga.b.j((String) sixthKey.getValue(), jsonObject),
                        com.facebook.yoga.b.j((String) seventhKey.getValue(), jsonObject),
                        com.facebook.yoga.b.j((String) eighthKey.getValue(), jsonObject),
                        com.facebook.yoga.b.j((String) tenthKey.getValue(), jsonObject), 8);
                // When the state key gives null, the snapshot keeps the state the constructor set.
                Number stateValue = com.facebook.yoga.b.i((String) ninthKey.getValue(), jsonObject);
                if (stateValue != null) {
                    snapshot.state = stateValue.intValue();
                }

                snapshots.add(snapshot);
            }

            // A list is returned only when every element decoded; one bad element turns the entire
            // result into an error.
            decoded = snapshots;
        } catch (Throwable error) {
            decoded = kotlin.k.a(error);
        }

        return androidx.camera.video.s.h(decoded);
    }
}
