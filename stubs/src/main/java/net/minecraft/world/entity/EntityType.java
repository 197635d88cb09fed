// Stand-in for the game's entity type: its base class and tags, and a factory for plain entities.
package net.minecraft.world.entity;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/**
 * create gives a Projectile only for base class Projectile, else a plain Entity, not a per-type
 * factory.
 */
public class EntityType<T extends Entity> {
    private final Class<? extends Entity> baseClass;
    private final Holder<EntityType<?>> holder;

    public EntityType(Class<? extends Entity> baseClass, Set<TagKey<EntityType<?>>> tags) {
        this.baseClass = baseClass;
        this.holder = new Holder<>(this, tags);
    }

    public Class<? extends Entity> getBaseClass() {
        return baseClass;
    }

    public Holder<EntityType<?>> builtInRegistryHolder() {
        return holder;
    }

    public Entity create(Level level) {
        return baseClass == Projectile.class ? new Projectile(this, level) : new Entity(this, level);
    }
}
