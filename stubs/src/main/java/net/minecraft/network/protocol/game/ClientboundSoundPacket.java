// Stand-in for the game's sound packet: the client that receives it prints the sound.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Ignores source and seed, which the game's packet keeps; handling only calls ClientLevel.report.
 */
public class ClientboundSoundPacket implements Packet {
    private final Holder<SoundEvent> sound;
    private final double x, y, z;
    private final float volume, pitch;

    public ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z,
            float volume, float pitch, long seed) {
        this.sound = sound;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public void handle() {
        ClientLevel.report("packet", sound.value(), volume, pitch, x, y, z);
    }
}
