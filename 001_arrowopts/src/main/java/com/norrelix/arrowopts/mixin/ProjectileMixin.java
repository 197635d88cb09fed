/*
 * Gives each projectile an owner entity id, set from the spawn packet when the client rebuilds the
 * entity and from each setOwner call with a non-null owner. After vanilla hit handling finishes,
 * it also forwards every entity hit to CommonHandler.
 */
package com.norrelix.arrowopts.mixin;

import com.norrelix.arrowopts.CommonHandler;
import com.norrelix.arrowopts.IProjectileOwnerTracker;

import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Projectile.class)
public abstract class ProjectileMixin implements IProjectileOwnerTracker {

    @Unique
    private int arrowopts$ownerId = -1;

    @Override
    public void arrowopts$setOwnerId(int ownerId) {
        this.arrowopts$ownerId = ownerId;
    }

    @Override
    public int arrowopts$getOwnerId() {
        return this.arrowopts$ownerId;
    }

    @Inject(method = "recreateFromPacket", at = @At("TAIL"))
    private void arrowopts$onRecreateFromPacket(ClientboundAddEntityPacket packet, CallbackInfo ci) {
        // The packet's data int is stored as the owner id, overwriting any earlier value.
        this.arrowopts$ownerId = packet.getData();
    }

    @Inject(method = "setOwner(Lnet/minecraft/world/entity/Entity;)V", at = @At("TAIL"))
    private void arrowopts$onSetOwner(Entity owner, CallbackInfo ci) {
        // A null owner keeps the previous id instead of resetting it to -1.
        if (owner != null) {
            this.arrowopts$ownerId = owner.getId();
        }
    }

    @Inject(method = "onHitEntity", at = @At("TAIL"))
    private void arrowopts$onProjectileHitEntity(EntityHitResult hitResult, CallbackInfo ci) {
        Projectile projectile = (Projectile) (Object) this;
        CommonHandler.onProjectileImpact(projectile, hitResult);
    }
}
