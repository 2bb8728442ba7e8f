package net.minecraft.nbt;

import net.kyori.adventure.nbt.CompoundBinaryTag;

/**
 * Stand-in for the host's (Minecraft's) CompoundTag, under the host's member names. The NBT itself
 * is an adventure-nbt CompoundBinaryTag, so every tag a file holds is kept.
 */
public class CompoundTag {
    CompoundBinaryTag tag;

    public CompoundTag() {
        this(CompoundBinaryTag.empty());
    }

    CompoundTag(CompoundBinaryTag tag) {
        this.tag = tag;
    }

    /** getCompound: a copy of the child compound, empty when absent; put it back to keep changes. */
    public CompoundTag m_128469_(String key) {
        return new CompoundTag(tag.getCompound(key));
    }

    /** put */
    public void m_128365_(String key, CompoundTag value) {
        tag = tag.put(key, value.tag);
    }

    /** remove */
    public void m_128473_(String key) {
        tag = tag.remove(key);
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        tag = tag.putLong(key, value);
    }

    /** getLong */
    public long m_128454_(String key) {
        return tag.getLong(key);
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        tag = tag.putInt(key, value);
    }

    /** getInt */
    public int m_128451_(String key) {
        return tag.getInt(key);
    }

    /** putBoolean */
    public void m_128379_(String key, boolean value) {
        tag = tag.putBoolean(key, value);
    }

    /** getBoolean */
    public boolean m_128471_(String key) {
        return tag.getBoolean(key);
    }

    /** putString */
    public void m_128359_(String key, String value) {
        tag = tag.putString(key, value);
    }

    /** getString */
    public String m_128461_(String key) {
        return tag.getString(key);
    }
}
