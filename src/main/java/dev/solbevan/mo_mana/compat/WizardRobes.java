package dev.solbevan.mo_mana.compat;

import dev.architectury.platform.Platform;
import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * Dresses casters in Wizards robes.
 *
 * <p>Only active when enabled in the config, Wizards is loaded and one of the configured armour model
 * providers is loaded too. Each set is named by a prefix; its four pieces are the items
 * {@code <prefix>_head}, {@code _chest}, {@code _legs} and {@code _feet}.
 */
public final class WizardRobes {

    /** The Wizards mod identifier. */
    public static final String WIZARDS_MOD_ID = "wizards";

    /**
     * Order must match SUFFIXES and the components of RobeSet, since pieces are built and read by
     * index.
     */
    private static final class_1304[] SLOTS =
            {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

    /** Per-slot item path suffixes, in {@link #SLOTS} order. */
    private static final String[] SUFFIXES = {"_head", "_chest", "_legs", "_feet"};

    private static boolean resolved;
    private static boolean available;

    private static final Map<String, RobeSet> SETS = new HashMap<>();
    @Nullable
    private static RobeSet fallback;

    private WizardRobes() {
    }

    /** Four equippable pieces for one archetype. */
    public record RobeSet(class_2960 prefix, class_1799 head, class_1799 chest, class_1799 legs, class_1799 feet) {

        private class_1799 forSlot(class_1304 slot) {
            return switch (slot) {
                case field_6169 -> head;
                case field_6174 -> chest;
                case field_6172 -> legs;
                // Any slot other than head, chest or legs gets the feet piece; only the four SLOTS
                // are ever passed.
                default -> feet;
            };
        }
    }

    public static boolean isAvailable() {
        resolve();
        return available;
    }

    private static synchronized void resolve() {
        if (resolved) return;
        resolved = true;

        MoManaConfig.Compat cfg = MoManaConfig.get().compat;
        // If the feature is off, the resolved flag still stays set, so turning it on later needs
        // invalidate.
        if (!cfg.dressCastersInWizardRobes) return;
        if (!Platform.isModLoaded(WIZARDS_MOD_ID)) return;

        String provider = presentModelProvider(cfg);
        if (provider == null) {
            MoMana.LOGGER.info("Wizards is installed but no armour model provider is ({}); leaving "
                            + "casters unrobed rather than dressing them in flat vanilla armour "
                            + "textures.", String.join(", ", cfg.robeModelProviders));
            return;
        }

        // Sets whose pieces don't resolve are dropped silently, leaving that family on the
        // fallback.
        for (var entry : cfg.wizardRobeSets.entrySet()) {
            RobeSet set = resolveSet(entry.getValue());
            if (set != null) SETS.put(entry.getKey(), set);
        }
        fallback = resolveSet(cfg.wizardRobeFallbackSet);

        // Either one resolved mapped set or a fallback is enough to turn robes on.
        available = fallback != null || !SETS.isEmpty();
        if (available) {
            MoMana.LOGGER.info("Wizards robes available via {}; {} mapped set(s){}.", provider,
                    SETS.size(), fallback == null ? " and no fallback" : " plus a fallback");
        } else {
            MoMana.LOGGER.warn("Wizards is installed but none of the configured robe sets resolved to "
                    + "items; casters will go unrobed.");
        }
    }

    /** The first configured model provider that is loaded, or {@code null} if none is. */
    @Nullable
    private static String presentModelProvider(MoManaConfig.Compat cfg) {
        for (String id : cfg.robeModelProviders) {
            // Providers are tried in config order; the first loaded one wins and is used only for
            // logging.
            if (!id.isBlank() && Platform.isModLoaded(id)) return id;
        }
        return null;
    }

    /**
     * Builds the four pieces of one set from its prefix and {@link #SUFFIXES}.
     *
     * @return the set, or {@code null} if the prefix is blank or malformed or any piece is not registered
     */
    @Nullable
    private static RobeSet resolveSet(@Nullable String anchorId) {
        if (anchorId == null || anchorId.isBlank()) return null;
        class_2960 anchor = class_2960.method_12829(anchorId);
        if (anchor == null) {
            MoMana.LOGGER.warn("Ignoring malformed robe set identifier '{}'.", anchorId);
            return null;
        }

        class_1799[] pieces = new class_1799[SUFFIXES.length];
        for (int i = 0; i < SUFFIXES.length; i++) {
            class_2960 id = class_2960.method_60655(anchor.method_12836(),
                    anchor.method_12832() + SUFFIXES[i]);
            Optional<class_1792> item = class_7923.field_41178.method_17966(id);
            // Returning on the first missing piece means a set is all four items or nothing.
            if (item.isEmpty()) return null; // a partial set cannot dress anyone properly
            pieces[i] = cosmetic(new class_1799(item.get()));
        }

        return new RobeSet(anchor, pieces[0], pieces[1], pieces[2], pieces[3]);
    }

    /** When robes are cosmetic only, strips the piece's attribute modifiers so it only changes looks. */
    private static class_1799 cosmetic(class_1799 stack) {
        if (!MoManaConfig.get().compat.robesAreCosmeticOnly) return stack;
        // Setting the default attribute-modifier component in place of the item's own removes its
        // stat bonuses while keeping the item.
        stack.method_57379(class_9334.field_49636, class_9285.field_49326);
        return stack;
    }

    /**
     * The set that should dress this manipulation, or {@code null} when Wizards robes are unavailable.
     *
     * <p>A {@code null} manipulation, or one without a mapped set, gets the fallback set.
     */
    @Nullable
    public static RobeSet robesFor(@Nullable ManaManipulation manipulation) {
        if (!isAvailable()) return null;
        if (manipulation == null) return fallback;
        // SETS is read without the lock; this relies on resolve having finished filling it first.
        return SETS.getOrDefault(manipulation.id().method_12832(), fallback);
    }

    /**
     * Equips the resolved set on a caster.
     *
     * @return whether anything was put on
     */
    public static boolean dress(class_1309 caster, @Nullable ManaManipulation manipulation) {
        RobeSet set = robesFor(manipulation);
        if (set == null) return false;

        for (class_1304 slot : SLOTS) {
            // Each slot gets a copy, so changes to the worn stack never touch the cached template.
            caster.method_5673(slot, set.forSlot(slot).method_7972());
            // Keep mobs from dropping the robes.
            if (caster instanceof class_1308 mob) mob.method_5946(slot, 0.0F);
        }
        return true;
    }

    /** Forgets every resolution. */
    public static synchronized void invalidate() {
        // Resetting resolved makes the next isAvailable call re-read config, mods and registry
        // from scratch.
        resolved = false;
        available = false;
        SETS.clear();
        fallback = null;
    }
}
