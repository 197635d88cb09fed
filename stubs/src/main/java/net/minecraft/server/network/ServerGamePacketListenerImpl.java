// Stand-in for the game's server connection to one player: a sent packet reaches that player's client.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public void send(Packet packet) {
        packet.handle();
    }
}
