package com.bradazo.worldtemplates.common;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Keeps ordinary structures out of the stamped template area: a structure start whose
 * bounding box overlaps the template bounds of the loaded overworld is reported, so it
 * can be rejected. The bounds come from {@link TemplateBounds#forWorld} for the loaded world.
 */
public final class TemplateStructureGuard {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static MinecraftServer cachedServer;
    private static TemplateBounds cachedBounds;
    private static int logged;

    private TemplateStructureGuard() {}

    /**
     * True when {@code start} may not be placed because it overlaps the loaded
     * overworld's template area.
     */
    public static boolean overlapsTemplate(LevelAccessor accessor, StructureStart start) {
        if (start == null || !start.m_73603_()) {
            return false; // no start, or an invalid one
        }
        // Accessors of any other type give no level and are never guarded.
        ServerLevel level = accessor instanceof WorldGenRegion region ? region.m_6018_()
                : accessor instanceof ServerLevel server ? server : null;
        if (level == null || level.m_46472_() != Level.f_46428_) {
            return false; // only guard the overworld
        }
        TemplateBounds bounds = boundsFor(level.m_7654_());
        if (bounds == null) {
            return false; // no template bounds for this world
        }
        BoundingBox box = start.m_73601_();
        if (!bounds.intersects(box.m_162395_(), box.m_162398_(), box.m_162399_(), box.m_162401_())) {
            return false; // outside the stamped area
        }
        // At most 20 messages are logged per server. The 20th carries the note that no more will
        // follow.
        int count; // taken under the class lock that boundsFor resets the counter under
        synchronized (TemplateStructureGuard.class) {
            count = logged < 20 ? ++logged : 0;
        }
        if (count > 0) { // cap the log messages per server
            LOGGER.info("[Bradazo Templates] Skipped a structure at {} {}: it overlaps the template area",
                    box.m_162394_(), count == 20 ? "(no more of these messages this session)" : "");
        }
        return true;
    }

    /**
     * Synchronized because the server, bounds and log counter are replaced together. A null result
     * is cached too, so a world without bounds is not re-read on every check.
     */
    private static synchronized TemplateBounds boundsFor(MinecraftServer server) {
        // A different server instance resets both the cached bounds and the log counter.
        if (server != cachedServer) {
            cachedServer = server;
            logged = 0;
            Path templateRoot = null;
            try {
                // If the template root cannot be resolved, templateRoot stays null and forWorld
                // uses only the world's own bounds file.
                templateRoot = TemplateInstaller.resolveTemplateRoot(FMLPaths.GAMEDIR.get());
            } catch (Exception ignored) {
                // template root unavailable; only the world's own bounds are used
            }
            cachedBounds = TemplateBounds.forWorld(
                    server.m_129843_(LevelResource.f_78182_).normalize(), templateRoot);
        }
        return cachedBounds;
    }
}
