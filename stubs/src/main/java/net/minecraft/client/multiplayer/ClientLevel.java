// Stand-in for the game's client level: a played sound is printed instead of heard.
package net.minecraft.client.multiplayer;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch, boolean distanceDelay) {
        // distanceDelay is ignored; the game delays far sounds when it is set.
        report("local", sound, volume, pitch, x, y, z);
    }

    public static void report(String how, SoundEvent sound, float volume, float pitch, double x, double y, double z) {
        System.out.printf("Sound (%s): %s volume %.2f pitch %.2f at %.1f %.1f %.1f%n", how, sound.location(), volume,
                pitch, x, y, z);
    }
}
