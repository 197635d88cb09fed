// Part 002's config screen opened as the mods list does: edit and save, discard, donate.
package com.norrelix.arrowopts;

import static com.norrelix.arrowopts.Game.has;
import static com.norrelix.arrowopts.Game.hasNo;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests open the settings screen through the config command on a default file and drive it by
 * label clicks.
 */
class ConfigScreenTest {
    @TempDir
    Path dir;

    /**
     * Opens a picker with the given button and searches. It then checks that the bracketed match
     * is shown and double-clicks the item, which must pick it and return to settings.
     */
    void pick(Game g, String button, String search, String item) throws Exception {
        g.click(button);
        g.click("Type to search...");
        g.run("type " + search);
        has(g.run("show"), "[" + search + "]");
        has(g.at("dclick", item, 0.5), "Screen: ArrowOpts Settings");
    }

    @Test
    void saveWritesRowsPickersAndSlidersAndNextHitUsesThem() throws Exception {
        Game g = new Game(dir, null);
        g.run("config");
        // × removes the first row, the zombie mapping. The added row starts as zombie with the
        // arrow hit-player sound, and both are changed through pickers.
        g.click("×");
        g.click("+ Add Mapping");
        pick(g, "minecraft:zombie", "cow", "minecraft:cow");
        pick(g, "minecraft:entity.arrow.hit_player", "explode", "minecraft:entity.generic.explode");
        // "(none)" is the empty default sound button; here the bell is picked with a click and
        // Select rather than a double-click.
        g.click("(none)");
        g.at("click", "minecraft:block.bell.use", 0.5);
        g.click("Select");
        // A third of the way along gives the saved 0.3 volume, and the right end gives pitch 2.0.
        g.at("click", "Volume: ", 0.33);
        g.at("click", "Pitch: ", 1);
        has(g.click("Save"), "Screen: Accessibility Settings");
        has(g.toml(), "entitySoundMappings = [\"minecraft:skeleton=minecraft:entity.experience_orb.pickup\", "
                + "\"minecraft:creeper=minecraft:entity.generic.explode\", \"minecraft:cow=minecraft:entity.generic.explode\"]\n",
                "defaultSound = \"minecraft:block.bell.use\"\n", "volume = 0.3\n", "pitch = 2.0\n");
        // The cow now plays the explosion and the unmapped zombie the new bell default, both at
        // the new volume and pitch.
        has(g.run("shoot arrow cow", "shoot arrow zombie"), "minecraft:entity.generic.explode volume 0.30 pitch 2.00",
                "minecraft:block.bell.use volume 0.30 pitch 2.00");
    }

    @Test
    void cancelAndEscapeDiscardEveryChange() throws Exception {
        Game g = new Game(dir, null);
        String saved = g.toml();
        // The empty entry is a last pass that only checks that the screen shows the untouched
        // defaults after the second discard.
        for (String close : List.of("Cancel", "esc", "")) {
            // Fresh screen state: three rows, no default sound, and both sliders at 100%.
            has(g.run("config", "show"), "3 rows", "\"(none)\"", "\"Volume: 100%\"", "\"Pitch: 100%\"");
            if (close.isEmpty()) {
                return;
            }
            g.click("×");
            g.click("(none)");
            g.at("dclick", "minecraft:block.bell.use", 0.5);
            // Fraction 0 puts both sliders at their left end.
            g.at("click", "Volume: ", 0);
            g.at("click", "Pitch: ", 0);
            has(close.equals("esc") ? g.run("esc") : g.click(close), "Screen: Accessibility Settings");
            assertEquals(saved, g.toml());
            String hits = g.run("shoot arrow zombie", "shoot arrow cow");
            // The zombie still gets its mapped sound, and no hit plays the bell.
            has(hits, "minecraft:entity.arrow.hit_player volume 1.00 pitch 1.00");
            hasNo(hits, "bell");
        }
    }

    @Test
    void donateOpensLinksAndGoesBackKeepingEdits() throws Exception {
        Game g = new Game(dir, null);
        g.run("config");
        // The volume edit must survive the trip through the donate screen.
        g.at("click", "Volume: ", 0);
        has(g.click("❤ Donate"), "Screen: Support ArrowOpts");
        has(g.run("show"), "\"Thank you for using ArrowOpts!\"");
        // Each donation button prints the address it opens.
        has(g.click("☕ Buy Me a Coffee"), "Open address: https://www.buymeacoffee.com");
        has(g.click("⭐ Patreon"), "Open address: https://www.patreon.com");
        has(g.click("Back"), "Screen: ArrowOpts Settings");
        has(g.run("show"), "\"Volume: 0%\"");
        g.click("❤ Donate");
        has(g.run("esc"), "Screen: ArrowOpts Settings");
    }
}
