/*
 * Tests WorldTemplatesApi's recreation of a world. The world is swapped for a fresh clone with a
 * new seed, its mode and name carry over, and the old files go into a backups folder. A failing
 * hook must leave everything as it was. recoverInterrupted completes or undoes a swap that a crash
 * cut short, depending on the phase recorded in a journal file.
 */
package com.bradazo.worldtemplates.api;

import static org.junit.jupiter.api.Assertions.*;

import com.bradazo.worldtemplates.LevelDat;
import com.bradazo.worldtemplates.common.LevelDatEditor;
import com.bradazo.worldtemplates.common.TemplateInstaller;
import com.bradazo.worldtemplates.common.WorldCloner;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldTemplatesApiTest {
    private static final LevelDatEditor.Mode MODE = new LevelDatEditor.Mode(1, true, 3, true);

    @TempDir
    Path dir;

    /** A world cloned from the shipped template with seed 42, renamed, holding one file of its own. */
    private Path world() throws IOException {
        TemplateInstaller.ensureInstalled(dir);
        Path world = dir.resolve("saves/world");
        WorldCloner.cloneTemplate(TemplateInstaller.resolveTemplateRoot(dir), world, 42L, MODE);
        // The custom name and the extra file identify the old world, so the tests can tell which
        // files ended up where.
        LevelDatEditor.writeLevelName(world.resolve("level.dat"), "My World");
        Files.writeString(world.resolve("old.txt"), "old");
        return world;
    }

    @Test
    void recreateKeepsModeAndNameArchivesTheOldWorldAndPrunesItsBackups() throws IOException {
        Path world = world();
        Path backups = dir.resolve("backups");
        // Only this world's backups count. With 1 kept, this backup has its modification time set
        // to the epoch, making it the oldest, so it is expected to be pruned. The backup whose
        // name starts with other must stay.
        Path olderBackup = Files.createDirectories(backups.resolve("world-20200101-000000"));
        Files.setLastModifiedTime(olderBackup, FileTime.fromMillis(0));
        Path otherWorlds = Files.createDirectories(backups.resolve("other-20200101-000000"));

        // Keeps 1 backup and returns the folder the old world was archived into.
        Path archived = WorldTemplatesApi.recreateWorld(dir, world, backups, 1);

        Path dat = world.resolve("level.dat");
        // The seed must differ from 42 while mode and name carry over. old.txt survives only in
        // the archive, which still has seed 42.
        assertNotEquals(42L, LevelDat.seed(dat));
        assertEquals(MODE, LevelDatEditor.readMode(dat));
        assertEquals("My World", LevelDatEditor.readLevelName(dat));
        assertFalse(Files.exists(world.resolve("old.txt")));
        assertEquals("old", Files.readString(archived.resolve("old.txt")));
        assertEquals(42L, LevelDat.seed(archived.resolve("level.dat")));
        assertFalse(Files.exists(olderBackup));
        assertTrue(Files.exists(otherWorlds));
    }

    @Test
    void failingHookLeavesTheOldWorldAndNoBackup() throws IOException {
        Path world = world();
        Path backups = dir.resolve("backups");

        // The hook gets the staged folder and throws; recreation must abort and rethrow the
        // IOException.
        assertThrows(IOException.class, () -> WorldTemplatesApi.recreateWorld(dir, world, backups, 3,
                staged -> { throw new IOException("hook failed"); }));

        assertEquals("old", Files.readString(world.resolve("old.txt")));
        assertEquals(42L, LevelDat.seed(world.resolve("level.dat")));
        // No backups folder may be created, and the staging folder beside the world must be gone.
        assertFalse(Files.exists(backups));
        assertFalse(Files.exists(dir.resolve("saves/.world.recreating")));
    }

    /** What a crash between the journal write and the end of the moves leaves behind. */
    private Path crashed(String phase, Path archived) throws IOException {
        Path saves = dir.resolve("saves");
        Files.createDirectories(saves.resolve("world"));
        Files.createDirectories(archived);
        // The journal is a properties file beside the world, named after it, holding the phase and
        // the archive path. recoverInterrupted reads it to choose what to do.
        Properties props = new Properties();
        props.setProperty("phase", phase);
        props.setProperty("archived", archived.toString());
        try (Writer w = Files.newBufferedWriter(saves.resolve(".world.recreating.journal"))) {
            props.store(w, null);
        }
        return saves;
    }

    @Test
    void recoveryMovesArchivedFilesBackInTheArchivePhase() throws IOException {
        Path archived = dir.resolve("backups/world-20240101-000000");
        // In the archive phase some files are already moved and some are not. Recovery moves the
        // archive's files back into the world, removes the archive and the journal, and reports 1.
        Path saves = crashed("archive", archived);
        Files.writeString(saves.resolve("world/level.dat"), "not yet moved");
        Files.writeString(archived.resolve("region"), "already moved");

        assertEquals(1, WorldTemplatesApi.recoverInterrupted(saves));

        assertEquals("not yet moved", Files.readString(saves.resolve("world/level.dat")));
        assertEquals("already moved", Files.readString(saves.resolve("world/region")));
        assertFalse(Files.exists(archived));
        assertFalse(Files.exists(saves.resolve(".world.recreating.journal")));
    }

    @Test
    void recoveryFinishesTheInstallPhase() throws IOException {
        Path archived = dir.resolve("backups/world-20240101-000000");
        // In the install phase the old world is fully archived and the new one partly in place.
        // Recovery moves the rest out of staging, keeps the archive, and deletes staging and the
        // journal.
        Path saves = crashed("install", archived);
        Files.writeString(archived.resolve("level.dat"), "old world");
        Files.writeString(saves.resolve("world/level.dat"), "new world");
        Path staging = Files.createDirectories(saves.resolve(".world.recreating"));
        Files.writeString(staging.resolve("region"), "new region");

        assertEquals(1, WorldTemplatesApi.recoverInterrupted(saves));

        assertEquals("new world", Files.readString(saves.resolve("world/level.dat")));
        assertEquals("new region", Files.readString(saves.resolve("world/region")));
        assertEquals("old world", Files.readString(archived.resolve("level.dat")));
        assertFalse(Files.exists(staging));
        assertFalse(Files.exists(saves.resolve(".world.recreating.journal")));
    }
}
