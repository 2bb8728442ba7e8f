/*
 * Runs the mixin's handler directly on a plain instance and checks whether it cancels a structure
 * start. A start is cancelled when its box overlaps the overworld's template area. That area comes
 * from the world's template.bounds, or from the installed template when the world carries the
 * marker file.
 */
package com.bradazo.worldtemplates.mixin;

import static org.junit.jupiter.api.Assertions.*;

import com.bradazo.worldtemplates.common.TemplateInstaller;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.SectionPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.StructureAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class StructureManagerMixinTest {
    @TempDir
    Path dir;

    /** Does the weaver's part: the mixin's field holds the level and its handler runs at the head of setStartForStructure. */
    private static boolean cancelled(LevelAccessor level, int blockX, int blockZ) throws Exception {
        // An empty anonymous subclass supplies an instance to invoke the handler on.
        StructureManagerMixin manager = new StructureManagerMixin() {};
        Field field = StructureManagerMixin.class.getDeclaredField("f_220460_");
        field.setAccessible(true);
        field.set(manager, level);
        Method handler = StructureManagerMixin.class.getDeclaredMethod("worldtemplates$keepOutOfTemplate",
                SectionPos.class, Structure.class, StructureStart.class, StructureAccess.class, CallbackInfo.class);
        handler.setAccessible(true);
        CallbackInfo ci = new CallbackInfo("setStartForStructure", true);
        // The box spans blockX to blockX+10 and blockZ to blockZ+10; for example, 25 gives 25..35.
        StructureStart start = new StructureStart(new BoundingBox(blockX, 60, blockZ, blockX + 10, 70, blockZ + 10));
        // Only the start carries data here; the other arguments are empty or null.
        handler.invoke(manager, new SectionPos(), null, start, null, ci);
        return ci.isCancelled();
    }

    @Test
    void startsOverlappingTheTemplateAreaOfTheOverworldAreCancelled() throws Exception {
        Path world = Files.createDirectories(dir.resolve("world"));
        Files.writeString(world.resolve("template.bounds"), "minChunkX=0\nminChunkZ=0\nmaxChunkX=1\nmaxChunkZ=1\n");
        MinecraftServer server = new MinecraftServer(world);
        ServerLevel overworld = new ServerLevel(server, Level.f_46428_);

        // A box at 25..35 overlaps chunks 0..1 (blocks 0 to 31) and is cancelled, even through a
        // WorldGenRegion. A box at 32..42 misses. The nether and a world without bounds are left
        // alone.
        assertTrue(cancelled(new WorldGenRegion(overworld), 25, 25));
        assertFalse(cancelled(overworld, 32, 0));
        assertFalse(cancelled(new ServerLevel(server, "minecraft:the_nether"), 25, 25));
        assertFalse(cancelled(new ServerLevel(new MinecraftServer(dir.resolve("plain")), Level.f_46428_), 25, 25));
    }

    @Test
    void aMarkedWorldWithoutBoundsUsesTheTemplates() throws Exception {
        // The game folder points at the temporary folder, so the template installed there is the
        // one the handler falls back to.
        FMLPaths.GAMEDIR.set(dir);
        TemplateInstaller.ensureInstalled(dir); // the shipped template spans chunks -4..3
        Path world = Files.createDirectories(dir.resolve("world"));
        Files.createFile(world.resolve("bradazo-template.generated"));
        ServerLevel overworld = new ServerLevel(new MinecraftServer(world), Level.f_46428_);

        // Chunks -4..3 are blocks -64 to 63, so a box at -70..-60 overlaps, while one starting at
        // 64 does not.
        assertTrue(cancelled(overworld, -70, -70));
        assertFalse(cancelled(overworld, 64, 0));
    }
}
