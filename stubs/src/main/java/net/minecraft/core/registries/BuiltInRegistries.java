// Stand-in for the game's built-in registries: a plain list of vanilla entity types and sounds.
package net.minecraft.core.registries;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * Only the ids listed below exist, where the game registers every vanilla entity type and sound;
 * an unlisted id gives null from getValue, though the game's entity type registry falls back to
 * pig.
 */
public class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    static {
        TagKey<EntityType<?>> arrows = EntityTypeTags.ARROWS;
        TagKey<EntityType<?>> impact = EntityTypeTags.IMPACT_PROJECTILES;
        TagKey<EntityType<?>> redirectable = EntityTypeTags.REDIRECTABLE_PROJECTILE;
        projectile("arrow", arrows, impact);
        projectile("spectral_arrow", arrows, impact);
        projectile("trident", impact);
        projectile("snowball", impact);
        projectile("egg", impact);
        projectile("ender_pearl");
        projectile("experience_bottle");
        projectile("splash_potion");
        projectile("lingering_potion");
        projectile("fireball", impact, redirectable);
        projectile("small_fireball", impact);
        projectile("dragon_fireball", impact);
        projectile("wither_skull", impact);
        projectile("wind_charge", impact, redirectable);
        projectile("breeze_wind_charge", impact, redirectable);
        projectile("firework_rocket", impact);
        projectile("llama_spit");
        projectile("shulker_bullet");
        projectile("fishing_bobber");
        for (String mob : new String[] {"zombie", "skeleton", "creeper", "spider", "enderman", "witch", "blaze",
                "ghast", "slime", "pig", "cow", "sheep", "chicken", "wolf", "horse", "llama", "villager",
                "iron_golem", "shulker", "armor_stand", "item_frame", "experience_orb"}) {
            ENTITY_TYPE.register(Identifier.withDefaultNamespace(mob), new EntityType<>(Entity.class, Set.of()));
        }
        ENTITY_TYPE.register(Identifier.withDefaultNamespace("player"), new EntityType<>(Player.class, Set.of()));

        for (String sound : new String[] {"entity.arrow.hit", "entity.arrow.hit_player", "entity.arrow.shoot",
                "entity.experience_orb.pickup", "entity.generic.explode", "entity.player.levelup",
                "entity.player.attack.crit", "entity.item.pickup", "entity.zombie.hurt", "entity.skeleton.hurt",
                "entity.creeper.primed", "entity.firework_rocket.blast", "entity.snowball.throw",
                "item.trident.hit", "block.anvil.land", "block.bell.use", "block.note_block.bell",
                "block.note_block.chime", "block.note_block.pling", "ui.button.click"}) {
            Identifier id = Identifier.withDefaultNamespace(sound);
            SOUND_EVENT.register(id, new SoundEvent(id));
        }
    }

    @SafeVarargs
    private static void projectile(String path, TagKey<EntityType<?>>... tags) {
        ENTITY_TYPE.register(Identifier.withDefaultNamespace(path), new EntityType<>(Projectile.class, Set.of(tags)));
    }
}
