package com.bradazo.worldtemplates.api;

import com.mojang.logging.LogUtils;
import com.bradazo.worldtemplates.common.LevelDatEditor;
import com.bradazo.worldtemplates.common.TemplateInstaller;
import com.bradazo.worldtemplates.common.WorldCloner;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.slf4j.Logger;

/**
 * Public entry point for recreating a world from the Bradazo template with a new random seed.
 *
 * <p>The only data kept from the old world is read from its {@code level.dat}
 * (game mode, difficulty and name).
 *
 * <p>Recreation is staged <em>before</em> anything is moved: the template is cloned and any
 * staging work done while the old world still holds its files, so a failure along the way
 * leaves the old world untouched and runnable. A crash <em>during</em> the final move is
 * recovered on the next startup via {@link #recoverInterrupted}.
 */
public final class WorldTemplatesApi {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Timestamps are second-resolution, so two recreations of one world within a second get the
     * same base name; uniqueBackup then adds a counter.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");
    /** Marks an in-progress recreation (archive move, then install move) so a crash in between can be repaired. */
    private static final String JOURNAL_SUFFIX = ".recreating.journal";

    private WorldTemplatesApi() {}

    /** Optional per-world work run inside the staging copy before it is installed. */
    @FunctionalInterface
    public interface StagingHook {
        void prepare(Path stagedWorld) throws IOException;
    }

    /**
     * Recreates the world at {@code worldDir} from the template.
     *
     * @param gameDir     the game directory root used to locate the template
     * @param worldDir    the world to recreate (must exist, with a {@code level.dat})
     * @param backupsDir  where to archive the old world
     * @param keepBackups how many timestamped backups of this world to keep (older ones deleted)
     * @return the backup directory the old world was moved to
     */
    public static Path recreateWorld(Path gameDir, Path worldDir, Path backupsDir, int keepBackups)
            throws IOException {
        return recreateWorld(gameDir, worldDir, backupsDir, keepBackups, null);
    }

    /**
     * Recreates the world at {@code worldDir}, running {@code hook} over the freshly
     * cloned staging copy before it is installed, so a caller can apply per-world setup.
     */
    public static Path recreateWorld(Path gameDir, Path worldDir, Path backupsDir, int keepBackups,
            StagingHook hook) throws IOException {
        TemplateInstaller.ensureInstalled(gameDir);
        Path templateRoot = TemplateInstaller.resolveTemplateRoot(gameDir);

        String folderName = worldDir.getFileName().toString();
        Path oldDat = worldDir.resolve("level.dat");
        LevelDatEditor.Mode mode = LevelDatEditor.readMode(oldDat);
        String levelName = LevelDatEditor.readLevelName(oldDat);

        // Stage the new world beside the live one and do every risky step (clone, hook)
        // WHILE the old world still holds its files. A failure here deletes the staging
        // copy and throws with the old world fully intact.
        Path staging = worldDir.resolveSibling("." + folderName + ".recreating");
        WorldCloner.deleteRecursively(staging); // clear any stale leftover
        try {
            long seed = WorldCloner.newSeed();
            WorldCloner.cloneTemplate(templateRoot, staging, seed, mode);
            if (!levelName.isEmpty()) {
                LevelDatEditor.writeLevelName(staging.resolve("level.dat"), levelName);
            }
            if (hook != null) {
                hook.prepare(staging);
            }

            // Stage is ready; now it is safe to touch the live world. The only mutation left
            // is a pair of moves, each recorded in a journal so a crash during them is
            // repaired on the next startup.
            Files.createDirectories(backupsDir);
            // A taken name gets a counter, e.g. <folder>-<stamp>-2, then -3; pruneBackups accepts
            // that optional counter too.
            Path archived = uniqueBackup(backupsDir, folderName);
            // Created now because moveChildren needs an existing target folder.
            Files.createDirectories(archived);
            Path journal = journalFor(worldDir);

            // The journal is written before anything moves, so a crash mid-move is found at the
            // next startup. The "archive" phase tells recovery to move files back.
            writeJournal(journal, "archive", archived);
            try {
                moveChildren(worldDir, archived); // 1. old world out
            } catch (IOException e) {
                // The moves were rolled back; the old world is still in place. Drop the empty archive.
                Files.deleteIfExists(journal);
                try { Files.deleteIfExists(archived); } catch (IOException ignore) { /* best effort */ }
                throw e;
            }

            // This switches the phase before the second move. From here on, recovery completes the
            // install instead of undoing it, because the old files now sit in the archive.
            writeJournal(journal, "install", archived);
            try {
                moveChildren(staging, worldDir); // 2. staged world in
            } catch (IOException e) {
                try { // put the live world back from the archive
                    // After moveChildren's own rollback the folder should be empty. Clearing it
                    // removes anything that rollback could not return, so the archived files can
                    // move in without name clashes.
                    clearChildren(worldDir);
                    moveChildren(archived, worldDir);
                    WorldCloner.deleteRecursively(archived);
                } catch (IOException restoreError) {
                    e.addSuppressed(restoreError);
                }
                // The journal is dropped even if the restore failed. That failure is attached to
                // the thrown exception as suppressed.
                Files.deleteIfExists(journal);
                throw e;
            }
            Files.deleteIfExists(journal);

            // Pruning failures are only logged, because the new world is already installed.
            try {
                pruneBackups(backupsDir, folderName, keepBackups);
            } catch (IOException e) {
                LOGGER.warn("[Bradazo Templates] Could not delete old backups in {}", backupsDir, e);
            }

            LOGGER.info("[Bradazo Templates] Recreated world '{}' with seed {} (old world archived to {})",
                    folderName, seed, archived);
            return archived;
        } finally {
            // After a successful install the staging folder is empty. After a failure it still
            // holds the clone.
            WorldCloner.deleteRecursively(staging); // removes the emptied or leftover staging folder
        }
    }

