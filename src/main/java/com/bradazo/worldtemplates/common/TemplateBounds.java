package com.bradazo.worldtemplates.common;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The chunk bounds an installed world template was stamped over, read from the
 * {@code template.bounds} file in a world directory. Coordinates are inclusive chunk coordinates.
 *
 * <p>Consumers ask {@link #forWorld} for the bounds that govern a loaded level; that
 * falls back to the template's own bounds for generated copies without a bounds file.
 */
public record TemplateBounds(int minChunkX, int minChunkZ, int maxChunkX, int maxChunkZ) {

    /** Name of the bounds file next to a world's {@code level.dat}. */
    public static final String FILE_NAME = "template.bounds";

    /** The bounds recorded in {@code worldDir/template.bounds}, or {@code null} if absent/unreadable. */
    public static TemplateBounds read(Path worldDir) {
        Path file = worldDir.resolve(FILE_NAME);
        if (!Files.isRegularFile(file)) {
            return null;
        }
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(file)) {
            // A missing key fails in trim() and a bad number fails in parseInt. Both are
            // RuntimeExceptions, so such a file counts as absent and returns null.
            p.load(r);
            return new TemplateBounds(
                    Integer.parseInt(p.getProperty("minChunkX").trim()),
                    Integer.parseInt(p.getProperty("minChunkZ").trim()),
                    Integer.parseInt(p.getProperty("maxChunkX").trim()),
                    Integer.parseInt(p.getProperty("maxChunkZ").trim()));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Bounds for a world directory, falling back to the template's bounds when the world
     * has no {@code template.bounds} of its own but carries the
     * {@code bradazo-template.generated} marker; any other world returns exactly what
     * {@link #read} would.
     */
    public static TemplateBounds forWorld(Path worldDir, Path templateRoot) {
        TemplateBounds own = read(worldDir);
        // A world's own bounds file always wins. The template's bounds apply only to worlds
        // carrying the generated marker.
        if (own == null && templateRoot != null
                && Files.exists(worldDir.resolve("bradazo-template.generated"))) {
            return read(templateRoot);
        }
        return own;
    }

    /** Whether the block rectangle {@code [minX..maxX] x [minZ..maxZ]} overlaps this chunk area. */
    public boolean intersects(int minX, int minZ, int maxX, int maxZ) {
        // Chunk c covers blocks c*16 to c*16+15. For example, chunks -1..0 span blocks -16..15,
        // and edges that only touch count as overlapping.
        return maxX >= minChunkX * 16 && minX <= maxChunkX * 16 + 15
                && maxZ >= minChunkZ * 16 && minZ <= maxChunkZ * 16 + 15;
    }
}
