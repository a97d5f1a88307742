// Stands in for com.qiniu.droid.rtc.QNRTCEngine (Qiniu RTC SDK, not served). No media and no server: a room is named
// by its token, and the engines that joined it in this process see each other's tracks. Events reach the listener
// on the main thread, as from the SDK.
package com.qiniu.droid.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QNRTCEngine {
    private static final Map<String, List<QNRTCEngine>> ROOMS = new HashMap<>();
    private static int users;

    private final String userId = "user" + (++users);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<QNTrackInfo> published = new ArrayList<>();
    private QNRTCEngineEventListener listener;
    private boolean autoSubscribe;
    private QNRoomState state = QNRoomState.IDLE;
    private String room;

    /**
     * The context goes unused here, unlike the SDK, which builds its native engine from it.
     */
    public static QNRTCEngine createEngine(Context context) {
        return new QNRTCEngine();
    }

    public void setEventListener(QNRTCEngineEventListener listener) {
        this.listener = listener;
    }

    public void setAutoSubscribe(boolean autoSubscribe) {
        this.autoSubscribe = autoSubscribe;
    }

    public QNTrackInfoBuilder createTrackInfoBuilder() {
        return new QNTrackInfoBuilder();
    }

    public QNRoomState getRoomState() {
        return state;
    }

    /** Connects, then receives what the others already in the room publish. */
    public void joinRoom(final String roomToken) {
        List<QNRTCEngine> members = ROOMS.get(roomToken);
        if (members == null) {
            members = new ArrayList<>();
            ROOMS.put(roomToken, members);
        }
        Map<String, List<QNTrackInfo>> present = new LinkedHashMap<>();
        for (QNRTCEngine other : members) {
            if (!other.published.isEmpty()) {
                present.put(other.userId, new ArrayList<>(other.published));
            }
        }
        // Joining and leaving never reach the others through onRemoteUserJoined or
        // onRemoteUserLeft, which the SDK calls as users come and go; a peer is learned of here
        // only through the tracks it publishes.
        members.add(this);
        room = roomToken;
        main.post(() -> {
            if (roomToken.equals(room)) {
                state = QNRoomState.CONNECTED;
                if (listener != null) {
                    listener.onRoomStateChanged(state);
                }
            }
        });
        for (Map.Entry<String, List<QNTrackInfo>> entry : present.entrySet()) {
            receive(entry.getKey(), entry.getValue());
        }
    }

    /** Publishes to everyone else in the room. */
    public void publishTracks(final List<QNTrackInfo> tracks) {
        published.addAll(tracks);
        main.post(() -> {
            if (listener != null) {
                listener.onLocalPublished(tracks);
            }
        });
        for (QNRTCEngine other : others()) {
            other.receive(userId, tracks);
        }
    }

    public void leaveRoom() {
        for (QNRTCEngine other : others()) {
            if (!published.isEmpty()) {
                other.gone(userId, new ArrayList<>(published));
            }
        }
        if (room != null) {
            ROOMS.get(room).remove(this);
        }
        published.clear();
        room = null;
        state = QNRoomState.IDLE;
    }

    public void destroy() {
        leaveRoom();
        listener = null;
    }

    /** No audio is played here. */
    public void muteRemoteAudio(boolean muted) {
    }

    /** No video is rendered here. */
    public void setRenderWindow(QNTrackInfo track, QNSurfaceView view) {
    }

    private List<QNRTCEngine> others() {
        List<QNRTCEngine> others = room == null ? new ArrayList<>() : new ArrayList<>(ROOMS.get(room));
        others.remove(this);
        return others;
    }

    private void receive(final String from, final List<QNTrackInfo> tracks) {
        main.post(() -> {
            if (listener != null) {
                listener.onRemotePublished(from, tracks);
                if (autoSubscribe) {
                    listener.onSubscribed(from, tracks);
                }
            }
        });
    }

    private void gone(final String from, final List<QNTrackInfo> tracks) {
        main.post(() -> {
            if (listener != null) {
                listener.onRemoteUnpublished(from, tracks);
            }
        });
    }
}
