/*
 * Holds the mod id and the shared logger used for config warnings and errors.
 */
package com.norrelix.arrowopts;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

public class ModConstants {
    public static final String MOD_ID = "arrowopts";
    public static final Logger LOGGER = LogUtils.getLogger();
}
