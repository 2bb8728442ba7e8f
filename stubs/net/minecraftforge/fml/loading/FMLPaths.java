package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/** Stand-in for the host's (Forge's) FMLPaths: the game folder, which a launcher sets. */
public enum FMLPaths {
    GAMEDIR;

    private Path path = Path.of("").toAbsolutePath();

    public Path get() {
        return path;
    }

    /** Set by the launcher; the working directory until then. */
    public void set(Path path) {
        this.path = path.toAbsolutePath();
    }
}
