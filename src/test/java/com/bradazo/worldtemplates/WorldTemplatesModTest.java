/*
 * Runs the mod's constructor in a temporary game folder: a client creates nothing, while a
 * dedicated server builds the world that server.properties names from the shipped template with a
 * fresh seed, and keeps that world on a later start.
 */
package com.bradazo.worldtemplates;

import static org.junit.jupiter.api.Assertions.*;

import com.bradazo.worldtemplates.common.LevelDatEditor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldTemplatesModTest {
    @TempDir
    Path dir;

    @AfterEach
    void backToClient() {
        // dist is a static field, so it is reset after each test; otherwise the server side would
        // leak into later tests.
        FMLEnvironment.dist = Dist.CLIENT;
    }

    @Test
    void dedicatedServerCreatesItsMissingWorldFromTheTemplateOnce() throws IOException {
        Files.writeString(dir.resolve("server.properties"), "level-name=island\ngamemode=adventure\ndifficulty=peaceful\n");
        FMLPaths.GAMEDIR.set(dir);
        new WorldTemplatesMod(); // a client creates nothing
        assertFalse(Files.exists(dir.resolve("island")));

        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        new WorldTemplatesMod();

        Path dat = dir.resolve("island/level.dat");
        long seed = LevelDat.seed(dat);
        // Adventure and peaceful are expected back as game type 2 and difficulty 0, with hardcore
        // off.
        assertEquals(new LevelDatEditor.Mode(2, false, 0, false), LevelDatEditor.readMode(dat));
        assertNotEquals(LevelDat.seed(dir.resolve("worldtemplates/bradazo-template/level.dat")), seed);
        assertTrue(Files.exists(dir.resolve("island/bradazo-template.generated")));

        // A second start finds the world already there and must leave its seed unchanged.
        new WorldTemplatesMod();
        assertEquals(seed, LevelDat.seed(dat));
    }
}
