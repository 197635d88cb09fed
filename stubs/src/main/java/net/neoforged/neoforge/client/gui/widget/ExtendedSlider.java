// Stand-in for NeoForge's slider: a value from min to max in steps, shown as prefix + value + suffix.
package net.neoforged.neoforge.client.gui.widget;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/**
 * Ignores precision and drawString; the label always rounds the value to a whole number, unlike
 * NeoForge's precision-based formatting.
 */
public class ExtendedSlider extends AbstractSliderButton {
    private final Component prefix;
    private final Component suffix;
    private final double minValue;
    private final double maxValue;
    private final double stepSize;

    public ExtendedSlider(int x, int y, int width, int height, Component prefix, Component suffix, double minValue,
            double maxValue, double currentValue, double stepSize, int precision, boolean drawString) {
        super(x, y, width, height, Component.empty(), (currentValue - minValue) / (maxValue - minValue));
        this.prefix = prefix;
        this.suffix = suffix;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepSize = stepSize;
        updateMessage();
    }

    public double getValue() {
        double raw = minValue + value * (maxValue - minValue);
        return stepSize > 0 ? Math.min(maxValue, minValue + Math.round((raw - minValue) / stepSize) * stepSize) : raw;
    }

    @Override
    protected void updateMessage() {
        setMessage(prefix.copy().append(String.valueOf(Math.round(getValue()))).append(suffix));
    }

    @Override
    protected void applyValue() {
    }
}
