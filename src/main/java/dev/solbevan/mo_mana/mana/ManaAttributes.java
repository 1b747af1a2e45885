/*
 * Queues this mod's mana attributes on a deferred register and hands out their registry holders on
 * demand. The static initialisers call register for the five pool stats and then for one power
 * attribute per family, and each call records the name in REGISTERED. Only after that does the
 * static block submit the deferred register. The accessors go through resolve, which looks each
 * holder up in the global attribute registry and caches only successful lookups in RESOLVED.
 * Calling register() just loads the class so the queueing runs.
 */
package dev.solbevan.mo_mana.mana;

import dev.architectury.registry.registries.DeferredRegister;
import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_1320;
import net.minecraft.class_1329;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Mana is a set of <b>real entity attributes</b>, not items or a held bar. Five pool stats,
 * plus one power attribute per manipulation family.
 *
 * <p>Every attribute registers {@code setSyncable(true)}.
 */
public final class ManaAttributes {
    private static final DeferredRegister<class_1320> ATTRIBUTES =
            DeferredRegister.create("mo_mana", class_7924.field_41251);
    private static final List<String> REGISTERED = new ArrayList<>();
    private static final Map<String, class_6880<class_1320>> RESOLVED = new LinkedHashMap<>();

    /**
     * Each field keeps the name, not the attribute. The supplier runs only when the deferred
     * register creates the entry, so the config default is read then. The last two numbers bound
     * the value, for example 1.0 to 100000 for max mana.
     */
    private static final String MAX_MANA = register("max_mana", () -> new class_1329(
            "attribute.name.mo_mana.max_mana", MoManaConfig.get().mana.defaultMaxMana, 1.0, 100_000.0));
    private static final String MANA_REGEN = register("mana_regen", () -> new class_1329(
            "attribute.name.mo_mana.mana_regen", MoManaConfig.get().mana.defaultManaRegenPerSecond, 0.0, 10_000.0));
    private static final String MAX_MANA_DEBT = register("max_mana_debt", () -> new class_1329(
            "attribute.name.mo_mana.max_mana_debt", MoManaConfig.get().mana.defaultMaxManaDebt, 0.0, 100_000.0));
    private static final String MANA_EFFICIENCY = register("mana_efficiency", () -> new class_1329(
            "attribute.name.mo_mana.mana_efficiency", MoManaConfig.get().mana.defaultManaEfficiency, 0.01, 100.0));
    private static final String CATASTROPHE_RESISTANCE = register("catastrophe_resistance", () -> new class_1329(
            "attribute.name.mo_mana.catastrophe_resistance", MoManaConfig.get().mana.defaultCatastropheResistance, 0.0, 1.0));

    /**
     * This list both drives the power registrations below and gates spellPower(String): a path not
     * listed returns null without touching the registry.
     */
    private static final List<String> FAMILIES = List.of(
            "ignite", "extract", "destabilize", "liquefy", "condense", "mobilize", "project");
    static {
        for (String family : FAMILIES)
            register(family + "_power", () -> new class_1329(
                    "attribute.name.mo_mana." + family + "_power", MoManaConfig.get().magnitude.referenceSpellPower, 0.0, 10_000.0));
        // Static initialisers run in textual order, so all five pool entries and the seven family
        // entries are queued before this call.
        ATTRIBUTES.register();
    }

    private ManaAttributes() { }

    public static @Nullable class_6880<class_1320> maxMana() { return resolve(MAX_MANA); }
    public static @Nullable class_6880<class_1320> manaRegen() { return resolve(MANA_REGEN); }
    public static @Nullable class_6880<class_1320> maxManaDebt() { return resolve(MAX_MANA_DEBT); }
    public static @Nullable class_6880<class_1320> manaEfficiency() { return resolve(MANA_EFFICIENCY); }
    public static @Nullable class_6880<class_1320> catastropheResistance() { return resolve(CATASTROPHE_RESISTANCE); }

    public static @Nullable class_6880<class_1320> spellPower(ManaManipulation manipulation) {
        // Only the id's path is used, so the namespace is ignored; a manipulation whose path is
        // "ignite" maps to "ignite_power".
        return spellPower(manipulation.id().method_12832());
    }

    public static @Nullable class_6880<class_1320> spellPower(String familyPath) {
        return FAMILIES.contains(familyPath) ? resolve(familyPath + "_power") : null;
    }

    /** Every family's power attribute that is already registered. */
    public static Collection<class_6880<class_1320>> spellPowerAttributes() {
        List<class_6880<class_1320>> out = new ArrayList<>(FAMILIES.size());
        for (String name : FAMILIES) {
            class_6880<class_1320> c = resolve(name + "_power");
            // Families that do not resolve are dropped, so the result can be shorter than
            // FAMILIES, and each miss logs an error inside resolve.
            if (c != null) out.add(c);
        }
        return out;
    }

    private static String register(String name, Supplier<class_1320> factory) {
        // The factory is wrapped so that every attribute, pool or power, gets the syncable flag
        // whichever supplier made it.
        ATTRIBUTES.register(MoMana.id(name), () -> factory.get().method_26829(true));
        REGISTERED.add(name);
        return name;
    }

    private static @Nullable class_6880<class_1320> resolve(String name) {
        // A failed lookup is never stored, so an early call before registration does not poison
        // later calls; they retry the registry.
        class_6880<class_1320> cached = RESOLVED.get(name);
        if (cached != null) return cached;
        class_2960 id = MoMana.id(name);
        // Look the holder up from the registry; it is absent until registration has run.
        class_6880<class_1320> holder = class_7923.field_41190
                .method_40264(class_5321.method_29179(class_7924.field_41251, id))
                .orElse(null);
        if (holder == null) {
            MoMana.LOGGER.error("{} was asked for before it was registered; whatever wanted it "
                    + "will behave as though this mod's attributes do not exist.", id);
            return null;
        }
        RESOLVED.put(name, holder);
        return holder;
    }

    /** Loads this class, which queues the attributes; logs how many were queued. */
    public static void register() {
        // With every static registration run, this reports 12: five pool stats plus seven family
        // powers.
        MoMana.LOGGER.debug("Queued {} mana attributes.", REGISTERED.size());
    }
}
