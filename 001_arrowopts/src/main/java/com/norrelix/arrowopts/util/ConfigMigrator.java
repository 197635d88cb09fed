/*
 * Upgrades a config JSON object in place through numbered format steps, running each step above
 * the stored version in order, so an old file passes through every later step. A missing version
 * counts as 0. Step 1 turns "key=sound" strings into an object, step 2 regroups entries per
 * projectile plus a "global" group, and step 3 wraps each sound string as {"sound": ...}. The
 * object passed in is the one returned.
 */
package com.norrelix.arrowopts.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Utility class to handle JSON configuration migrations for versions.
 */
public class ConfigMigrator {

    /**
     * Migrate config JSON object to the current version.
     *
     * @param json the raw deserialized JSON object
     * @return the migrated JSON object
     */
    public static JsonObject migrate(JsonObject json) {
        // A stored version of 3 or more skips every step and returns json unchanged.
        int version = json.has("version") ? json.get("version").getAsInt() : 0;

        if (version < 1) {
            if (json.has("entitySoundMappings") && json.get("entitySoundMappings").isJsonArray()) {
                JsonArray oldArr = json.getAsJsonArray("entitySoundMappings");
                JsonObject newMap = new JsonObject();
                for (JsonElement el : oldArr) {
                    if (el.isJsonPrimitive()) {
                        String mapping = el.getAsString();
                        // Splits on the first "=" only, so "a=b=c" maps key "a" to "b=c". Entries
                        // with no "=" and non-string elements are dropped.
                        String[] parts = mapping.split("=", 2);
                        if (parts.length == 2) {
                            newMap.addProperty(parts[0].trim(), parts[1].trim());
                        }
                    }
                }
                // The array is replaced even when every element was dropped, so step 2 always
                // finds an object here.
                json.add("entitySoundMappings", newMap);
            }
            json.addProperty("version", 1);
            version = 1;
        }

        if (version < 2) {
            JsonObject newMap = new JsonObject();
            JsonObject globalConfig = new JsonObject();
            JsonObject globalMapping = new JsonObject();
            // A missing or null top-level defaultSound becomes an empty string in the global
            // group.
            String globalDefault = json.has("defaultSound") && !json.get("defaultSound").isJsonNull() ? json.get("defaultSound").getAsString() : "";
            globalConfig.addProperty("defaultSound", globalDefault);
            
            if (json.has("entitySoundMappings") && json.get("entitySoundMappings").isJsonObject()) {
                JsonObject oldMap = json.getAsJsonObject("entitySoundMappings");
                for (Map.Entry<String, JsonElement> entry : oldMap.entrySet()) {
                    String key = entry.getKey().trim();
                    String sound = entry.getValue().getAsString().trim();
                    
                    // Keys of the form "projectile->target" go into that projectile's group, so
                    // "minecraft:arrow->minecraft:pig" = "s" maps pig to "s" in the arrow group. A
                    // target of "*" sets that group's defaultSound instead, and keys without "->"
                    // stay global targets.
                    if (key.contains("->")) {
                        String[] keyParts = key.split("->", 2);
                        String proj = keyParts[0].trim();
                        String target = keyParts[1].trim();
                        // Each new projectile group starts with an empty defaultSound and mapping,
                        // so later keys and step 3 find both fields.
                        if (!newMap.has(proj)) {
                            JsonObject projObj = new JsonObject();
                            projObj.addProperty("defaultSound", "");
                            projObj.add("mapping", new JsonObject());
                            newMap.add(proj, projObj);
                        }
                        JsonObject projObj = newMap.getAsJsonObject(proj);
                        if (target.equals("*")) {
                            projObj.addProperty("defaultSound", sound);
                        } else {
                            projObj.getAsJsonObject("mapping").addProperty(target, sound);
                        }
                    } else {
                        globalMapping.addProperty(key, sound);
                    }
                }
            }
            globalConfig.add("mapping", globalMapping);
            newMap.add("global", globalConfig);
            
            json.add("entitySoundMappings", newMap);
            // The top-level defaultSound now lives inside the global group, so the old field is
            // removed.
            json.remove("defaultSound");
            json.addProperty("version", 2);
            version = 2;
        }

        if (version < 3) {
            if (json.has("entitySoundMappings") && json.get("entitySoundMappings").isJsonObject()) {
                JsonObject mappings = json.getAsJsonObject("entitySoundMappings");
                for (Map.Entry<String, JsonElement> projEntry : mappings.entrySet()) {
                    // Group values that are not objects are left as they are.
                    if (projEntry.getValue().isJsonObject()) {
                        JsonObject projObj = projEntry.getValue().getAsJsonObject();
                        
                        // 1. defaultSound -> {"sound": ...}
                        if (projObj.has("defaultSound") && projObj.get("defaultSound").isJsonPrimitive()) {
                            String sound = projObj.get("defaultSound").getAsString();
                            JsonObject soundObj = new JsonObject();
                            soundObj.addProperty("sound", sound);
                            // Replaces the string with the wrapped object. Values that are already
                            // objects fail the primitive check and stay as they are.
                            projObj.add("defaultSound", soundObj);
                        }
                        
                        // 2. mapping values -> {"sound": ...}
                        if (projObj.has("mapping") && projObj.get("mapping").isJsonObject()) {
                            JsonObject mapObj = projObj.getAsJsonObject("mapping");
                            // Entries are copied into a fresh object instead of being edited while
                            // mapObj is iterated; strings are wrapped and anything else is carried
                            // over as is.
                            JsonObject newMapObj = new JsonObject();
                            for (Map.Entry<String, JsonElement> mapEntry : mapObj.entrySet()) {
                                if (mapEntry.getValue().isJsonPrimitive()) {
                                    String sound = mapEntry.getValue().getAsString();
                                    JsonObject soundObj = new JsonObject();
                                    soundObj.addProperty("sound", sound);
                                    newMapObj.add(mapEntry.getKey(), soundObj);
                                } else {
                                    newMapObj.add(mapEntry.getKey(), mapEntry.getValue());
                                }
                            }
                            projObj.add("mapping", newMapObj);
                        }
                    }
                }
            }
            // Set even when entitySoundMappings is missing or not an object.
            json.addProperty("version", 3);
            version = 3;
        }

        return json;
    }
}
