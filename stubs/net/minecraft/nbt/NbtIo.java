package net.minecraft.nbt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.kyori.adventure.nbt.BinaryTagIO;

/** Stand-in for the host's (Minecraft's) NbtIo: gzipped NBT, read and written by adventure-nbt. */
public final class NbtIo {
    private NbtIo() {}

    /** readCompressed */
    public static CompoundTag m_128939_(InputStream in) throws IOException {
        return new CompoundTag(BinaryTagIO.unlimitedReader().read(in, BinaryTagIO.Compression.GZIP));
    }

    /** writeCompressed */
    public static void m_128947_(CompoundTag root, OutputStream out) throws IOException {
        BinaryTagIO.writer().write(root.tag, out, BinaryTagIO.Compression.GZIP);
    }
}
