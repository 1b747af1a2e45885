/*
 * Registers the conjured blocks through one deferred register and keeps a map from manipulation id
 * to its matter block. state() turns a manipulation and tier into a ready block state, falling
 * back to the Condense block for any id not in the map. Only Condense is added to the map by the
 * fields shown. state() resolves its supplier with get(), so it depends on register() having
 * handed the entries to the platform first.
 */
package dev.solbevan.mo_mana.block;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;
import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2248;
import net.minecraft.class_2498;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7924;

/**
 * Conjured terrain blocks, registered per manipulation.
 */
public final class ModBlocks {

    /**
     * BLOCKS and BY_MANIPULATION are declared above CONDENSE because static fields initialise in
     * order and register(String) uses both; moving them below would leave them null when CONDENSE
     * is created.
     */
    private static final DeferredRegister<class_2248> BLOCKS = DeferredRegister.create(MoMana.MOD_ID, class_7924.field_41254);
    private static final Map<class_2960, RegistrySupplier<ConjuredMatterBlock>> BY_MANIPULATION = new HashMap<>();

    /** Conjured matter for Condense; also the fallback for unknown manipulations. */
    public static final RegistrySupplier<ConjuredMatterBlock> CONDENSE = register("condense");

    /** Conjured dripstone spike. */
    public static final RegistrySupplier<ConjuredDripstoneBlock> DRIPSTONE = BLOCKS.register(MoMana.id("conjured_dripstone"),
            () -> new ConjuredDripstoneBlock(class_4970.class_2251.method_9637()
                    .method_9629(0.8f, 1200f)
                    .method_9626(class_2498.field_28061)
                    .method_22488()
                    .method_42327()));

    private ModBlocks() {
    }

    /**
     * Registers conjured_<name> and records it under the manipulation id; its light level is 5
     * plus 2 per tier, so 7, 9 or 11.
     */
    private static RegistrySupplier<ConjuredMatterBlock> register(String manipulation) {
        class_2960 manipulationId = MoMana.id(manipulation);
        RegistrySupplier<ConjuredMatterBlock> block = BLOCKS.register(MoMana.id("conjured_" + manipulation),
                () -> new ConjuredMatterBlock(manipulationId,
                        class_4970.class_2251.method_9637()
                                .method_9629(1.0f, 1200f)
                                .method_9626(class_2498.field_27197)
                                .method_22488()
                                .method_42327()
                                .method_9631(state -> 5 + state.method_11654(ConjuredMatterBlock.TIER) * 2)));
        BY_MANIPULATION.put(manipulationId, block);
        return block;
    }

    public static class_2680 state(class_2960 manipulation, ManipulationTier tier) {
        class_2248 block = BY_MANIPULATION.getOrDefault(manipulation, CONDENSE).get();
        // ordinal() + 1 maps the first tier constant to 1; the TIER property accepts only 1 to 3,
        // so tier ordinals must stay within 0 to 2.
        return block.method_9564().method_11657(ConjuredMatterBlock.TIER, tier.ordinal() + 1);
    }

    public static void register() {
        // Submits every entry queued above, DRIPSTONE included, in one call.
        BLOCKS.register();
    }
}
