/*
 * Fabric client entry point; on startup it installs a FabricConfig as the shared CommonConfig
 * instance.
 */
package com.norrelix.arrowopts;

import net.fabricmc.api.ClientModInitializer;

public class ArrowOptsFabric implements ClientModInitializer {
    
    @Override
    public void onInitializeClient() {
        
        CommonConfig.INSTANCE = new FabricConfig();
    }
}
