// Stand-in for the game's packet: handled on the receiving client.
package net.minecraft.network.protocol;

public interface Packet {
    void handle();
}
