// Stand-in for the game's entity type tags that the projectile picker reads.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

public class EntityTypeTags {
    public static final TagKey<EntityType<?>> ARROWS = new TagKey<>(Identifier.withDefaultNamespace("arrows"));
    public static final TagKey<EntityType<?>> IMPACT_PROJECTILES = new TagKey<>(Identifier.withDefaultNamespace("impact_projectiles"));
    public static final TagKey<EntityType<?>> REDIRECTABLE_PROJECTILE = new TagKey<>(Identifier.withDefaultNamespace("redirectable_projectile"));
}
