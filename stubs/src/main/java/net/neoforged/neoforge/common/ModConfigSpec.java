// Stand-in for NeoForge's config spec: typed values with defaults, comments and checks, kept in a TOML file through night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Loading runs through this class's own load(path) rather than NeoForge's config tracker, and
 * values stay in this object until save() writes them all back.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path path;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Called by the loader. A missing file is written with the defaults and their comments; a value
     * that its check refuses falls back to its default (a list drops the refused elements), and the
     * corrected file is written back.
     */
    public void load(Path path) {
        this.path = path;
        boolean corrected = Files.notExists(path);
        try (CommentedFileConfig file = open()) {
            if (!corrected) {
                file.load();
            }
            for (ConfigValue<?> value : values) {
                corrected |= value.load(file.get(value.path));
            }
        }
        if (corrected) {
            save();
        }
    }

    public void save() {
        try (CommentedFileConfig file = open()) {
            for (ConfigValue<?> value : values) {
                file.set(value.path, value.value);
                file.setComment(value.path, value.comment);
            }
            file.save();
        }
    }

    private CommentedFileConfig open() {
        return CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, defaultValue, comment,
                    raw -> defaultValue.getClass().isInstance(raw) ? (T) raw : null));
        }

        /**
         * newElement is never used here, while NeoForge's spec keeps it to create new list entries
         * for its config screen.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            @SuppressWarnings("unchecked")
            Function<Object, List<? extends T>> check = raw -> raw instanceof List<?> list
                    ? (List<? extends T>) list.stream().filter(elementValidator).toList() : null;
            return add(new ConfigValue<>(path, defaultValue, comment, check));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, comment + "\nRange: " + min + " ~ " + max,
                    raw -> raw instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max
                            ? number.doubleValue() : null));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final String comment;
        private final Function<Object, T> check;
        private T value;

        ConfigValue(String path, T defaultValue, String comment, Function<Object, T> check) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.check = check;
            this.value = defaultValue;
        }

        /** Returns true when the file's value was missing or refused. */
        private boolean load(Object raw) {
            T checked = check.apply(raw);
            value = checked != null ? checked : defaultValue;
            return !Objects.equals(value, raw);
        }

        /**
         * Returns the default until load() runs, where NeoForge's throws when the config isn't
         * loaded yet.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, Double defaultValue, String comment, Function<Object, Double> check) {
            super(path, defaultValue, comment, check);
        }
    }
}
