/*
 * Tests how DedicatedBootstrap turns server.properties into a game mode and a level name.
 */
package com.bradazo.worldtemplates.server;

import static org.junit.jupiter.api.Assertions.*;

import com.bradazo.worldtemplates.common.LevelDatEditor.Mode;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DedicatedBootstrapTest {

    private static Mode mode(String properties) throws IOException {
        Properties p = new Properties();
        p.load(new StringReader(properties));
        return DedicatedBootstrap.modeFromProperties(p);
    }

    @Test
    void serverPropertiesRules() throws IOException {
        // Hardcore must force difficulty 3 over peaceful. gamemode is trimmed and matched without
        // regard to case, difficulty may be a number, and an unknown gamemode or difficulty falls
        // back to 0 and 1.
        assertEquals(new Mode(0, true, 3, false), mode("hardcore=true\ndifficulty=peaceful"));
        assertEquals(new Mode(1, false, 2, false), mode("gamemode= Creative \ndifficulty=2"));
        assertEquals(new Mode(0, false, 1, false), mode("gamemode=7\ndifficulty=extreme"));
    }

    @Test
    void blankLevelNameGivesWorld(@TempDir Path dir) throws IOException {
        // A blank level-name counts as unset and gives the default folder name world.
        Files.writeString(dir.resolve("server.properties"), "level-name=  \n");
        assertEquals("world", DedicatedBootstrap.levelName(dir));
    }
}
