/*
 * Hooks the return of the accessibility onboarding screen's init so an automated launch can
 * confirm that the client reached this screen and then shut down.
 */
package com.norrelix.arrowopts.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.AccessibilityOnboardingScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AccessibilityOnboardingScreen.class)
public class AccessibilityOnboardingScreenMixin {

    @Inject(method = "init", at = @At("RETURN"))
    private void onInit(CallbackInfo ci) {
        // Enabled with the -Darrowopts.autoTest=true JVM flag
        if (Boolean.getBoolean("arrowopts.autoTest")) {
            System.out.println("Auto test successful: Accessibility screen loaded. Exiting game...");
            // Exit the Minecraft client
            Minecraft.getInstance().stop();
        }
    }
}
