// Stand-in for NeoForge's game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** Not final in the stand-in: each start of the host gets a fresh bus, so a test's listeners don't outlive it. */
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();
}
