package com.bradazo.worldtemplates.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/** Copies the template into a new world folder and deletes folder trees. */
public final class WorldCloner {

    private static final SecureRandom RANDOM = new SecureRandom();

    private WorldCloner() {}

    /** A fresh random world seed. */
    public static long newSeed() {
        return RANDOM.nextLong();
    }

    /**
     * Copies the whole template tree to {@code target}, marks it as generated from the template,
     * then gives its {@code level.dat} the seed and mode.
     */
    public static void cloneTemplate(Path templateRoot, Path target, long seed, LevelDatEditor.Mode mode)
            throws IOException {
        List<Path> entries;
        try (Stream<Path> s = Files.walk(templateRoot)) {
            entries = s.toList();
        }
        for (Path entry : entries) {
            Path dest = target.resolve(templateRoot.relativize(entry).toString());
            if (Files.isDirectory(entry)) {
                Files.createDirectories(dest);
            } else {
                Files.copy(entry, dest);
            }
        }
        // The marker tells TemplateBounds.forWorld that this world was cloned from the template.
        Files.createFile(target.resolve("bradazo-template.generated"));
        LevelDatEditor.prepare(target.resolve("level.dat"), seed, mode);
    }

    /** Deletes a file or a folder tree; does nothing where {@code path} does not exist. */
    public static void deleteRecursively(Path path) throws IOException {
        if (!Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
            return;
        }
        List<Path> entries;
        try (Stream<Path> s = Files.walk(path)) {
            // Deepest first, so each folder is empty when it is deleted.
            entries = s.sorted(Comparator.reverseOrder()).toList();
        }
        for (Path entry : entries) {
            Files.delete(entry);
        }
    }
}
