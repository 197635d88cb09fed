// Stand-in for the game's entity: id, UUID, type, level and position.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.level.Level;

/**
 * Takes ids from a shared counter; recreateFromPacket copies only id, UUID and position, where the
 * game's also sets rotation.
 */
public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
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

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A client copy takes the id, UUID and position of the server's entity. */
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        this.id = packet.getId();
        this.uuid = packet.getUUID();
        setPos(packet.getX(), packet.getY(), packet.getZ());
    }
}
