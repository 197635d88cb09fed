/*
 * Client-only mod entry point that sets the static config instance on construction, then registers
 * a factory so the game can open the mod's config screen.
 */
package com.norrelix.arrowopts;

import com.norrelix.arrowopts.screen.ArrowOptsConfigScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "arrowopts", dist = Dist.CLIENT)
public class ArrowOpts
{
    public ArrowOpts(IEventBus modEventBus, ModContainer modContainer)
    {
            CommonConfig.INSTANCE = new Config();
            // The factory ignores the client argument and passes only the parent screen.
            modContainer.registerExtensionPoint(
                IConfigScreenFactory.class,
                (mc, parent) -> new ArrowOptsConfigScreen(parent)
            );
    }
}
