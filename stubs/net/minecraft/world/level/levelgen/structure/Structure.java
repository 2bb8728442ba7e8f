package net.minecraft.world.level.levelgen.structure;

/** Stand-in for the host's (Minecraft's) Structure: a kind of generated structure. */
public abstract class Structure {
}
