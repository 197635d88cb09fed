package com.norrelix.arrowopts.screen;

import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/**
 * Whole-number slider from min to max, shown as prefix + value + suffix. Built on the game's own
 * slider rather than NeoForge's, so it works on Fabric too.
 */
public class Slider extends AbstractSliderButton {
    private final Component prefix;
    private final Component suffix;
    private final double min;
    private final double max;
    private final DoubleConsumer onChange;

    public Slider(int x, int y, int width, int height, Component prefix, Component suffix, double min, double max, double initial, DoubleConsumer onChange) {
        super(x, y, width, height, Component.empty(), (initial - min) / (max - min));
        this.prefix = prefix;
        this.suffix = suffix;
        this.min = min;
        this.max = max;
        this.onChange = onChange;
        updateMessage();
    }

    public double getActualValue() {
        return Math.round(min + value * (max - min));
    }

    @Override
    protected void updateMessage() {
        setMessage(prefix.copy().append(String.valueOf((long) getActualValue())).append(suffix));
    }

    /**
     * Every change is reported at once, so the caller's working copy follows the slider.
     */
    @Override
    protected void applyValue() {
        onChange.accept(getActualValue());
    }
}
