package net.minecraft.world.level.levelgen.structure;

/** Stand-in for the host's (Minecraft's) StructureStart: a structure's pieces, here only their box; none is invalid. */
public class StructureStart {
    private final BoundingBox box;

    public StructureStart(BoundingBox box) {
        this.box = box;
    }

    /** isValid */
    public boolean m_73603_() {
        return box != null;
    }

    /** getBoundingBox */
    public BoundingBox m_73601_() {
        return box;
    }
}
