package net.minecraft.world.level;

/** Stand-in for the host's (Minecraft's) Level: a level of one dimension. */
public class Level implements LevelAccessor {
    /** The overworld's dimension key; keys are compared by identity, as the host interns them. */
    public static final String f_46428_ = "minecraft:overworld";

    private final String dimension;

    public Level(String dimension) {
        this.dimension = dimension;
    }

    /** dimension */
    public String m_46472_() {
        return dimension;
    }
}
