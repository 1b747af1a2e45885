package dev.solbevan.mo_mana.compat;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/** Folds casters' foreign spell power attributes into spell strength (see {@code spellPowerAttributes}). */
public final class ForeignSpellPower {

    /** Family → resolved attribute. */
    private static final Map<String, class_6880<class_1320>> RESOLVED = new ConcurrentHashMap<>();
    /**
     * Families we already tried and failed to resolve, so an absent attribute is not
     * re-looked-up every cast.
     */
    private static final Map<String, Boolean> UNMAPPED = new ConcurrentHashMap<>();

    private ForeignSpellPower() {
    }

    /**
     * Returns the multiplier applied to one cast of {@code manipulation}. {@code 1.0} when the
     * feature is off, unmapped, or the caster lacks the attribute entirely.
     */
    public static double scale(class_1309 caster, ManaManipulation manipulation) {
        MoManaConfig.Compat cfg = MoManaConfig.get().compat;
        if (!cfg.useForeignSpellPower) return 1.0;

        class_6880<class_1320> attribute = attributeFor(manipulation);
        // A caster whose attribute container lacks this attribute gets no bonus, even if the
        // attribute exists in the registry.
        if (attribute == null || !caster.method_6127().method_45331(attribute)) return 1.0;

        // Clamping the reference to a tiny positive floor keeps a zero or negative config value
        // from dividing by zero or flipping the sign; with a reference of 10, a power of 5 yields
        // 1.5.
        double reference = Math.max(1.0e-6, cfg.foreignSpellPowerReference);
        // Negative attribute values are floored at zero, so the multiplier never drops below 1.0.
        double power = Math.max(0.0, caster.method_45325(attribute));
        return 1.0 + power / reference;
    }

    @Nullable
    private static class_6880<class_1320> attributeFor(ManaManipulation manipulation) {
        // The family key is only the path of the manipulation id, so manipulations from different
        // namespaces with the same path share one mapping.
        String family = manipulation.id().method_12832();
        class_6880<class_1320> cached = RESOLVED.get(family);
        if (cached != null) return cached;
        // A failed family stays failed until invalidate runs, so a config change or late
        // registration is only seen after that call.
        if (UNMAPPED.containsKey(family)) return null;

        String raw = MoManaConfig.get().compat.spellPowerAttributes.get(family);
        class_2960 id = raw == null ? null : class_2960.method_12829(raw);
        // A missing config entry and a malformed identifier both end up here and are cached as
        // unmapped.
        if (id == null || !class_7923.field_41190.method_10250(id)) {
            // Not configured or not installed — remember and skip it afterwards.
            UNMAPPED.put(family, Boolean.TRUE);
            return null;
        }

        class_6880<class_1320> holder = class_7923.field_41190
                .method_40264(class_5321.method_29179(class_7923.field_41190.method_30517(), id)).orElse(null);
        if (holder == null) {
            // Registered but produced no entry: treat it like an absent attribute.
            UNMAPPED.put(family, Boolean.TRUE);
            return null;
        }

        MoMana.LOGGER.info("Folding {} into {} spell power.", id, family);
        RESOLVED.put(family, holder);
        return holder;
    }

    /** Forget every resolution. */
    public static void invalidate() {
        // Both maps are cleared together, so the next cast re-reads the config for every family.
        RESOLVED.clear();
        UNMAPPED.clear();
    }
}
