package net.minecraft.world.level.chunk;

/** Stand-in for the host's (Minecraft's) StructureAccess: a chunk that holds structure starts. */
public interface StructureAccess {
}
