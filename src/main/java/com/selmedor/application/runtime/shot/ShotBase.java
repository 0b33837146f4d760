/*
 * Keeps one string slot per KeyEnum in a static array shared by all callers.
 */
package com.selmedor.application.runtime.shot;

public class ShotBase {
    private final String TAG = ShotBase.class.getSimpleName();
    // 每个 KeyEnum 对应一个缓存槽，读取后即清空
    static protected String[] cache = new String[KeyEnum.values().length];


    /**
     * Each constant's value is its array index, so values must stay distinct and below the number
     * of constants, which sizes the cache.
     */
    public enum KeyEnum {
        SP_DATA(0),
        PLAYBACK_CONFIG(1),
        FILE_LIST(2),
        RUNTIME_INFO(3),
        MEDIA_DB_INFO(4),
        SELF_TEST(5),

        DOWNLOAD_LIST(6),

        STORAGE_STAT(7),
        STORAGE_LIST(8),

        ERROR_DB_INFO(9);


        private final int value;

        KeyEnum(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public static void set(KeyEnum key, String value) {
        cache[key.value()] = value;
    }

    public static String get(KeyEnum key) {
        return cache[key.value()];
    }

    public static void delete(KeyEnum key) {
        cache[key.value()] = "";
    }

    public static int size(KeyEnum key) {
        // Gives the text length, e.g. "abc" gives 3, and 0 both for a never-set null slot and for
        // a slot cleared to empty by delete.
        return cache[key.value()] != null && !cache[key.value()].isEmpty() ? cache[key.value()].length() : 0;
    }

    public static boolean existed(KeyEnum key) {
        return size(key) > 0;
    }

}