    /**
     * Moves every top-level entry of {@code from} into {@code to}. Rolls back (best-effort) if
     * it fails part-way so neither side is left half-merged.
     */
    private static void moveChildren(Path from, Path to) throws IOException {
        // The whole listing is collected before moving, so entries never leave a directory while
        // its stream is still open.
        List<Path> children;
        try (Stream<Path> s = Files.list(from)) {
            children = s.toList();
        }
        List<Path> moved = new ArrayList<>();
        try {
            for (Path child : children) {
                // There is no REPLACE_EXISTING, so a name already present in the target fails the
                // move and triggers the rollback instead of overwriting.
                Files.move(child, to.resolve(child.getFileName().toString()));
                moved.add(child);
            }
        } catch (IOException e) {
            // Only entries that actually moved are moved back. An entry that fails to return stays
            // in the target, and its error is added as suppressed.
            for (Path child : moved) { // undo, best-effort
                try {
                    Files.move(to.resolve(child.getFileName().toString()), child);
                } catch (IOException undo) {
                    e.addSuppressed(undo);
                }
            }
            throw e;
        }
    }

    /**
     * Repairs a recreation that was interrupted by a crash. Call once at startup, before any
     * world is loaded. For each unfinished recreation: if the new world had reached the
     * install phase it is driven to completion; otherwise the archive is moved back so the old
     * world is intact again. Returns the number of worlds repaired. Cheap no-op when clean.
     */
    public static int recoverInterrupted(Path worldsParent) throws IOException {
        if (!Files.isDirectory(worldsParent)) {
            return 0;
        }
        List<Path> journals;
        try (Stream<Path> s = Files.list(worldsParent)) {
            journals = s.filter(p -> {
                String n = p.getFileName().toString();
                // A leftover "<journal>.tmp" from writeJournal does not end with the suffix, so it
                // is never read as a journal.
                return n.startsWith(".") && n.endsWith(JOURNAL_SUFFIX);
            }).toList();
        }

        int repaired = 0;
        for (Path journal : journals) {
            String file = journal.getFileName().toString();
            // For example, ".world.recreating.journal" yields the folder name "world".
            String name = file.substring(1, file.length() - JOURNAL_SUFFIX.length());
            Path worldDir = worldsParent.resolve(name);
            Path staging = worldsParent.resolve("." + name + ".recreating");

            Properties props = new Properties();
            try (Reader r = Files.newBufferedReader(journal)) {
                props.load(r);
            }
            Path archived = Path.of(props.getProperty("archived", ""));

            // moveMissing needs this folder as its target.
            Files.createDirectories(worldDir);
            if ("install".equals(props.getProperty("phase"))) {
                // The staged world was moving in (or had moved in): finish driving it into the
                // folder, without overwriting anything already there, then drop the leftover stage.
                if (Files.isDirectory(staging)) {
                    // Existing files in the world folder are never overwritten, so repeating this
                    // after a second crash is harmless. The archive is left in place as the
                    // backup.
                    moveMissing(staging, worldDir);
                }
                LOGGER.warn("[Bradazo Templates] Finished an interrupted recreation of '{}'", name);
            } else {
                // Crash during the archive move: pull whatever landed in the archive back into
                // the live folder, so the old world is restored. Then drop the empty archive.
                if (Files.isDirectory(archived)) {
                    // Entries that never left the live folder keep priority over their archived
                    // copies.
                    moveMissing(archived, worldDir);
                    try (Stream<Path> s = Files.list(archived)) {
                        if (s.findAny().isEmpty()) {
                            // The archive is removed only when everything came back. Otherwise it
                            // stays as a backup.
                            Files.delete(archived);
                        }
                    }
                }
                LOGGER.warn("[Bradazo Templates] Undid an interrupted recreation of '{}' (old world kept)", name);
            }
            WorldCloner.deleteRecursively(staging);
            // The journal is deleted last, so a crash during recovery repeats the repair on the
            // next startup.
            Files.delete(journal);
            repaired++;
        }
        return repaired;
    }

