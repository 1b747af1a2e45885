/*
 * Registers the mod's items and its creative tab through deferred registers, keeping lookup maps
 * from tattoo type, potion tier and spell school to registry suppliers. Class initialization
 * queues every item supplier into ITEMS. The four named tattoos go first, through their field
 * initializers. The static block then adds the spell-power tattoos, a staff per school, a
 * runegraft per tier and school, the spawn egg, Annulment, Rebirth and both potions. register()
 * then commits components, the tab and the items. The lookup methods call get() on the stored
 * suppliers, so they only yield items once the registers are committed.
 */
package dev.solbevan.mo_mana.item;

import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;
import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.entity.ModEntities;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1826;
import net.minecraft.class_2561;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModItems {
    private static final DeferredRegister<class_1792> ITEMS = DeferredRegister.create("mo_mana",
            class_7924.field_41197);
    private static final DeferredRegister<class_1761> GROUPS = DeferredRegister.create("mo_mana",
            class_7924.field_44688);
    /**
     * The tab's key in the item-group registry; registerItemGroup registers the tab under the id
     * taken from this key.
     */
    public static final class_5321<class_1761> GROUP_KEY = class_5321.method_29179(class_7923.field_44687.method_30517(),
            MoMana.id("mo_mana"));

    /**
     * Declared before the tattoo fields because their initializers call tattoo(), which writes
     * here; moved below them, it would still be null during those calls.
     */
    private static final Map<TattooType, RegistrySupplier<class_1792>> TATTOOS = new EnumMap<>(TattooType.class);
    public static final RegistrySupplier<class_1792> TATTOO_OF_BORROWED_POWER = tattoo(TattooType.BORROWED_POWER, class_1814.field_8907);
    public static final RegistrySupplier<class_1792> TATTOO_OF_ATTUNEMENT = tattoo(TattooType.ATTUNEMENT, class_1814.field_8903);
    public static final RegistrySupplier<class_1792> TATTOO_OF_INSPIRATION = tattoo(TattooType.INSPIRATION, class_1814.field_8903);
    public static final RegistrySupplier<class_1792> TATTOO_OF_WARDS = tattoo(TattooType.WARDS, class_1814.field_8907);

    /** The staves, one per spell school. */
    private static final Map<SpellSchool, RegistrySupplier<class_1792>> STAVES;
    /**
     * Filled in the static block as tier, then school, then supplier, with an entry for every
     * pair.
     */
    private static final Map<RunegraftTier, Map<SpellSchool, RegistrySupplier<class_1792>>> RUNEGRAFTS;
    public static final RegistrySupplier<class_1792> WIZARD_SPAWN_EGG;

    private static final Map<ManaPotionTier, RegistrySupplier<class_1792>> POTIONS;

    private ModItems() {
    }

    /**
     * Returns null for a tattoo type that no tattoo() call registered.
     */
    public static class_1792 of(TattooType type) {
        RegistrySupplier<class_1792> item = TATTOOS.get(type);
        return item == null ? null : item.get();
    }

    public static class_1792 of(ManaPotionTier tier) {
        RegistrySupplier<class_1792> item = POTIONS.get(tier);
        return item == null ? null : item.get();
    }

    public static class_1792 staffOf(SpellSchool school) {
        RegistrySupplier<class_1792> item = STAVES.get(school);
        return item == null ? null : item.get();
    }

    /**
     * Looks up tier first, then school; returns null if either map lacks the key.
     */
    public static class_1792 runegraftOf(SpellSchool school, RunegraftTier tier) {
        Map<SpellSchool, RegistrySupplier<class_1792>> bySchool = RUNEGRAFTS.get(tier);
        RegistrySupplier<class_1792> item = bySchool == null ? null : bySchool.get(school);
        return item == null ? null : item.get();
    }

    /**
     * Queues a tattoo that stacks to 16 under the type's item id and records its supplier in
     * TATTOOS; the item object is only built when ITEMS commits.
     */
    private static RegistrySupplier<class_1792> tattoo(TattooType type, class_1814 rarity) {
        RegistrySupplier<class_1792> item = ITEMS.register(MoMana.id(type.itemId()),
                () -> new TattooItem(type, new class_1792.class_1793()
                        .method_7889(16)
                        .method_7894(rarity)));
        TATTOOS.put(type, item);
        return item;
    }

    /**
     * Same pattern for potions, with the rarity taken from the tier; POTIONS must already exist
     * when this runs.
     */
    private static RegistrySupplier<class_1792> potion(ManaPotionTier tier) {
        RegistrySupplier<class_1792> item = ITEMS.register(MoMana.id(tier.itemId()),
                () -> new ManaPotionItem(tier, new class_1792.class_1793()
                        .method_7889(16)
                        .method_7894(tier.rarity())));
        POTIONS.put(tier, item);
        return item;
    }

    /**
     * Only queues the tab supplier; the icon and entry lambdas run later, when the tab's icon and
     * contents are built.
     */
    public static void registerItemGroup() {
        GROUPS.register(GROUP_KEY.method_29177(),
                () -> CreativeTabRegistry.create(builder -> builder
                        .method_47321(class_2561.method_43471("itemGroup.mo_mana"))
                        .method_47320(() -> new class_1799(TATTOO_OF_ATTUNEMENT.get()))
                        .method_47317((context, entries) -> {
                            // Lists tattoos in TattooType order, which needs a TATTOOS entry for
                            // every type.
                            for (TattooType type : TattooType.values()) {
                                entries.method_45421(TATTOOS.get(type).get());
                            }
                            entries.method_45421(TATTOO_OF_ANNULMENT.get());
                            entries.method_45421(TATTOO_OF_REBIRTH.get());
                            for (SpellSchool school : SpellSchool.values()) {
                                entries.method_45421(STAVES.get(school).get());
                            }
                            // Lists runegrafts school by school with each tier in turn, whereas
                            // registration goes tier by tier.
                            for (SpellSchool school : SpellSchool.values()) {
                                for (RunegraftTier tier : RunegraftTier.values()) {
                                    entries.method_45421(RUNEGRAFTS.get(tier).get(school).get());
                                }
                            }
                            for (ManaPotionTier tier : ManaPotionTier.values()) {
                                entries.method_45421(POTIONS.get(tier).get());
                            }
                        })));
    }

    /**
     * Components are committed before items. The tab supplier is queued before GROUPS commits. The
     * spawn egg is appended to a built-in tab by its supplier.
     */
    public static void register() {
        ModComponents.register();
        registerItemGroup();
        CreativeTabRegistry.append(class_7706.field_40205, WIZARD_SPAWN_EGG);
        ITEMS.register();
        GROUPS.register();
    }

    static {
        // The remaining spell-power tattoos.
        for (TattooType type : TattooType.values()) {
            // Only spell-power types are added here; the four named tattoos were already
            // registered by the field initializers, which run before this block.
            if (type.isSpellPower()) {
                tattoo(type, class_1814.field_8903);
            }
        }
        // The blank finals are assigned before the loops and calls that fill them; POTIONS must
        // exist before the potion() calls at the end of the block.
        POTIONS = new EnumMap<>(ManaPotionTier.class);
        STAVES = new EnumMap<>(SpellSchool.class);
        RUNEGRAFTS = new EnumMap<>(RunegraftTier.class);

        for (SpellSchool school : SpellSchool.values()) {
            // For a school whose path is p, the id is staff_of_p; staves stack to 1.
            STAVES.put(school, ITEMS.register(MoMana.id("staff_of_" + school.path()),
                    () -> new StaffItem(school, new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903))));
        }

        // One runegraft per (tier, school).
        for (RunegraftTier tier : RunegraftTier.values()) {
            Map<SpellSchool, RegistrySupplier<class_1792>> bySchool = new EnumMap<>(SpellSchool.class);
            for (SpellSchool school : SpellSchool.values()) {
                // Registered under tier.itemId(school), the same string Runegraft.displayName
                // appends to item.mo_mana., so a graft's translated name matches this item.
                bySchool.put(school, ITEMS.register(MoMana.id(tier.itemId(school)),
                        () -> new RunegraftItem(school, tier, new class_1792.class_1793()
                                .method_7889(16)
                                .method_7894(tier.rarity()))));
            }
            RUNEGRAFTS.put(tier, bySchool);
        }

        WIZARD_SPAWN_EGG = ITEMS.register(MoMana.id("wizard_spawn_egg"),
                () -> new class_1826(ModEntities.WIZARD.get(), 0x3A2E5C, 0x50BEFF, new class_1792.class_1793()));

        // Assigning a blank final static before its declaration is legal inside a static block;
        // the declarations follow further down.
        TATTOO_OF_ANNULMENT = ITEMS.register(MoMana.id("tattoo_of_annulment"),
                () -> new AnnulmentItem(new class_1792.class_1793()
                        .method_7889(16)
                        .method_7894(class_1814.field_8903)));
        TATTOO_OF_REBIRTH = ITEMS.register(MoMana.id("tattoo_of_rebirth"),
                () -> new RebirthItem(new class_1792.class_1793()
                        .method_7889(16)
                        .method_7894(class_1814.field_8904)));

        LESSER_POTION_OF_MANA = potion(ManaPotionTier.LESSER);
        GREATER_POTION_OF_MANA = potion(ManaPotionTier.GREATER);
    }

    public static final RegistrySupplier<class_1792> TATTOO_OF_ANNULMENT;
    public static final RegistrySupplier<class_1792> TATTOO_OF_REBIRTH;
    public static final RegistrySupplier<class_1792> LESSER_POTION_OF_MANA;
    public static final RegistrySupplier<class_1792> GREATER_POTION_OF_MANA;
}
