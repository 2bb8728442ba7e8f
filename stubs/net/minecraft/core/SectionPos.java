package net.minecraft.core;

/** Stand-in for the host's (Minecraft's) SectionPos: the position of a chunk section. */
public class SectionPos {
}
