// Stand-in for Minecraft's CompoundTag: named NBT values; getters give an empty value when a key is missing or of another type.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    /** Values are Integer (int), String, int[] (int array) or a Tag. */
    private final Map<String, Object> values = new HashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    private static int typeOf(Object value) {
        if (value instanceof Integer) {
            return TAG_INT;
        }
        if (value instanceof String) {
            return TAG_STRING;
        }
        if (value instanceof int[]) {
            return TAG_INT_ARRAY;
        }
        return ((Tag) value).getId();
    }

    /**
     * Type 99 matches nothing here; Minecraft takes it as any numeric type.
     */
    public boolean contains(String key, int type) {
        Object value = values.get(key);
        return value != null && typeOf(value) == type;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    /** A UUID is stored as an array of four ints, most significant first. */
    public void putUUID(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        values.put(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public String getString(String key) {
        return contains(key, TAG_STRING) ? (String) values.get(key) : "";
    }

    public int getInt(String key) {
        return contains(key, TAG_INT) ? (Integer) values.get(key) : 0;
    }

    public UUID getUUID(String key) {
        if (!contains(key, TAG_INT_ARRAY) || ((int[]) values.get(key)).length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4");
        }
        int[] ints = (int[]) values.get(key);
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    /** A list of another element type reads as an empty list. */
    public ListTag getList(String key, int type) {
        if (contains(key, TAG_LIST)) {
            ListTag list = (ListTag) values.get(key);
            if (list.size() == 0 || list.getElementType() == type) {
                return list;
            }
        }
        return new ListTag();
    }
}
