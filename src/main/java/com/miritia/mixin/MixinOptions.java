package com.miritia.mixin;

import com.miritia.client.ColorInversionHandler;

import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Options.class)
public class MixinOptions {

    /**
     * Runs at RETURN and, while inversion is active, replaces the int the getter computed, so
     * every caller of getEffectiveRenderDistance sees 2 until it ends. (renderDistance itself
     * returns the option, not an int.)
     */
    @Inject(method = "getEffectiveRenderDistance", at = @At("RETURN"), cancellable = true)
    private void onGetRenderDistance(CallbackInfoReturnable<Integer> cir) {
        if (ColorInversionHandler.isActive()) {
            cir.setReturnValue(2); // override render distance to 2 chunks
        }
    }
}
