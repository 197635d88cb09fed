// Stand-in for the game's entity spawn packet; data carries the owner id for projectiles.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

public class ClientboundAddEntityPacket {
    private final int id;
    private final UUID uuid;
    private final double x, y, z;
    private final int data;

    public ClientboundAddEntityPacket(Entity entity, int data) {
        this.id = entity.getId();
        this.uuid = entity.getUUID();
        this.x = entity.getX();
        this.y = entity.getY();
        this.z = entity.getZ();
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getData() {
        return data;
    }
}
