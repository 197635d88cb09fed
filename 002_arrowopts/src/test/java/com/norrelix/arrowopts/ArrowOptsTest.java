// Part 002 started as NeoForge does: config file, hit sounds, and the config rules.
package com.norrelix.arrowopts;

import static com.norrelix.arrowopts.Game.has;
import static com.norrelix.arrowopts.Game.hasNo;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts on its own temp directory. A null config lets the mod write its defaults;
 * otherwise toml supplies the file.
 */
class ArrowOptsTest {
    /**
     * Every hit sound is expected at this position.
     */
    static final String AT = " at 0.5 64.0 0.5";
    @TempDir
    Path dir;

    /**
     * Builds a TOML file with the given mapping strings and default, fixing volume 0.3 and pitch
     * 1.5, which is why hits here show 0.30 and 1.50.
     */
    static String toml(String mappings, String def) {
        return "entitySoundMappings = [" + mappings + "]\ndefaultSound = \"" + def + "\"\nvolume = 0.3\npitch = 1.5\n";
    }

    @Test
    void startWritesDefaultConfigLoadsItListensAndRegistersScreen() throws Exception {
        Game g = new Game(dir, null);
        // The default file holds three mappings, and all of them load.
        has(g.started, "ArrowOpts: Loaded 3 entity-sound mappings");
        has(g.toml(), "#Map of entity type to sound played when a player's projectile hits that entity.\n",
                "entitySoundMappings = [\"minecraft:zombie=minecraft:entity.arrow.hit_player\", "
                        + "\"minecraft:skeleton=minecraft:entity.experience_orb.pickup\", "
                        + "\"minecraft:creeper=minecraft:entity.generic.explode\"]\n",
                "#Set to empty string \"\" to disable the default sound.\n", "defaultSound = \"\"\n",
                "#Range: 0.0 ~ 1.0\nvolume = 1.0\n", "#Range: 0.5 ~ 2.0\npitch = 1.0");
        // Here hit sounds are printed as packets, at full volume and pitch.
        has(g.run("shoot arrow zombie"), "Sound (packet): minecraft:entity.arrow.hit_player volume 1.00 pitch 1.00" + AT);
        has(g.run("config"), "Screen: ArrowOpts Settings");
    }

    @Test
    void playerHitSendsMappedElseDefaultSoundAtShooter() throws Exception {
        Game g = new Game(dir, toml("\"minecraft:zombie=minecraft:entity.generic.explode\"", "minecraft:entity.arrow.hit"));
        has(g.run("shoot arrow zombie"), "Sound (packet): minecraft:entity.generic.explode volume 0.30 pitch 1.50" + AT);
        has(g.run("shoot minecraft:trident cow"), "Sound (packet): minecraft:entity.arrow.hit volume 0.30 pitch 1.50" + AT);
        // A block hit, and the shot that names a second entity, send nothing.
        hasNo(g.run("shoot arrow block", "shoot arrow cow skeleton"), "Sound");
    }

    /**
     * Entries without "=" or with a blank side are dropped from the file itself. The split is at
     * the first "=", so "entity.arrow.hit=x" is kept as the sound and then rejected as unknown,
     * leaving one loaded.
     */
    @Test
    void loaderDropsMappingsWithoutTwoNonBlankSidesAndKeepsExtraEqualsInSound() throws Exception {
        Game g = new Game(dir, toml("\"no-equals\", \" =minecraft:entity.arrow.hit\", \"minecraft:cow= \", "
                + "\"minecraft:pig=minecraft:entity.arrow.hit=x\", \"minecraft:cow=minecraft:entity.arrow.hit\"", ""));
        has(g.toml(), "entitySoundMappings = [\"minecraft:pig=minecraft:entity.arrow.hit=x\", "
                + "\"minecraft:cow=minecraft:entity.arrow.hit\"]\n");
        has(g.started, "ArrowOpts: Unknown sound event 'minecraft:entity.arrow.hit=x' in mapping "
                + "'minecraft:pig=minecraft:entity.arrow.hit=x'", "ArrowOpts: Loaded 1 entity-sound mappings");
    }

    @Test
    void rebuildSkipsUnknownSoundsAndUnknownDefaultWithWarnings() throws Exception {
        // Unknown ids are skipped with one warning each, and an unknown default is not used, so
        // the rejected targets play nothing.
        Game g = new Game(dir, toml("\"minecraft:zombie=minecraft:no.such\", \"minecraft:pig=Not A Sound!\", "
                + "\"minecraft:cow=minecraft:entity.arrow.hit\"", "minecraft:no.default"));
        has(g.started, "ArrowOpts: Unknown sound event 'minecraft:no.such' in mapping 'minecraft:zombie=minecraft:no.such'",
                "ArrowOpts: Unknown sound event 'Not A Sound!' in mapping 'minecraft:pig=Not A Sound!'",
                "ArrowOpts: Unknown default sound event 'minecraft:no.default'", "ArrowOpts: Loaded 1 entity-sound mappings");
        has(g.run("shoot arrow cow"), "Sound (packet): minecraft:entity.arrow.hit volume 0.30");
        hasNo(g.run("shoot arrow zombie", "shoot arrow pig"), "Sound");
    }
}
