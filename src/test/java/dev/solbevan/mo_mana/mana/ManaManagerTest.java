package dev.solbevan.mo_mana.mana;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.architectury.networking.NetworkManager;
import dev.solbevan.mo_mana.casting.ServerCastingManager;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.network.BeginCompositionC2SPayload;
import dev.solbevan.mo_mana.network.ManaSyncS2CPayload;

import host.Host;

import java.util.List;

import net.minecraft.class_1324;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The player's mana pool as the server ticks, syncs, saves and respawns it. */
class ManaManagerTest {

    @BeforeAll
    static void startGame() {
        Host.start();
    }

    /**
     * Scans from the newest payload back, so the latest sync wins. Returns null if no sync was
     * sent.
     */
    private static ManaSyncS2CPayload lastSync(class_3222 player) {
        List<class_8710> outbox = Host.outbox(player);
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i) instanceof ManaSyncS2CPayload sync) {
                return sync;
            }
        }
        return null;
    }

    @Test
    void thePoolRegeneratesUnlessPendingOrJustCastAndSyncsToTheClient() {
        class_3222 player = Host.player();
        ManaData mana = ManaManager.of(player);
        double before = mana.getCurrentMana();
        class_1324 maxMana = player.method_5996(ManaAttributes.maxMana());
        double base = maxMana.method_6201();
        try {
            // The pool is the attribute: 200 max, so the 2/s regen scales to 4/s, 0.2 a tick.
            maxMana.method_6192(200);
            // Runs out the 20-tick regen delay that any earlier spend may have left.
            Host.tick(25);
            mana.setCurrentMana(50);
            Host.tick(10);
            // 10 ticks at 0.2 from 50: 52.
            assertEquals(52, mana.getCurrentMana(), 1e-9);
            ManaSyncS2CPayload sync = lastSync(player);
            assertEquals(200, sync.max(), 1e-9);
            // Syncs go out once the value has moved by 0.5% of the pool.
            assertEquals(52, sync.current(), 200 * 0.005);

            // A composition in progress freezes it.
            NetworkManager.sendToServer(new BeginCompositionC2SPayload(6900, false));
            Host.tick(10);
            assertEquals(52, mana.getCurrentMana(), 1e-9);
            // Ends the composition so regen can resume for the steps below.
            ServerCastingManager.cancelComposition(player);

            // Spending holds it off for regenDelayTicksAfterCast (20) ticks.
            mana.spend(2);
            Host.tick(20);
            // 52 - 2 = 50, unchanged through the 20 held ticks. The 21st tick adds 0.2.
            assertEquals(50, mana.getCurrentMana(), 1e-9);
            Host.tick();
            assertEquals(50.2, mana.getCurrentMana(), 1e-9);

            // Spending can run into debt down to the maximum, 80 scaled to the pool.
            mana.spend(400);
            // The base pool is 100, so the 80 debt limit scales to 160 at 200. The spend stops
            // there rather than reaching -348.
            assertEquals(-160, mana.getCurrentMana(), 1e-9);
        } finally {
            // The attribute and the pool are shared with other tests, so both are put back.
            maxMana.method_6192(base);
            mana.setCurrentMana(before);
        }
    }

    @Test
    void manaSurvivesRelogAndFollowsTheDeathSettings() {
        // Death and respawn move the player. This position is restored in the finally block.
        class_243 home = Host.player().method_19538();
        double before = ManaManager.of(Host.player()).getCurrentMana();
        ManaManager.of(Host.player()).setCurrentMana(37.5);
        // Relog returns a new player object. Every later call must use it.
        class_3222 player = Host.relog(Host.player());
        assertEquals(37.5, ManaManager.of(player).getCurrentMana(), 1e-9);

        // The client took the server's config on joining again: read it now.
        MoManaConfig.Mana cfg = MoManaConfig.get().mana;
        cfg.manaOnDeath = 25;
        try {
            // 1000 damage is enough to kill.
            player.method_5643(player.method_48923().method_48830(), 1000);
            player = Host.respawn(player, false);
            assertEquals(25, ManaManager.of(player).getCurrentMana(), 1e-9);

            // With reset off, the 60 set before death survives the respawn.
            cfg.resetManaOnDeath = false;
            ManaManager.of(player).setCurrentMana(60);
            player.method_5643(player.method_48923().method_48830(), 1000);
            player = Host.respawn(player, false);
            assertEquals(60, ManaManager.of(player).getCurrentMana(), 1e-9);
        } finally {
            // Put back to 0 and true rather than to values saved at the start.
            cfg.manaOnDeath = 0;
            cfg.resetManaOnDeath = true;
            ManaManager.of(player).setCurrentMana(before);
            player.method_5814(home.field_1352, home.field_1351, home.field_1350);
        }
    }
}
