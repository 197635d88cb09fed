/*
 * Feeds configs of each older version to ConfigMigrator.migrate and compares the result with the
 * expected version 3 tree. mapped fills in the shared version 3 shape with a global default, a
 * global mapping and optional extra groups.
 */
package com.norrelix.arrowopts.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

/** ConfigMigrator's steps v0 -> v1 -> v2 -> v3. */
class ConfigMigratorTest {
    static void migrates(String from, String to) {
        // JsonElement equality is structural, and the source text serves as the failure message.
        assertEquals(JsonParser.parseString(to.replace('\'', '"')),
                ConfigMigrator.migrate(JsonParser.parseString(from.replace('\'', '"')).getAsJsonObject()), from);
    }

    @Test
    void eachStepLeadsToVersion3() {
        String mapped = "{'version':3,'entitySoundMappings':{'global':{'defaultSound':{'sound':'%s'},'mapping':%s}%s}}";
        // In the version 0 list, entries are trimmed and split at the first "=", so "a=b" stays
        // the sound. A number and an entry without "=" are dropped, and the missing default
        // becomes an empty one.
        migrates("{'entitySoundMappings':[' zombie = a=b ',5,'nokey']}",
                mapped.formatted("", "{'zombie':{'sound':'a=b'}}", ""));
        // In version 1, "arrow -> zombie" becomes a mapping in an arrow group, and "arrow->*"
        // becomes that group's default.
        migrates("{'version':1,'defaultSound':'d','entitySoundMappings':{' pig ':' s ','arrow -> zombie':'z','arrow->*':'x'}}",
                mapped.formatted("d", "{'pig':{'sound':'s'}}",
                        ",'arrow':{'defaultSound':{'sound':'x'},'mapping':{'zombie':{'sound':'z'}}}"));
        // Version 2 strings are wrapped as {'sound':...}; objects are kept with their pitch.
        migrates("{'version':2,'entitySoundMappings':{'global':{'defaultSound':'d','mapping':{'a':'s','b':{'sound':'t','pitch':2}}}}}",
                mapped.formatted("d", "{'a':{'sound':'s'},'b':{'sound':'t','pitch':2}}", ""));
        // A version 3 tree is returned as is, even with a plain string default.
        migrates("{'version':3,'entitySoundMappings':{'global':{'defaultSound':'raw'}}}",
                "{'version':3,'entitySoundMappings':{'global':{'defaultSound':'raw'}}}");
    }
}
