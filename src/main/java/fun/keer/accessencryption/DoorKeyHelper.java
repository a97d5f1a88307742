/*
 * Exposes three static methods whose bodies live in a native library loaded at class
 * initialization.
 */
package fun.keer.accessencryption;

public class DoorKeyHelper {
    static {
        // A missing library makes this throw UnsatisfiedLinkError, which fails class
        // initialization.
        System.loadLibrary("DoorKeyHelper");
    }

    public static native int[] bindDoor(int[] iv, int[] k, int l, byte s, byte h, byte[] salt);
    public static native int totp(byte[] key, byte[] hmm, char i);
    public static native int totp2(byte[] key, char i);


}
