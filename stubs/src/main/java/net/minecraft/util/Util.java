// Stand-in for the game's platform helper: an address is printed instead of opened in a browser.
package net.minecraft.util;

import java.net.URI;

public class Util {
    public static OS getPlatform() {
        return OS.LINUX;
    }

    public enum OS {
        LINUX;

        public void openUri(URI uri) {
            System.out.println("Open address: " + uri);
        }
    }
}
