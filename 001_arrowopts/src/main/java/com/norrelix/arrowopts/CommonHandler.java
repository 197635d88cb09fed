/*
 * Forwards projectile impacts to ClientHandler, but only when the projectile's level is
 * client-side; the call passes through the nested ClientProxy class.
 */
package com.norrelix.arrowopts;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;

public class CommonHandler {

    public static void onProjectileImpact(Projectile projectile, HitResult hitResult) {
        if (projectile.level().isClientSide()) {
            ClientProxy.handleImpact(projectile, hitResult);
        }
    }

    private static class ClientProxy {
        static void handleImpact(Projectile projectile, HitResult hitResult) {
            ClientHandler.handleClientImpact(projectile, hitResult);
        }
    }
}
