/*
 * Drives the mod through a Game helper on a fresh temp directory per test. Each test writes a
 * config file, starts the game host, issues typed shots and screen clicks, and then compares the
 * printed sound lines and the saved JSON. Expected sound lines come from Game.sound, so each
 * expectation reduces to a sound id with volume and pitch at two decimals, and a shot that plays
 * nothing simply adds no line. CommonConfig.INSTANCE and ClientHandler are reached statically
 * rather than through the Game object, so changes made through them sit outside it.
 */
package com.norrelix.arrowopts;

import static com.norrelix.arrowopts.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Jobs 1-9 of part 001, each through the stand-in game's start of the part. */
class ArrowOptsTest {
    /**
     * Expected file after a start with nothing usable on disk: one global group whose default is
     * the orb pickup with an empty mapping, master volume 1.0, unmuted, and a 500 ms deduplication
     * delay. Game.json turns the single quotes into double quotes.
     */
    static final String DEFAULTS = "{'version':3,'entitySoundMappings':{'global':{'muted':false,'defaultSound':{'sound':'"
            + ORB + "'},'mapping':{}}},'volume':1.0,'muted':false,'deduplicationDelay':500}";

    /**
     * Runs once per loader name so the start path is checked under each.
     */
    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "fabric"})
    void startWritesDefaultsMigratesAndKeepsVersion3(String loader, @TempDir Path dir) throws Exception {
        // Directory a has no config at all, so the written file must equal the defaults.
        assertEquals(json(DEFAULTS), new Game(loader, dir.resolve("a")).saved());
        // A version 3 file with an empty group map is expected to be filled in with the same
        // defaults.
        write(dir.resolve("b"), "{'version':3,'entitySoundMappings':{}}");
        assertEquals(json(DEFAULTS), new Game(loader, dir.resolve("b")).saved());

        // Unversioned layout with a plain string default and a flat list of
        // "projectile->target=sound" entries.
        write(dir.resolve("c"), "{'defaultSound':'minecraft:block.anvil.land','entitySoundMappings':"
                + "['minecraft:arrow->minecraft:zombie=minecraft:block.bell.use']}");
        Game old = new Game(loader, dir.resolve("c"));
        assertEquals(3, old.saved().getAsJsonObject().get("version").getAsInt());
        // After migration the arrow-on-zombie entry plays the bell, and the unmapped pig falls to
        // the anvil default. The old file has no volume or pitch, which gives 1.00 for both.
        assertEquals(List.of(sound("block.bell.use", "1.00", "1.00"), sound("block.anvil.land", "1.00", "1.00")),
                sounds(old.run("shoot arrow zombie", "shoot arrow pig")));

        // A valid version 3 file whose only fault is an unparsable sound id; its text is kept to
        // check that the file is left exactly as written.
        String v3 = Files.readString(write(dir.resolve("d"), "{'version':3,'volume':0.5,'deduplicationDelay':0,"
                + "'entitySoundMappings':{'global':{'defaultSound':{'sound':'minecraft:block.anvil.land'},"
                + "'mapping':{'minecraft:zombie':{'sound':'Bad Id'}}}}}"));
        Game kept = new Game(loader, dir.resolve("d"));
        // The bad id is reported in the log with its entity, and the zombie falls back to the
        // global anvil default at 0.50, the file's master volume.
        assertTrue(kept.log.contains("Invalid sound identifier 'Bad Id' for entity 'minecraft:zombie'"), kept.log);
        assertEquals(v3, Files.readString(kept.config));
        // Both zombie shots play because deduplicationDelay is 0 in this file.
        assertEquals(List.of(sound("block.anvil.land", "0.50", "1.00"), sound("block.anvil.land", "0.50", "1.00")),
                sounds(kept.run("shoot arrow zombie", "shoot arrow zombie")));

        // Covers truncated JSON, and a version 1 file whose entry value is an object rather than a
        // string. For each, the file must stay untouched and a cow hit still plays the orb sound
        // at 1.00.
        for (String bad : List.of("{'version':3,'volume':0.4,", "{'version':1,'entitySoundMappings':{'minecraft:zombie':{}}}")) {
            String text = Files.readString(write(dir.resolve("e"), bad));
            Game broken = new Game(loader, dir.resolve("e"));
            assertEquals(text, Files.readString(broken.config));
            assertEquals(List.of(sound("entity.experience_orb.pickup", "1.00", "1.00")), sounds(broken.run("shoot arrow cow")));
        }
    }

    /**
     * The zombie gets the arrow group's bell at 0.5 × 0.8 = 0.40, pitch 2.00. The skeleton gets
     * the arrow group's default click at 0.80, pitch 1.50, so a group default wins over the global
     * skeleton mapping. Trident on creeper has no group and uses the global mapping at 0.5 × 0.8 =
     * 0.40. Trident on pig ends at the global orb default at 0.80. The five-word shot adds no
     * line.
     */
    @Test
    void hitPlaysResolvedSoundForOwnClientShotOnce(@TempDir Path dir) throws Exception {
        write(dir, "{'version':3,'volume':0.8,'deduplicationDelay':0,'entitySoundMappings':{'global':{'defaultSound':"
                + "{'sound':'" + ORB + "'},'mapping':{'minecraft:creeper':{'sound':'minecraft:entity.arrow.hit','volume':0.5},"
                + "'minecraft:skeleton':{'sound':'minecraft:entity.arrow.hit'}}},'minecraft:arrow':{'defaultSound':"
                + "{'sound':'minecraft:ui.button.click','pitch':1.5},'mapping':{'minecraft:zombie':"
                + "{'sound':'minecraft:block.bell.use','volume':0.5,'pitch':2.0}}}}}");
        Game g = new Game("neoforge", dir);
        String out = g.run("shoot arrow zombie", "shoot arrow skeleton", "shoot trident creeper", "shoot trident pig",
                "shoot arrow cow skeleton");
        // Raises the window directly on the shared config after the first batch, so the repeated
        // zombie shot below is expected to add nothing beyond the four lines.
        CommonConfig.INSTANCE.setDeduplicationDelay(500);
        assertEquals(List.of(sound("block.bell.use", "0.40", "2.00"), sound("ui.button.click", "0.80", "1.50"),
                sound("entity.arrow.hit", "0.40", "1.00"), sound("entity.experience_orb.pickup", "0.80", "1.00")),
                sounds(out + g.run("shoot arrow zombie")));
    }

    /**
     * Fires three arrows at zombies. One is given the client player as owner and then cleared, one
     * is spawned from a packet naming the player, and one from a packet naming another id. The
     * first two play the orb sound and the third plays nothing.
     */
    @Test
    void ownerIdFromSpawnPacketOrSetOwnerDecides(@TempDir Path dir) throws Exception {
        Game g = new Game("neoforge", dir);
        int player = g.host.minecraft.player.getId();
        Projectile set = (Projectile) g.create("arrow"), sent = (Projectile) g.create("arrow");
        Projectile other = (Projectile) g.create("arrow");
        set.setOwner(g.host.minecraft.player);
        // Clearing the owner afterwards still leaves a sound expected, so the earlier assignment
        // decides.
        set.setOwner(null);
        sent.recreateFromPacket(new ClientboundAddEntityPacket(sent, player));
        // player + 1000 serves only as an id that is not the client player's.
        other.recreateFromPacket(new ClientboundAddEntityPacket(other, player + 1000));
        for (Projectile p : List.of(set, sent, other)) {
            String out = capture(() -> p.onHitEntity(new EntityHitResult(g.create("zombie"))));
            assertEquals(p == other ? List.of() : List.of(sound("entity.experience_orb.pickup", "1.00", "1.00")),
                    sounds(out));
        }
    }

    /**
     * The arrow group is muted, so arrow hits play nothing. The trident has no group and falls to
     * the muted global group. Only the unmuted egg group's default click plays.
     */
    @Test
    void mutesSilenceHitsAndFallbacks(@TempDir Path dir) throws Exception {
        write(dir, "{'version':3,'entitySoundMappings':{'global':{'muted':true,'defaultSound':{'sound':'" + ORB
                + "'}},'minecraft:arrow':{'muted':true,'defaultSound':{'sound':'minecraft:block.bell.use'}},"
                + "'minecraft:egg':{'defaultSound':{'sound':'minecraft:ui.button.click'}}}}");
        Game g = new Game("neoforge", dir);
        assertEquals(List.of(sound("ui.button.click", "1.00", "1.00")),
                sounds(g.run("shoot arrow zombie", "shoot trident skeleton", "shoot egg creeper")));
        // A top-level muted flag is expected to silence even an otherwise default configuration.
        write(dir.resolve("m"), "{'version':3,'muted':true}");
        assertEquals(List.of(), sounds(new Game("neoforge", dir.resolve("m")).run("shoot arrow zombie")));
    }

    /**
     * Screen round trip: read the rows, remove rows, add a trident group with one mapping, move
     * sliders, toggle a mute and save. Afterwards, Cancel and escape must each discard their
     * edits.
     */
    @Test
    void configScreenSavesEditsAndCancelOrEscapeDiscard(@TempDir Path dir) throws Exception {
        write(dir, "{'version':3,'deduplicationDelay':0,'entitySoundMappings':{'global':{'defaultSound':{'sound':'"
                + ORB + "'},'mapping':{'minecraft:pig':{'sound':'minecraft:entity.arrow.hit'}}},"
                + "'minecraft:egg':{'defaultSound':{'sound':'minecraft:ui.button.click'}}}}");
        Game g = new Game("neoforge", dir);
        String shown = g.run("config", "show");
        // The first five text lines name the global group and its default, the "=" of the pig row,
        // then the egg group and its default.
        assertEquals(List.of("Global", "Default sound:", "=", "minecraft:egg", "Default sound:"), texts(shown).subList(0, 5));
        assertTrue(shown.contains("\"minecraft:pig\""));
        // As the saved JSON shows, these two × clicks remove the pig mapping and the egg group.
        g.click("\"×\"");
        g.click("\"×\"");
        g.click("+ Add Projectile Group");
        g.search("trid");
        g.click("[trid]ent");
        g.click("\"Select\"");
        // The second "+ Add Mapping" belongs to the new trident group.
        g.at("click", "+ Add Mapping", 2, -1);
        g.click("\"minecraft:zombie\"");
        g.search("skel");
        // A double-click on the skeleton hit replaces the new row's zombie target; the next click
        // opens the same row's sound picker.
        g.at("dclick", "[skel]eton", 1, -1);
        g.click("minecraft:entity.arrow.hit_player");
        g.search("bell.use");
        g.click("[bell.use]");
        g.click("\"Select\"");
        // On screen the sliders run global default, trident default, trident mapping. Per the
        // saved JSON, the third V and P sliders set the mapping to volume 0.54 and pitch 0.5, and
        // 41 px on a P slider gives pitch 2.0.
        g.at("click", "V: 100", 3, 24);
        g.at("click", "P: 100", 3, 4);
        g.at("click", "V: 100", 1, 24);
        g.at("click", "P: 100", 1, 41);
        // 142 px on the master slider saves volume 0.5.
        g.at("click", "Volume: 100%", 1, 142);
        // The first speaker toggle mutes the global group, so the arrow-on-creeper shot below
        // plays nothing.
        g.click("🔊");
        assertTrue(g.click("\"Save\"").contains("Screen: Accessibility Settings"));
        // The new trident group is saved unmuted with an empty default sound.
        assertEquals(json("{'version':3,'entitySoundMappings':{'global':{'muted':true,'defaultSound':{'sound':'" + ORB
                + "','volume':0.54,'pitch':2.0},'mapping':{}},'minecraft:trident':{'muted':false,'defaultSound':{'sound':''},"
                + "'mapping':{'minecraft:skeleton':{'sound':'minecraft:block.bell.use','volume':0.54,'pitch':0.5}}}},"
                + "'volume':0.5,'muted':false,'deduplicationDelay':0}"), g.saved());
        List<String> hit = sounds(g.run("shoot trident skeleton", "shoot arrow creeper"));
        // Trident on skeleton plays the bell at 0.5 × 0.54 = 0.27 and pitch 0.50.
        assertEquals(List.of(sound("block.bell.use", "0.27", "0.50")), hit);

        String saved = Files.readString(g.config);
        // Each closing path repeats the same edits, and neither may change the file or the sounds.
        for (String close : List.of("\"Cancel\"", "esc")) {
            g.run("config");
            g.click("\"×\"");
            g.click("🔊");
            g.at("click", "Volume", 1, 4);
            g.at("click", "+ Add Mapping", 1, -1);
            assertTrue((close.equals("esc") ? g.run("esc") : g.click(close)).contains("Screen: Accessibility"));
        }
        assertEquals(saved, Files.readString(g.config));
        assertEquals(hit, sounds(g.run("shoot trident skeleton", "shoot arrow creeper")));
        g.run("config");
        // The second speaker toggle belongs to the trident group, so after saving, trident hits
        // are silent too.
        g.at("click", "🔊", 2, -1);
        g.click("\"Save\"");
        assertEquals(List.of(), sounds(g.run("shoot trident skeleton")));
    }

    /**
     * In the picker, Cancel and a double-click both return to the settings screen, and the
     * double-click also picks the egg group, as the saved keys show.
     */
    @Test
    void pickerFiltersCompactFirstAndPicksOrCancels(@TempDir Path dir) throws Exception {
        Game g = new Game("neoforge", dir);
        g.run("config");
        g.click("+ Add Projectile Group");
        assertTrue(g.click("\"Cancel\"").contains("Screen: ArrowOpts Settings"));
        g.click("+ Add Projectile Group");
        assertTrue(g.at("dclick", "minecraft:egg", 1, -1).contains("Screen: ArrowOpts Settings"));
        g.click("+ Add Projectile Group");
        // For "arw" the results come most compact match first, with brackets marking the matched
        // letters.
        assertEquals(List.of("minecraft:[ar]ro[w]", "minecraft:spectral_[ar]ro[w]", "minecr[a]ft:fi[r]e[w]ork_rocket",
                "minecr[a]ft:b[r]eeze_[w]ind_charge"), texts(g.search("arw")));
        // Select with nothing chosen prints nothing and keeps the picker open.
        assertEquals("", g.click("\"Select\""));
        g.click("spectral_");
        assertTrue(g.click("\"Select\"").contains("Screen: ArrowOpts Settings"));
        g.click("\"Save\"");
        // Saved groups are global, the picked spectral arrow, and the egg group added by the
        // double-click.
        assertEquals(Set.of("global", "minecraft:spectral_arrow", "minecraft:egg"),
                g.saved().getAsJsonObject().getAsJsonObject("entitySoundMappings").keySet());
    }

    /**
     * Donate opens a screen whose two buttons each print an open-address line; Back and escape
     * both return to settings.
     */
    @Test
    void donateScreenOpensLinksAndReturns(@TempDir Path dir) throws Exception {
        Game g = new Game("neoforge", dir);
        g.run("config");
        assertTrue(g.click("Donate").contains("Screen: Support ArrowOpts"));
        assertTrue(g.click("Buy Me a Coffee").contains("Open address: https://www.buymeacoffee.com"));
        assertTrue(g.click("Patreon").contains("Open address: https://www.patreon.com"));
        assertTrue(g.click("\"Back\"").contains("Screen: ArrowOpts Settings"));
        g.click("Donate");
        assertTrue(g.run("esc").contains("Screen: ArrowOpts Settings"));
    }

    @Test
    void autoTestReportsAndStops(@TempDir Path dir) throws Exception {
        // The property is cleared in finally so the auto-test start does not reach later tests.
        System.setProperty("arrowopts.autoTest", "true");
        try {
            Game g = new Game("neoforge", dir);
            assertTrue(g.log.contains("Auto test successful: "), g.log);
            // After a successful auto test the game host is no longer running.
            assertFalse(g.host.minecraft.isRunning());
        } finally {
            System.clearProperty("arrowopts.autoTest");
        }
    }

    /**
     * A server-confirmed impact plays the default orb sound, and the projectile stays findable by
     * id after its removal event.
     */
    @Test
    void serverConfirmedImpactPlaysAndRemovedProjectileStaysCached(@TempDir Path dir) throws Exception {
        Game g = new Game("neoforge", dir);
        Projectile p = (Projectile) g.create("arrow");
        assertEquals(List.of(sound("entity.experience_orb.pickup", "1.00", "1.00")),
                sounds(capture(() -> ClientHandler.handleServerConfirmedImpact(p, g.create("zombie")))));
        ClientHandler.onProjectileRemoved(p);
        assertSame(p, ClientHandler.getCachedProjectile(p.getId()));
    }
}
