/*
 * Tests TemplateBounds: overlap of chunk bounds with inclusive block boxes, parsing of the bounds
 * file, and forWorld's choice between a world's own bounds and the template's.
 */
package com.bradazo.worldtemplates.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplateBoundsTest {
    @TempDir
    Path dir;

    @Test
    void touchingEdgesOverlap() {
        // Chunk c spans blocks 16c to 16c+15. A box that only touches block 15 or -16 overlaps,
        // while a box starting at 16 or ending at -17 does not.
        TemplateBounds bounds = new TemplateBounds(-1, -1, 0, 0); // blocks -16..15
        assertTrue(bounds.intersects(15, 15, 40, 40));
        assertTrue(bounds.intersects(-40, -40, -16, -16));
        assertFalse(bounds.intersects(16, -40, 40, 40));
        assertFalse(bounds.intersects(-40, -40, 40, -17));
    }

    @Test
    void brokenFileReadsAsAbsent() throws IOException {
        // A non-numeric value or a missing key must make read return null rather than throw.
        Files.writeString(dir.resolve(TemplateBounds.FILE_NAME), "minChunkX=0\nminChunkZ=x\nmaxChunkX=1\nmaxChunkZ=1\n");
        assertNull(TemplateBounds.read(dir));
        Files.writeString(dir.resolve(TemplateBounds.FILE_NAME), "minChunkX=0\nmaxChunkX=1\nmaxChunkZ=1\n");
        assertNull(TemplateBounds.read(dir));
    }

    @Test
    void forWorldFallsBackToTheTemplateOnlyForAMarkedWorld() throws IOException {
        Path template = Files.createDirectories(dir.resolve("template"));
        Files.writeString(template.resolve(TemplateBounds.FILE_NAME), "minChunkX=1\nminChunkZ=2\nmaxChunkX=3\nmaxChunkZ=4\n");
        Path world = Files.createDirectories(dir.resolve("world"));

        // Without the marker file the template's bounds do not apply. With it they do, until the
        // world has a bounds file of its own, which then wins.
        assertNull(TemplateBounds.forWorld(world, template));
        Files.createFile(world.resolve("bradazo-template.generated"));
        assertEquals(new TemplateBounds(1, 2, 3, 4), TemplateBounds.forWorld(world, template));
        Files.writeString(world.resolve(TemplateBounds.FILE_NAME), "minChunkX=5\nminChunkZ=5\nmaxChunkX=6\nmaxChunkZ=6\n");
        assertEquals(new TemplateBounds(5, 5, 6, 6), TemplateBounds.forWorld(world, template));
    }
}
