package net.minecraftforge.api.distmarker;

/** Stand-in for the host's (Forge's) Dist: the side a game runs as. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
