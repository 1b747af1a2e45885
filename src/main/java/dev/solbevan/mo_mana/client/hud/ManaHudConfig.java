package dev.solbevan.mo_mana.client.hud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.architectury.platform.Platform;
import dev.solbevan.mo_mana.MoMana;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Client-only HUD layout, kept in its own file beside the main config and never synced
 * from a server. The bar's position is stored as fractions of the free travel, the
 * screen less the bar, so it stays in place across window sizes.
 */
public final class ManaHudConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final double DEFAULT_X = 0.02;
    private static final double DEFAULT_Y = 0.95;

    private static ManaHudConfig instance = new ManaHudConfig();

    /**
     * Fractions of the free travel: 0 puts the bar at the left or top edge and 1 at the right or
     * bottom. For example, a 200-wide bar on a 1000-wide screen at x 0.02 sits 16 pixels in.
     */
    public double x = DEFAULT_X;
    public double y = DEFAULT_Y;
    public boolean showDrawKeyBadge = true;

    public static ManaHudConfig get() {
        return instance;
    }

    /** Moves the bar, each fraction clamped to 0..1 so it never leaves the screen. */
    public static void setPosition(double x, double y) {
        instance.x = Math.max(0.0, Math.min(1.0, x));
        instance.y = Math.max(0.0, Math.min(1.0, y));
    }

    /** Restores the default position; the caller saves. */
    public static void reset() {
        setPosition(DEFAULT_X, DEFAULT_Y);
    }

    private static Path path() {
        return Platform.getConfigFolder().resolve("mo_mana_hud.json");
    }

    /** Reads the file; a missing or unreadable one leaves the defaults. */
    public static void load() {
        // Reset first, so a failed read leaves the defaults and not the previous layout.
        instance = new ManaHudConfig();
        Path file = path();
        if (!Files.exists(file)) return;
        try {
            ManaHudConfig loaded = GSON.fromJson(Files.readString(file), ManaHudConfig.class);
            // Gson gives null for an empty file, which keeps the defaults too.
            if (loaded != null) instance = loaded;
            // A hand-edited file may hold values past the edges.
            setPosition(instance.x, instance.y);
        } catch (Exception e) {
            MoMana.LOGGER.error("Failed to read {}; using the default HUD layout.", file, e);
        }
    }

    public static void save() {
        try {
            Path file = path();
            // Creates the config folder if needed; an existing folder is left as it is.
            Files.createDirectories(file.getParent());
            // The whole instance is written, showDrawKeyBadge included, and pretty-printed for
            // hand edits.
            Files.writeString(file, GSON.toJson(instance));
        } catch (Exception e) {
            MoMana.LOGGER.error("Failed to write the HUD layout", e);
        }
    }
}
