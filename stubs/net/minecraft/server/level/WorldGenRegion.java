package net.minecraft.server.level;

import net.minecraft.world.level.LevelAccessor;

/** Stand-in for the host's (Minecraft's) WorldGenRegion: the part of a level that chunk generation sees. */
public class WorldGenRegion implements LevelAccessor {
    private final ServerLevel level;

    public WorldGenRegion(ServerLevel level) {
        this.level = level;
    }

    /** getLevel */
    public ServerLevel m_6018_() {
        return level;
    }
}
