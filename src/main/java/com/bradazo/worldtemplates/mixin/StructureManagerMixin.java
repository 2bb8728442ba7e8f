/*
 * Hooks the start of StructureManager.setStartForStructure and cancels the call whenever
 * TemplateStructureGuard reports that the structure start overlaps the template in the manager's
 * level, so such starts are not recorded.
 */
package com.bradazo.worldtemplates.mixin;

import com.bradazo.worldtemplates.common.TemplateStructureGuard;

import net.minecraft.core.SectionPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.StructureAccess;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StructureManager.class)
public abstract class StructureManagerMixin {
    /**
     * The level this manager belongs to, read from the target class and passed to the guard.
     */
    @Shadow
    @Final
    private LevelAccessor f_220460_;

    @Inject(method = "setStartForStructure", at = @At("HEAD"), cancellable = true)
    private void worldtemplates$keepOutOfTemplate(SectionPos pos, Structure structure, StructureStart start,
            StructureAccess access, CallbackInfo ci) {
        // Cancelling at the head skips the whole original method, so nothing of this start is
        // stored.
        if (TemplateStructureGuard.overlapsTemplate(f_220460_, start)) {
            ci.cancel();
        }
    }
}
