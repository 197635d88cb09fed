/*
 * Starts the mod in a game host for one loader and directory, capturing everything printed during
 * start as the log. Later typed commands run through the same host, and their output is returned
 * as text. Screen clicks are found by name: at reads the "show" listing, takes the position of a
 * labelled line and sends a command there. write and json turn single quotes into double quotes,
 * and sound builds the exact expected sound line.
 */
package com.norrelix.arrowopts;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import standin.Host;

/** Starts part 001 on the stand-in game and drives it by typed commands, capturing what it prints. */
final class Game {
    static final String ORB = "minecraft:entity.experience_orb.pickup";
    /**
     * Matches "x,y" and an optional " Nx" width, taking the first such group on a line.
     */
    private static final Pattern BOX = Pattern.compile("(\\d+),(\\d+)(?: (\\d+)x)?");
    final Host host;
    final Path config;
    final String log;

    interface Action {
        void run() throws Exception;
    }

    Game(String loader, Path dir) throws Exception {
        // A one-slot array, because the lambda cannot assign the final field host.
        Host[] h = new Host[1];
        log = capture(() -> h[0] = new Host(loader, dir));
        host = h[0];
        config = dir.resolve("config/arrowopts.json");
    }

    static String capture(Action action) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    String run(String... commands) throws Exception {
        return capture(() -> {
            for (String c : commands) {
                host.run(c);
            }
        });
    }

    String at(String cmd, String label, int nth, int dx) throws Exception {
        // Only lines containing the label count down nth, so nth 2 means the second match.
        for (String line : run("show").split("\n")) {
            if (line.contains(label) && --nth == 0) {
                // Quoted text is removed first, greedily from the first quote to the last, so
                // digits inside a label cannot be read as coordinates.
                Matcher m = BOX.matcher(line.replaceAll("\".*\"", ""));
                m.find();
                int x = Integer.parseInt(m.group(1)), y = Integer.parseInt(m.group(2));
                // A missing width counts as 4. For "30,40 60x", dx -1 clicks at 60, 42 and dx 24
                // clicks at 54, 42.
                int w = m.group(3) == null ? 4 : Integer.parseInt(m.group(3));
                return run(cmd + " " + (x + (dx < 0 ? w / 2 : dx)) + " " + (y + 2));
            }
        }
        throw new AssertionError(label + " is not shown");
    }

    String click(String label) throws Exception {
        return at("click", label, 1, -1);
    }

    String search(String text) throws Exception {
        click("Type to search");
        return run("type " + text, "show");
    }

    Entity create(String id) {
        return BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace(id)).create(host.minecraft.level);
    }

    static Path write(Path dir, String json) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Returns the written path, so callers can read back the exact text.
        return Files.writeString(dir.resolve("config/arrowopts.json"), json.replace('\'', '"'));
    }

    static JsonElement json(String json) {
        return JsonParser.parseString(json.replace('\'', '"'));
    }

    JsonElement saved() throws Exception {
        return JsonParser.parseString(Files.readString(config));
    }

    static List<String> sounds(String out) {
        return out.lines().filter(l -> l.startsWith("Sound")).toList();
    }

    static String sound(String id, String volume, String pitch) {
        // Every expected sound line is at the same position, so only id, volume and pitch vary.
        return "Sound (local): minecraft:" + id + " volume " + volume + " pitch " + pitch + " at 0.5 64.0 0.5";
    }

    static List<String> texts(String out) {
        // The offset 8 skips the two spaces, "text", and the space and quote before the text.
        return out.lines().filter(l -> l.startsWith("  text \"")).map(l -> l.substring(8, l.lastIndexOf('"'))).toList();
    }
}
