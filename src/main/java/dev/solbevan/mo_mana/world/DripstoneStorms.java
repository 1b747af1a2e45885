package dev.solbevan.mo_mana.world;

import dev.solbevan.mo_mana.manipulation.ManipulationTier;

import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

// SKELETON (lead): signatures only, so the callers compile; the dripstone issue writes the behaviour.
public final class DripstoneStorms {

    private DripstoneStorms() {
    }

    public static void rain(class_3218 world, class_243 center, double radius, ManipulationTier tier, @Nullable UUID owner) {
    }

    public static void wave(class_3218 world, class_243 center, double radius, ManipulationTier tier, @Nullable UUID owner) {
    }

    public static void tick(class_3218 world) {
    }

    public static void clear(class_3218 world) {
    }
}
