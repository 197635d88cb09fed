// Stand-in for the game's player.
package net.minecraft.world.entity.player;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's, needs no profile.
 */
public class Player extends Entity {
    public Player(Level level) {
        super(BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace("player")), level);
    }
}
