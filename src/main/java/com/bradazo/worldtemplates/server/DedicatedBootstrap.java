/*
 * Creates a dedicated server's world from an installed template the first time the server runs.
 * createWorldIfMissing reads the level name from server.properties and returns false if that
 * folder already exists. Otherwise it clones the template into a hidden staging folder, using a
 * fresh seed and the game mode from the properties, then moves the result into place.
 */
package com.bradazo.worldtemplates.server;

import com.mojang.logging.LogUtils;
import com.bradazo.worldtemplates.api.WorldTemplatesApi;
import com.bradazo.worldtemplates.common.LevelDatEditor;
import com.bradazo.worldtemplates.common.TemplateInstaller;
import com.bradazo.worldtemplates.common.WorldCloner;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import org.slf4j.Logger;

public final class DedicatedBootstrap {
    private static final Logger LOGGER = LogUtils.getLogger();

    private DedicatedBootstrap() {
    }

    public static boolean createWorldIfMissing(Path serverDir) throws IOException {
        Path worldDir = serverDir.resolve(levelName(serverDir));
        WorldTemplatesApi.recoverInterrupted(worldDir.toAbsolutePath().getParent());
        if (Files.exists(worldDir)) {
            return false;
        }
        TemplateInstaller.ensureInstalled(serverDir);
        Path templateRoot = TemplateInstaller.resolveTemplateRoot(serverDir);
        // For level-name 'world' the staging folder is '.world.creating'. It is cleared before the
        // clone and again in finally, so a failed clone never leaves a half-built world under the
        // real name.
        Path staging = worldDir.resolveSibling("." + worldDir.getFileName() + ".creating");
        WorldCloner.deleteRecursively(staging);
        try {
            long seed = WorldCloner.newSeed();
            WorldCloner.cloneTemplate(templateRoot, staging, seed, modeFromProperties(properties(serverDir)));
            Files.move(staging, worldDir);
            LOGGER.info("[Bradazo Templates] Created world '{}' from template with seed {}",
                    worldDir.getFileName(), seed);
            return true;
        } finally {
            WorldCloner.deleteRecursively(staging);
        }
    }

    static String levelName(Path serverDir) throws IOException {
        // A missing, empty or blank level-name falls back to 'world'.
        String name = properties(serverDir).getProperty("level-name", "world").trim();
        return name.isEmpty() ? "world" : name;
    }

    static Properties properties(Path serverDir) throws IOException {
        Properties p = new Properties();
        Path props = serverDir.resolve("server.properties");
        // Without the file the properties stay empty, so every lookup uses its default.
        if (Files.isRegularFile(props)) {
            try (Reader r = Files.newBufferedReader(props)) {
                p.load(r);
            }
        }
        return p;
    }

    static LevelDatEditor.Mode modeFromProperties(Properties p) {
        boolean hardcore = Boolean.parseBoolean(p.getProperty("hardcore", "false").trim());
        int gameType = parse(p.getProperty("gamemode"),
                new String[]{"survival", "creative", "adventure", "spectator"}, 0);
        // Hardcore forces difficulty 3 (hard), whatever the difficulty property says.
        int difficulty = hardcore ? 3
                : parse(p.getProperty("difficulty"),
                new String[]{"peaceful", "easy", "normal", "hard"}, 1);
        return new LevelDatEditor.Mode(gameType, hardcore, difficulty, false);
    }

    /**
     * Accepts either a name or its index, so 'Creative' and ' 1 ' both give 1. Null or unknown
     * text gives the fallback; for example, gamemode 'foo' becomes 0 (survival).
     */
    private static int parse(String value, String[] names, int fallback) {
        if (value == null) {
            return fallback;
        }
        String v = value.trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(v) || Integer.toString(i).equals(v)) {
                return i;
            }
        }
        return fallback;
    }
}
