/*
 * Thin static wrappers over SPUtils' default store. writeObject and readObject work as a pair, so
 * anything written must be Serializable throughout and read back under the same key.
 */
package com.renrafen.jjgj.tools;

import android.util.Base64;

import com.blankj.utilcode.util.SPUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 读写；对象以 Java 序列化后 Base64 存为字符串
 */
public class SPTools {

    public static void saveValueString(String key, String value) {
        SPUtils.getInstance().put(key, value);
    }

    public static String getValueString(String key, String defValue) {
        return SPUtils.getInstance().getString(key, defValue);
    }

    public static void saveValueBool(String key, boolean value) {
        SPUtils.getInstance().put(key, value);
    }

    public static boolean getValueBool(String key, boolean defValue) {
        return SPUtils.getInstance().getBoolean(key, defValue);
    }

    public static void writeObject(String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            // NO_WRAP keeps the string on one line, and readObject decodes with the same flag. A
            // failed write only prints the error and stores nothing, so any earlier value under
            // the key remains.
            saveValueString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * null when nothing is stored or the stored object can't be read back
     */
    public static Object readObject(String key) {
        // The null default tells an absent key apart from any stored string.
        String value = getValueString(key, null);
        if (value == null) {
            return null;
        }
        // The stream closes automatically. Bad Base64 or a stored class that no longer matches
        // throws, and that is turned into null.
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)))) {
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
