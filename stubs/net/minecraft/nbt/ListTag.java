// Stand-in for Minecraft's ListTag: an NBT list whose elements share one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> elements = new ArrayList<>();

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** The type of the elements; 0 while the list is empty. */
    byte getElementType() {
        return elements.isEmpty() ? 0 : elements.get(0).getId();
    }

    public boolean add(Tag tag) {
        if (!elements.isEmpty() && tag.getId() != getElementType()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + getElementType());
        }
        return elements.add(tag);
    }

    public int size() {
        return elements.size();
    }

    public CompoundTag getCompound(int index) {
        if (index >= 0 && index < elements.size() && elements.get(index) instanceof CompoundTag compound) {
            return compound;
        }
        return new CompoundTag();
    }
}
