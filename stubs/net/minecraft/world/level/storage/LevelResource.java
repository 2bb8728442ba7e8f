package net.minecraft.world.level.storage;

/** Stand-in for the host's (Minecraft's) LevelResource: a path inside a world folder. */
public record LevelResource(String id) {
    /** ROOT: the world folder itself. */
    public static final LevelResource f_78182_ = new LevelResource(".");
}
