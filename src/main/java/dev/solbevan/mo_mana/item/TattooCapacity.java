package dev.solbevan.mo_mana.item;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.rune.RuneKnowledge;
import dev.solbevan.mo_mana.rune.RuneKnowledgeManager;

import net.minecraft.class_3222;

/**
 * The tattoo capacity a player has earned: it grows with the runes they know and the runes they
 * have bound.
 *
 * <p>A function of knowledge and nothing else - so it is never stored and is recomputed on the
 * server whenever it is asked for.
 */
public final class TattooCapacity {
    private TattooCapacity() {}

    public static int earnedBy(class_3222 player) {
        MoManaConfig.Tattoos cfg = MoManaConfig.get().tattoos;
        RuneKnowledge knowledge = RuneKnowledgeManager.of(player);

        // Negative per-rune settings are clamped to zero. For example, 5 known runes at 2 plus 1
        // bound at 3 gives 13.
        return knowledge.knownRunes().size() * Math.max(0, cfg.capacityPerRune)
                + knowledge.boundCount() * Math.max(0, cfg.capacityPerBoundRune);
    }
}
