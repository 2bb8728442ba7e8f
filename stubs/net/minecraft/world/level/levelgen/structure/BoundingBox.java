package net.minecraft.world.level.levelgen.structure;

/** Stand-in for the host's (Minecraft's) BoundingBox: an inclusive box of block coordinates. */
public class BoundingBox {
    private final int minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    /** minX */
    public int m_162395_() {
        return minX;
    }

    /** minZ */
    public int m_162398_() {
        return minZ;
    }

    /** maxX */
    public int m_162399_() {
        return maxX;
    }

    /** maxZ */
    public int m_162401_() {
        return maxZ;
    }

    /** getCenter */
    public String m_162394_() {
        return "[" + (minX + maxX) / 2 + ", " + (minY + maxY) / 2 + ", " + (minZ + maxZ) / 2 + "]";
    }
}
