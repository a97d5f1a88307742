/*
 * Checks RoomsData: setRoomInfo stores the chosen RoomDetail or Estate, and a fresh RoomsData
 * reads it back as after a restart. The tests cover hasNoAuth, isOwner, dataUpdate and isCurrent.
 * hasAuth and authExpired depend on the valid and invalid room lists given earlier to setRoomsRes,
 * and a separate instance reads them. State is therefore shared across instances, not held in one
 * object.
 */
package com.renrafen.jjgj.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.net.res.RoomsRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The chosen room or estate as the room choosers set it, and what the app reads from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoomsDataTest {

    /**
     * The estate name is derived from the id, so 5 gives 小区5. customerType is always 1, which the
     * isOwner check in the first test accepts.
     */
    private static RoomDetail room(int estateId, int roomId, int houseHoldId) {
        RoomDetail room = new RoomDetail();
        room.estateId = estateId;
        room.estateName = "小区" + estateId;
        room.roomId = roomId;
        room.houseHoldId = houseHoldId;
        room.customerType = 1;
        return room;
    }

    private static Estate estate(int estateId) {
        Estate estate = new Estate();
        estate.estateId = estateId;
        return estate;
    }

    @Test
    public void theChosenRoomIsKeptAcrossAStart() {
        RoomsData roomsData = new RoomsData();
        roomsData.setRoomInfo(room(5, 51, 500));
        // dataUpdate reports true right after a new room is set.
        assertTrue(roomsData.dataUpdate());
        // Set after the room, so the restart check shows the call-transfer number stored along
        // with the chosen room.
        roomsData.updateCallTransfer("13900000000");

        RoomsData restarted = new RoomsData();
        RoomDetail chosen = (RoomDetail) restarted.getRoomInfo();
        // getHouseHolderId returns the houseHoldId passed as 500.
        assertEquals(Integer.valueOf(500), chosen.getHouseHolderId());
        assertEquals("小区5", chosen.getEstateName());
        assertEquals("13900000000", chosen.emergencyCall);
        assertFalse(restarted.hasNoAuth());
        assertTrue(restarted.isOwner());
    }

    @Test
    public void anEstateAloneIsNoAuthorisation() {
        RoomsData roomsData = new RoomsData();
        assertTrue(roomsData.hasNoAuth());
        roomsData.setRoomInfo(estate(5));
        // After only an estate has been chosen, a fresh instance still reports no authorisation,
        // and the estate does not count as an owner.
        assertTrue(new RoomsData().hasNoAuth());
        assertFalse(roomsData.isOwner());
    }

    @Test
    public void currentMatchesEstatesByIdAndRoomsByRoom() {
        RoomsData roomsData = new RoomsData();
        roomsData.setRoomInfo(estate(5));
        assertTrue(roomsData.isCurrent(estate(5)));
        assertFalse(roomsData.isCurrent(estate(6)));
        // While an estate is current, a room in that same estate is not current: the kinds must
        // match as well.
        assertFalse(roomsData.isCurrent(room(5, 51, 500)));

        roomsData.setRoomInfo(room(5, 51, 500));
        // Rooms match on roomId. A different houseHoldId (501) still matches, while another roomId
        // (52) does not.
        assertTrue(roomsData.isCurrent(room(5, 51, 501)));
        assertFalse(roomsData.isCurrent(room(5, 52, 500)));
        assertFalse(roomsData.isCurrent(estate(5)));
    }

    @Test
    public void authorisationStateComesFromTheRoomLists() {
        RoomsRes res = new RoomsRes();
        res.validList = Collections.singletonList(room(5, 51, 500));
        res.invalidList = Collections.singletonList(room(6, 61, 600));
        // Stored through a throwaway instance; the RoomsData created next reads these lists.
        new RoomsData().setRoomsRes(res);

        RoomsData roomsData = new RoomsData();
        roomsData.setRoomInfo(room(5, 51, 500));
        // Room 51 is in validList, so it has authorisation. Room 61, below, is in invalidList, so
        // it reads as expired instead.
        assertTrue(roomsData.hasAuth());
        assertFalse(roomsData.authExpired());

        roomsData.setRoomInfo(room(6, 61, 600));
        assertFalse(roomsData.hasAuth());
        assertTrue(roomsData.authExpired());
    }
}
