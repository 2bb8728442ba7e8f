package com.bradazo.worldtemplates.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/**
 * Rewrites a world's {@code level.dat} in place. In particular the world-generation
 * seed is replaced in the real numeric field <em>before</em> the world loads.
 */
public final class LevelDatEditor {

    /**
     * The game mode / hardcore / difficulty / cheats settings to force onto a regenerated world.
     *
     * @param gameType          0 = survival, 1 = creative, 2 = adventure, 3 = spectator
     * @param hardcore          whether the world is flagged hardcore
     * @param difficulty        0 = peaceful, 1 = easy, 2 = normal, 3 = hard, or {@link #KEEP_DIFFICULTY}
     *                          to leave the file's existing difficulty untouched
     * @param allowCommands     whether cheats are enabled for the regenerated world
     */
    public record Mode(int gameType, boolean hardcore, int difficulty, boolean allowCommands) {
        /** Sentinel for {@link #difficulty()}: do not change the file's difficulty. */
        public static final int KEEP_DIFFICULTY = -1;
    }

    private LevelDatEditor() {}

    /**
     * Prepares a cloned template world for play: sets the seed and forces the
     * game mode, hardcore flag, difficulty and cheat setting.
     */
    public static void prepare(Path levelDat, long seed, Mode mode) throws IOException {
        CompoundTag root = read(levelDat);
        CompoundTag data = root.m_128469_("Data");

        CompoundTag worldGen = data.m_128469_("WorldGenSettings");
        // The same seed is written under WorldGenSettings "seed" and under "RandomSeed".
        worldGen.m_128356_("seed", seed);
        data.m_128365_("WorldGenSettings", worldGen);
        data.m_128356_("RandomSeed", seed);

        // "Player" and "CustomBosses" are removed from the template's data, so the cloned world
        // does not keep those template entries.
        data.m_128473_("Player"); // fresh spawn
        data.m_128473_("CustomBosses");
        data.m_128405_("GameType", mode.gameType());
        data.m_128379_("hardcore", mode.hardcore());
        // KEEP_DIFFICULTY (-1) leaves the file's existing Difficulty entry untouched. Any other
        // value is written as given.
        if (mode.difficulty() != Mode.KEEP_DIFFICULTY) {
            data.m_128405_("Difficulty", mode.difficulty());
        }
        data.m_128379_("allowCommands", mode.allowCommands());

        root.m_128365_("Data", data);
        write(levelDat, root);
    }

    /** Reads the game mode / hardcore / difficulty / cheats settings from a world. */
    public static Mode readMode(Path levelDat) throws IOException {
        CompoundTag data = read(levelDat).m_128469_("Data");
        // The field order matches the Mode record: gameType, hardcore, difficulty, allowCommands.
        return new Mode(data.m_128451_("GameType"), data.m_128471_("hardcore"),
                data.m_128451_("Difficulty"), data.m_128471_("allowCommands"));
    }

    /** The save's internal {@code LevelName} display name (not the folder name). */
    public static String readLevelName(Path levelDat) throws IOException {
        return read(levelDat).m_128469_("Data").m_128461_("LevelName");
    }

    /** Sets the save's internal {@code LevelName} display name. */
    public static void writeLevelName(Path levelDat, String name) throws IOException {
        CompoundTag root = read(levelDat);
        CompoundTag data = root.m_128469_("Data");
        data.m_128359_("LevelName", name);
        root.m_128365_("Data", data);
        write(levelDat, root);
    }

    private static CompoundTag read(Path levelDat) throws IOException {
        try (InputStream in = Files.newInputStream(levelDat)) {
            return NbtIo.m_128939_(in);
        }
    }

    private static void write(Path levelDat, CompoundTag root) throws IOException {
        // This rewrites the whole file from the given root, so callers must pass the complete tree
        // they read.
        try (OutputStream out = Files.newOutputStream(levelDat)) {
            NbtIo.m_128947_(root, out);
        }
    }
}
