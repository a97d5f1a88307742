package com.renrafen.jjgj.host;

import static com.renrafen.jjgj.server.State.num;
import static com.renrafen.jjgj.server.State.str;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.qiniu.droid.rtc.QNRTCEngine;
import com.qiniu.droid.rtc.QNSourceType;
import com.renrafen.jjgj.server.State;

import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

/**
 * Stands in for a door unit's video intercom calling a household: the call it opens on the backend, the push the
 * backend sends the resident ("请求开门") and the door's side of the call: it joins the RTC room the push names, with
 * the same token, and publishes its camera.
 */
public final class IntercomDoor {
    private IntercomDoor() {
    }

    /** Door deviceId calls houseHoldId; returns the push as the resident's tap on it opens it. */
    public static Intent ring(Context context, State state, long deviceId, long houseHoldId) {
        JsonObject door = state.get("devices", deviceId), h = state.get("houseHolds", houseHoldId);
        String guid = UUID.randomUUID().toString(), token = "room-" + guid;
        JsonObject call = new JsonObject();
        call.addProperty("guid", guid);
        call.addProperty("mac", str(door, "mcuMac"));
        call.addProperty("roomNumber", str(state.get("rooms", (long) num(h, "roomId", 0)), "roomName"));
        call.addProperty("houseHoldId", houseHoldId);
        call.addProperty("status", "calling");
        state.add("calls", call);
        HashMap<String, String> extras = new HashMap<>();
        for (String f : new String[]{"guid", "mac", "roomNumber"}) extras.put(f, str(call, f));
        for (String f : new String[]{"deviceName", "mcuMac", "cardKey", "keyExpireMinute"}) extras.put(f, str(door, f));
        extras.put("estateName", str(state.get("estates", (long) num(door, "estateId", 0)), "estateName"));
        extras.put("mobile", str(h, "mobile"));
        extras.put("clientQiniuToken", token);
        extras.put("doorGuardQiniuToken", token);
        extras.put("timestamp", String.valueOf(System.currentTimeMillis()));
        QNRTCEngine engine = QNRTCEngine.createEngine(context);
        engine.joinRoom(token);
        engine.publishTracks(Collections.singletonList(engine.createTrackInfoBuilder().setSourceType(QNSourceType.VIDEO_CAMERA).create()));
        return Push.tapped(context, "请求开门", extras.get("deviceName"), extras);
    }
}
