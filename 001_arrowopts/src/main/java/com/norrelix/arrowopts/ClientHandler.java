/*
 * Decides on the client whether a projectile hit should play a sound, and plays it at the local
 * player. Impacts arrive through handleClientImpact, which passes only entity hits by projectiles
 * the local player owns, or through handleServerConfirmedImpact, which skips that owner check.
 * Both paths end in playHitSoundForEntity, which applies the mute flag, a shared per-hit-entity
 * deduplicator, the configured sound lookup and volume scaling before playing. Separately, removed
 * client projectiles are kept by entity id for about ten seconds, so getCachedProjectile can still
 * return them after removal.
 */
package com.norrelix.arrowopts;

import com.norrelix.arrowopts.util.SoundDeduplicator;
import com.norrelix.arrowopts.util.SoundResolver;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class ClientHandler {

    /**
     * One instance serves every call, so its decision for a hit-entity id can depend on earlier
     * calls.
     */
    private static final SoundDeduplicator deduplicator = new SoundDeduplicator();

    /**
     * Keyed by entity id; the eviction loop treats the first entries in insertion order as the
     * oldest.
     */
    private static final Map<Integer, RemovedProjectile> removedProjectiles = new LinkedHashMap<>();

    private static class RemovedProjectile {
        final Projectile projectile;
        final long removalTime;

        RemovedProjectile(Projectile projectile) {
            this.projectile = projectile;
            this.removalTime = System.currentTimeMillis();
        }
    }

    public static void onProjectileRemoved(Projectile projectile) {
        if (projectile.level().isClientSide()) {
            removedProjectiles.put(projectile.getId(), new RemovedProjectile(projectile));

            long now = System.currentTimeMillis();
            Iterator<Map.Entry<Integer, RemovedProjectile>> iterator = removedProjectiles.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, RemovedProjectile> entry = iterator.next();
                // Entries older than 10,000 ms are dropped from the front: one removed at t=0 is
                // evicted by a removal at t=10,001 but kept by one at t=10,000. Eviction runs only
                // here, so if no further projectiles are removed, old entries stay retrievable.
                if (now - entry.getValue().removalTime > 10000L) {
                    iterator.remove();
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Returns null for ids never recorded or already evicted; the entry's age is not checked again
     * here.
     */
    public static Projectile getCachedProjectile(int entityId) {
        RemovedProjectile removed = removedProjectiles.get(entityId);
        return removed != null ? removed.projectile : null;
    }

    public static void handleClientImpact(Projectile projectile, HitResult hitResult) {
        if (hitResult.getType() != HitResult.Type.ENTITY) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }

        boolean isPlayerShot = false;
        Entity owner = projectile.getOwner();
        if (owner != null) {

            // The owner matches by reference or by UUID; failing that, the tracked owner id is
            // compared, where -1 means unknown.
            if (owner == mc.player || owner.getUUID().equals(mc.player.getUUID())) {
                isPlayerShot = true;
            }
        }

        if (!isPlayerShot && projectile instanceof IProjectileOwnerTracker tracker) {
            int ownerId = tracker.arrowopts$getOwnerId();
            if (ownerId != -1 && ownerId == mc.player.getId()) {
                isPlayerShot = true;
            }
        }

        if (isPlayerShot) {
            // The type check at the top admits only ENTITY results, so this cast holds.
            EntityHitResult entityHit = (EntityHitResult) hitResult;
            Entity hitEntity = entityHit.getEntity();

            playHitSoundForEntity(projectile, hitEntity);
        }
    }

    /**
     * Plays without any owner check; a null projectile is allowed and passes no projectile type to
     * the mapping lookup.
     */
    public static void handleServerConfirmedImpact(Projectile projectile, Entity hitEntity) {
        playHitSoundForEntity(projectile, hitEntity);
    }

    private static void playHitSoundForEntity(Projectile projectile, Entity hitEntity) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || hitEntity == null || CommonConfig.INSTANCE.isMuted()) {
            return;
        }

        if (!deduplicator.shouldPlaySound(hitEntity.getId())) {
            return;
        }

        SoundMapping soundMapping = CommonConfig.getSoundMappingForEntity(
                projectile != null ? projectile.getType() : null,
                hitEntity.getType());

        // Each failure below (no mapping, an id that does not parse, a sound that is not
        // registered) returns quietly without playing anything.
        if (soundMapping == null || soundMapping.isEmpty()) {
            return;
        }

        Identifier soundLocation = Identifier.tryParse(soundMapping.sound);
        if (soundLocation == null) {
            return;
        }

        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.getOptional(soundLocation).orElse(null);
        if (sound == null) {
            return;
        }

        float volume = SoundResolver.calculateVolume(soundMapping.volume, CommonConfig.INSTANCE.getVolume());
        // A null pitch means the mapping left it unset, so it defaults to 1.0.
        float pitch = soundMapping.pitch != null ? soundMapping.pitch.floatValue() : 1.0f;

        mc.level.playLocalSound(
                mc.player.getX(),
                mc.player.getY(),
                mc.player.getZ(),
                sound,
                SoundSource.PLAYERS,
                volume,
                pitch,
                false);
    }
}
