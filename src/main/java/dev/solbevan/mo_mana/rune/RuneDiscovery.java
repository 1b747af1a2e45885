package dev.solbevan.mo_mana.rune;

import dev.solbevan.mo_mana.advancement.ModAdvancements;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.item.Tattoos;
import dev.solbevan.mo_mana.network.MoManaNetworking;
import dev.solbevan.mo_mana.sound.ModSounds;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;

/**
 * Single entry point for learning a rune, so the announcement and the
 * advancement are the same no matter how the rune was found.
 */
public final class RuneDiscovery {
    /** How the rune was found, for messaging and config gating. */
    public enum Source {
        COMMAND,
        /** Part of the starting set — never announced. */
        STARTING,
        DISCOVERED,
        STAFF
    }

    private RuneDiscovery() {
    }

    /**
     * Unlocks the rune for the player, announces it (chat + title) unless
     * it is a starting rune, and grants the root advancement.
     * Returns whether the rune was newly known.
     */
    public static boolean learn(class_3222 player, RuneDefinition rune, Source source) {
        // unlockRune returning false means the rune was already known, so nothing is synced,
        // announced or granted twice.
        RuneKnowledge knowledge = RuneKnowledgeManager.of(player);
        if (!knowledge.unlockRune(rune)) {
            return false;
        }
        // Forces a sync now and also on the next tick; the immediate sync lets the client see the
        // rune before the announcement arrives.
        knowledge.markDirty();
        MoManaNetworking.syncRuneKnowledge(player);

        // announce() stays silent for starting runes.
        announce(player, rune, source);
        grantSkin(player, source);
        ModAdvancements.grant(player, ModAdvancements.ROOT);
        return true;
    }

    /**
     * Discovering a rune opens tattoo slots; the player is told about them
     * unless the rune is a starting one or announcements are disabled.
     */
    private static void grantSkin(class_3222 player, Source source) {
        // Zero or negative capacity disables tattoo slots entirely, so Tattoos is not touched and
        // no message is sent.
        int places = MoManaConfig.get().tattoos.capacityPerRune;
        if (places <= 0) {
            return;
        }
        Tattoos.of(player).markDirty();

        if (source != Source.STARTING && MoManaConfig.get().progression.announceDiscoveries) {
            player.method_7353(class_2561.method_43469("message.mo_mana.tattoo_capacity_earned", places)
                    .method_27692(class_124.field_1076), false);
        }
    }

    public static void announce(class_3222 player, RuneDefinition rune, Source source) {
        // Starting runes are silent even when announcements are on; learn() still unlocks and
        // grants for them.
        if (!MoManaConfig.get().progression.announceDiscoveries || source == Source.STARTING) {
            return;
        }
        // Title timings are in ticks: 10 fade-in, 50 stay, 20 fade-out, sent before the title and
        // subtitle so they apply to them.
        player.field_13987.method_14364(new class_5905(10, 50, 20));
        // The display name is copied before styling so the rune's shared text is not recolored.
        player.field_13987.method_14364(new class_5904(rune.displayName().method_27661()
                .method_27694(style -> style.method_36139(rune.color()))));
        player.field_13987.method_14364(new class_5903(
                class_2561.method_43471("message.mo_mana.rune_understood").method_27692(class_124.field_1080)));
        player.method_7353(class_2561.method_43469("message.mo_mana.rune_learned", rune.displayName().method_27661()
                .method_27694(style -> style.method_36139(rune.color())))
                .method_27692(class_124.field_1076), false);
        player.method_17356(ModSounds.CAST_PREPARED, class_3419.field_15248, 0.9f, 1.2f);
    }
}
