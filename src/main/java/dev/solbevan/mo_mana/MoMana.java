/*
 * Holds the mod's shared constants and logger, and turns a path into a resource identifier under
 * the fixed mod id namespace.
 */
package dev.solbevan.mo_mana;

import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MoMana {

    public static final String MOD_ID = "mo_mana";
    public static final String MOD_NAME = "Mo' Mana (Mo' Problems)";
    /**
     * The logger is named after the display name, not after the mod id.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);

    private MoMana() {
    }

    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
