/*
 * Seals a fixed 16-byte frame with DoorKeyUtil under one address string. The sealed bytes must
 * differ from the frame. Decoding with the same string must restore it, and decoding with a string
 * that differs only in its last character must not.
 */
package fun.keer.accessencryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The door-key cipher (native DoorKeyHelper.bindDoor) as DoorKeyUtil uses it for the 16-byte door frames. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DoorKeyUtilTest {
    /**
     * The frame is 16 bytes long, matching the door frame size.
     */
    private static final byte[] FRAME = {0x03, 0x5A, 0x17, (byte) 0xE0, (byte) 0xC3, (byte) 0xB9, 0x42,
            0x01, 0x01, 0x01, 0x01, 0x67, (byte) 0x8A, 0x3C, 0x10, (byte) 0xFF};

    @Test
    public void aFrameSurvivesEncodeAndDecodeUnderItsMacOnly() {
        byte[] sealed = DoorKeyUtil.INSTANCE.encode(FRAME, "C8FD19A07B3E");
        assertFalse(Arrays.equals(FRAME, sealed));
        assertArrayEquals(FRAME, DoorKeyUtil.INSTANCE.decode(sealed, "C8FD19A07B3E"));
        // Only the last character of the string differs, yet the decoded bytes no longer match the
        // frame.
        assertFalse(Arrays.equals(FRAME, DoorKeyUtil.INSTANCE.decode(sealed, "C8FD19A07B3F")));
    }
}
