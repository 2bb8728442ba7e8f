/*
 * Checks LevelDatEditor.prepare on a copy of the shipped template's level.dat, read back through
 * LevelDat.
 */
package com.bradazo.worldtemplates.common;

import static org.junit.jupiter.api.Assertions.*;

import com.bradazo.worldtemplates.LevelDat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LevelDatEditorTest {
    @TempDir
    Path dir;

    @Test
    void prepareWritesTheSeedTwiceDropsThePlayerAndCanKeepTheDifficulty() throws IOException {
        TemplateInstaller.ensureInstalled(dir);
        Path dat = Files.copy(TemplateInstaller.resolveTemplateRoot(dir).resolve("level.dat"), dir.resolve("level.dat"));
        // The template's difficulty and its stored Player tag are read first, because prepare must
        // keep the difficulty and drop the player.
        int templateDifficulty = LevelDat.data(dat).getInt("Difficulty");
        assertNotNull(LevelDat.data(dat).get("Player"));

        // KEEP_DIFFICULTY leaves Difficulty as the file has it. The seed must land in both
        // WorldGenSettings.seed and RandomSeed.
        LevelDatEditor.prepare(dat, 7L, new LevelDatEditor.Mode(2, true, LevelDatEditor.Mode.KEEP_DIFFICULTY, true));

        CompoundBinaryTag data = LevelDat.data(dat);
        assertEquals(7L, data.getCompound("WorldGenSettings").getLong("seed"));
        assertEquals(7L, data.getLong("RandomSeed"));
        assertNull(data.get("Player"));
        assertEquals(new LevelDatEditor.Mode(2, true, templateDifficulty, true), LevelDatEditor.readMode(dat));
    }
}
