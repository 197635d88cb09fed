// Stand-in for the game's text style: colour, bold and underline.
package net.minecraft.network.chat;

public record Style(Integer color, Boolean bold, Boolean underlined) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style withColor(int color) {
        return new Style(color, bold, underlined);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, underlined);
    }

    public Style withUnderlined(Boolean underlined) {
        return new Style(color, bold, underlined);
    }
}
