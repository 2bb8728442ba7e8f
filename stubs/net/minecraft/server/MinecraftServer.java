package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;

/** Stand-in for the host's (Minecraft's) MinecraftServer: a server with its loaded world folder. */
public class MinecraftServer {
    private final Path worldDir;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.id());
    }
}
