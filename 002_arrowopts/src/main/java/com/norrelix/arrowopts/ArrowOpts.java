/*
 * Plays a configured sound to a player whenever a projectile that player owns hits an entity. The
 * constructor registers the common config spec and subscribes this instance to the game event bus.
 * Each impact then looks up the hit entity's registry id through Config and, if a sound is found,
 * sends a sound packet over that player's connection.
 */
package com.norrelix.arrowopts;

import com.mojang.logging.LogUtils;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

import org.slf4j.Logger;

@Mod(ArrowOpts.MODID)
public class ArrowOpts {
    public static final String MODID = "arrowopts";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ArrowOpts(ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onProjectileImpact(ProjectileImpactEvent event) {
        HitResult hitResult = event.getRayTraceResult();
        // Block hits and misses return here, so the cast to EntityHitResult below only runs on the
        // ENTITY type.
        if (hitResult.getType() != HitResult.Type.ENTITY) return;

        var projectile = event.getProjectile();
        var owner = projectile.getOwner();
        // The owner must be a server-side player, because the packet needs that player's
        // connection.
        if (!(owner instanceof ServerPlayer player)) return;

        EntityHitResult entityHit = (EntityHitResult) hitResult;
        Entity hitEntity = entityHit.getEntity();

        // The key is the full registry id, such as "minecraft:zombie", and must match a mapping's
        // left side exactly.
        Identifier entityTypeId = BuiltInRegistries.ENTITY_TYPE.getKey(hitEntity.getType());
        String entityId = entityTypeId.toString();

        SoundEvent sound = Config.getSoundForEntity(entityId);
        // A null sound means the entity has no mapping and no default sound is set.
        if (sound == null) return;

        Holder<SoundEvent> soundHolder = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound);
        // The packet goes only to the shooter's connection and plays at the shooter's position, so
        // neither the target nor anyone nearby gets it.
        player.connection.send(new ClientboundSoundPacket(
                soundHolder,
                SoundSource.PLAYERS,
                player.getX(), player.getY(), player.getZ(),
                Config.getVolume(),
                Config.getPitch(),
                player.level().getRandom().nextLong()
        ));
    }
}
