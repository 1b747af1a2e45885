/*
 * Declares the mod's four key mappings under one shared category and registers them. MoManaClient
 * calls register during init and polls COMPOSE, BIND and HUD_EDITOR every client tick.
 */
package dev.solbevan.mo_mana.client;

import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.minecraft.class_304;
import net.minecraft.class_3675;

public final class MoManaKeybinds {
    public static final class_304 COMPOSE = new class_304(
            "key.mo_mana.compose",
            class_3675.class_307.field_1668,
            82,
            "key.categories.mo_mana"
    );
    public static final class_304 BIND = new class_304(
            "key.mo_mana.bind",
            class_3675.class_307.field_1668,
            66,
            "key.categories.mo_mana"
    );
    /** Unbound by default. */
    public static final class_304 CAST = new class_304(
            "key.mo_mana.cast",
            class_3675.class_307.field_1668,
            -1,
            "key.categories.mo_mana"
    );
    /** Opens the HUD editor; bound to H by default. */
    public static final class_304 HUD_EDITOR = new class_304(
            "key.mo_mana.hud_editor",
            class_3675.class_307.field_1668,
            72, // GLFW_KEY_H
            "key.categories.mo_mana"
    );

    private MoManaKeybinds() {}

    /**
     * Each mapping must be registered here before the game will track its presses. Otherwise
     * method_1436 never reports anything for it.
     */
    public static void register() {
        KeyMappingRegistry.register(COMPOSE);
        KeyMappingRegistry.register(BIND);
        KeyMappingRegistry.register(CAST);
        KeyMappingRegistry.register(HUD_EDITOR);
    }
}
