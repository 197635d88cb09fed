// Test helper: starts part 002 in the stand-in game and returns what commands print.
package com.norrelix.arrowopts;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Host;

/**
 * Starts a NeoForge host on a directory, writing an optional TOML first, and keeps the startup
 * output. Later commands return their output for has and hasNo checks.
 */
class Game {
    interface Step {
        void run() throws Exception;
    }

    final Path toml;
    final String started;
    private Host host;

    Game(Path dir, String config) throws Exception {
        toml = dir.resolve("config/arrowopts-common.toml");
        // A null config writes nothing, so the mod creates its own file.
        if (config != null) {
            Files.createDirectories(toml.getParent());
            Files.writeString(toml, config);
        }
        // The host is started inside out so that its startup output becomes started.
        started = out(() -> host = new Host("neoforge", dir));
    }

    static String out(Step step) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            step.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    static void has(String out, String... parts) {
        for (String part : parts) {
            // Each missing part fails with the whole output in the message.
            assertTrue(out.contains(part), "no " + part + " in:\n" + out);
        }
    }

    static void hasNo(String out, String part) {
        assertFalse(out.contains(part), part + " in:\n" + out);
    }

    String run(String... lines) throws Exception {
        return out(() -> {
            for (String line : lines) {
                host.run(line);
            }
        });
    }

    String toml() throws Exception {
        return Files.readString(toml);
    }

    String click(String label) throws Exception {
        return at("click", label, 0.5);
    }

    /** Runs cmd on the first widget whose label starts with label, at fraction f of its width (slider min..max), else on the text shown as label. */
    String at(String cmd, String label, double f) throws Exception {
        // Widgets are matched by "x,y WxH" before an optionally hinted quoted label that starts
        // with label.
        String shown = run("show");
        Matcher w = Pattern.compile("(\\d+),(\\d+) (\\d+)x(\\d+) (?:hint )?\"" + Pattern.quote(label)).matcher(shown);
        if (w.find()) {
            // Keeps 4 px off each end. For x 100 and width 200, f 0 clicks at 104, f 0.5 at 200
            // and f 1 at 296, with y at the vertical middle.
            int x = Integer.parseInt(w.group(1)) + 4 + (int) Math.round(f * (Integer.parseInt(w.group(3)) - 8));
            return run(cmd + " " + x + " " + (Integer.parseInt(w.group(2)) + Integer.parseInt(w.group(4)) / 2));
        }
        Matcher t = Pattern.compile("text \"(.*)\" at (\\d+),(\\d+)").matcher(shown);
        while (t.find()) {
            // Search highlights add brackets, so these are stripped before the exact comparison;
            // the click lands 2 px inside the text origin.
            if (t.group(1).replaceAll("[\\[\\]]", "").equals(label)) {
                return run(cmd + " " + (Integer.parseInt(t.group(2)) + 2) + " " + (Integer.parseInt(t.group(3)) + 2));
            }
        }
        // fail always throws; its generic return type only lets it stand in a return statement.
        return fail(label + " is not shown:\n" + shown);
    }
}
