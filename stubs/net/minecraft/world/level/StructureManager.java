package net.minecraft.world.level;

import net.minecraft.core.SectionPos;
import net.minecraft.world.level.chunk.StructureAccess;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Stand-in for the host's (Minecraft's) StructureManager, the class StructureManagerMixin targets:
 * its level field and the method the mixin injects into. Storing the start is the host's work.
 */
public class StructureManager {
    private final LevelAccessor f_220460_;

    public StructureManager(LevelAccessor level) {
        this.f_220460_ = level;
    }

    public void setStartForStructure(SectionPos pos, Structure structure, StructureStart start,
            StructureAccess access) {
    }
}
