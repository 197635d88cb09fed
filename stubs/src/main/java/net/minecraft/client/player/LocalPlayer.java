// Stand-in for the game's local player.
package net.minecraft.client.player;

import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, ClientboundAddEntityPacket login) {
        super(level);
        recreateFromPacket(login);
    }
}
