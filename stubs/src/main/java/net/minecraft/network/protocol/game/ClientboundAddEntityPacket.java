// Stand-in for the game's entity spawn packet; data carries the owner id for projectiles.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

public record ClientboundAddEntityPacket(int getId, UUID getUUID, double getX, double getY, double getZ, int getData) {
    public ClientboundAddEntityPacket(Entity entity, int data) {
        this(entity.getId(), entity.getUUID(), entity.getX(), entity.getY(), entity.getZ(), data);
    }
}
