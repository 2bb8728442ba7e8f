package com.bradazo.worldtemplates;

import com.bradazo.worldtemplates.server.DedicatedBootstrap;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The mod's start. The loader constructs it before a dedicated server reads its world, so a
 * missing world is created from the template (and an interrupted recreation repaired) first.
 */
@Mod("worldtemplates")
public final class WorldTemplatesMod {

    public WorldTemplatesMod() {
        if (FMLEnvironment.dist == Dist.DEDICATED_SERVER) {
            try {
                DedicatedBootstrap.createWorldIfMissing(FMLPaths.GAMEDIR.get());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
