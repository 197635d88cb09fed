/*
 * On the client only, registers a config screen factory so the mod list's config button opens
 * ArrowOptsConfigScreen with the calling screen as its parent.
 */
package com.norrelix.arrowopts;

import com.norrelix.arrowopts.screen.ArrowOptsConfigScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = ArrowOpts.MODID, dist = Dist.CLIENT)
public class ArrowOptsClient {
    public ArrowOptsClient(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, (mc, parent) -> new ArrowOptsConfigScreen(parent));
    }
}
