/*
 * Reads a gzipped level.dat with adventure-nbt, apart from the mod's own editor, so tests can
 * check what was written; seed returns the world-generation seed stored under Data.
 */
package com.bradazo.worldtemplates;

import java.io.IOException;
import java.nio.file.Path;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

/** Reads a level.dat for the tests, straight from the NBT format. */
public final class LevelDat {
    private LevelDat() {}

    public static CompoundBinaryTag data(Path levelDat) throws IOException {
        return BinaryTagIO.unlimitedReader().read(levelDat, BinaryTagIO.Compression.GZIP).getCompound("Data");
    }

    public static long seed(Path levelDat) throws IOException {
        return data(levelDat).getCompound("WorldGenSettings").getLong("seed");
    }
}