    private static Path journalFor(Path worldDir) {
        return worldDir.resolveSibling("." + worldDir.getFileName() + JOURNAL_SUFFIX);
    }

    /** Atomically writes/replaces the journal recording the archive path and current phase. */
    private static void writeJournal(Path journal, String phase, Path archived) throws IOException {
        Properties props = new Properties();
        props.setProperty("phase", phase);
        props.setProperty("archived", archived.toAbsolutePath().toString());
        Path tmp = journal.resolveSibling(journal.getFileName() + ".tmp");
        try (Writer w = Files.newBufferedWriter(tmp)) {
            props.store(w, null);
        }
        // The journal is written to a sibling file and then atomically renamed. A crash therefore
        // leaves either the old journal or the new one, never a half-written file.
        Files.move(tmp, journal, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Moves each child of {@code from} into {@code to} only if not already present — idempotent. */
    private static void moveMissing(Path from, Path to) throws IOException {
        List<Path> children;
        try (Stream<Path> s = Files.list(from)) {
            children = s.toList();
        }
        for (Path child : children) {
            Path dest = to.resolve(child.getFileName().toString());
            if (!Files.exists(dest)) {
                Files.move(child, dest);
            }
        }
    }

    /** Deletes every child of {@code dir}, leaving the directory itself in place. */
    private static void clearChildren(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            for (Path child : (Iterable<Path>) s::iterator) {
                WorldCloner.deleteRecursively(child);
            }
        }
    }

    /** Finds an unused {@code <folder>-<stamp>} backup name, suffixing a counter on a clash. */
    private static Path uniqueBackup(Path backupsDir, String folderName) {
        String base = folderName + "-" + LocalDateTime.now().format(STAMP);
        Path candidate = backupsDir.resolve(base);
        int n = 2;
        while (Files.exists(candidate)) {
            candidate = backupsDir.resolve(base + "-" + n++);
        }
        return candidate;
    }

    /**
     * Deletes the oldest backups of {@code folderName} beyond {@code keep}, counting only
     * directories that look like our own timestamped backups (so other content in
     * {@code backupsDir} is never touched).
     */
    private static void pruneBackups(Path backupsDir, String folderName, int keep) throws IOException {
        List<Path> mine;
        try (Stream<Path> s = Files.list(backupsDir)) {
            // Pattern.quote makes regex characters in the folder name match literally. Only
            // "<folder>-<8 digits>-<6 digits>" with an optional "-<n>" counts.
            Pattern own = Pattern.compile(Pattern.quote(folderName) + "-\\d{8}-\\d{6}(-\\d+)?");
            mine = s.filter(Files::isDirectory)
                    .filter(p -> own.matcher(p.getFileName().toString()).matches())
                    .sorted(Comparator.comparing(WorldTemplatesApi::modified)
                            .thenComparing(Path::toString))
                    .toList();
        }
        // At least one backup is always kept, even if keep is 0 or negative. Example: with 5
        // matching backups and keep 3, the two oldest (i = 0, 1) are deleted.
        for (int i = 0; i < mine.size() - Math.max(keep, 1); i++) {
            WorldCloner.deleteRecursively(mine.get(i));
            LOGGER.info("[Bradazo Templates] Deleted old backup {}", mine.get(i));
        }
    }

    private static long modified(Path p) {
        try {
            return Files.getLastModifiedTime(p).toMillis();
        } catch (IOException e) {
            // An unreadable time sorts as oldest, so such a backup is deleted first.
            return 0;
        }
    }
}
