package net.minecraft.world.level;

/** Stand-in for the host's (Minecraft's) LevelAccessor: any view of a level. */
public interface LevelAccessor {
}
