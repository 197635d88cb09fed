// Stand-in for the game's level: which side it is on, and its random source.
package net.minecraft.world.level;

import java.util.Random;

public class Level {
    private final boolean clientSide;
    private final Random random = new Random();

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public Random getRandom() {
        return random;
    }
}
