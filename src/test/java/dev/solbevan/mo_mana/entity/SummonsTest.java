/*
 * Tests summons and summon orders for a player that SpellsArea.enter places at (9010.5, 64, 10.5).
 * Each test casts IGNITE in the SUMMON form and reads the caster's summons back through
 * Summons.summonsOf. Orders go through OrderSummonC2SPayload, sent the way the client sends them.
 * enter saves the configured per-player summon limit and leave restores it after clearing the
 * area, so a test may change the limit freely. WizardEntityTest reuses clear and AREA for its own
 * area.
 */
package dev.solbevan.mo_mana.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.networking.NetworkManager;
import dev.solbevan.mo_mana.SpellsArea;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.form.SpellForms;
import dev.solbevan.mo_mana.ground.GroundEffects;
import dev.solbevan.mo_mana.ground.GroundField;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.network.OrderSummonC2SPayload;
import dev.solbevan.mo_mana.rune.RuneDefinitions;

import host.Host;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Summons of the player at (9010.5, 64, 10.5), facing +z, ordered through the payload the client sends. */
class SummonsTest {
    /**
     * The box runs from x 9000 to 9200, y 0 to 320 and z 0 to 200, so it holds both this test's
     * player position and the one WizardEntityTest uses.
     */
    static final class_238 AREA = new class_238(9000, 0, 0, 9200, 320, 200);
    private static final double X = 9010.5, Z = 10.5;
    private class_3222 player;
    /**
     * The limit as it was before the test, put back in leave because
     * theLimitDismissesTheSummonsNearestToExpiry sets it to 0.
     */
    private int limit;

    @BeforeEach
    void enter() {
        player = SpellsArea.enter(X, Z, 0F);
        limit = MoManaConfig.get().conjuration.maxSummonsPerPlayer;
    }

    @AfterEach
    void leave() {
        // Clearing runs before SpellsArea.leave, so no summons or strangers spawned by this test
        // stay in the world for the next one.
        clear();
        player.method_6033(player.method_6063());
        MoManaConfig.get().conjuration.maxSummonsPerPlayer = limit;
        SpellsArea.leave();
    }

    /** Discards every entity but players, and the ground fields, in the area x 9000..9200, z 0..200. */
    static void clear() {
        // The filter leaves players out of the query, so the test player is kept and every other
        // entity in AREA is discarded.
        Host.world().method_8333(null, AREA, e -> !(e instanceof class_3222)).forEach(class_1297::method_31472);
        List<GroundField> fields = GroundEffects.fields(Host.world());
        // removeIf runs under a lock on the list itself, so other code that synchronizes on the
        // same list never sees it half-edited.
        synchronized (fields) {
            // A field is dropped only if its centre lies inside AREA, so fields in other test
            // areas are kept.
            fields.removeIf(field -> AREA.method_1006(field.center()));
        }
    }

    /** The player's summons after casting the summon form with this tier. */
    private List<class_1308> summon(ManipulationTier tier) {
        // A refused cast fails the test here instead of handing back an empty list that the caller
        // would then index into. The returned list holds all of the player's summons, including
        // those from earlier casts in the same test.
        assertTrue(SpellsArea.cast(RuneDefinitions.IGNITE, SpellForms.SUMMON, tier));
        return Summons.summonsOf(Host.world(), player.method_5667());
    }

    /** An unbound conjured mob at (x, 64, z): it attacks no player and no summon targets it unprompted. */
    private static ConjuredEntity stranger(double x, double z) {
        ConjuredEntity mob = ModEntities.CONJURED.get().method_5883(Host.world());
        mob.method_5814(x, 64, z);
        Host.world().method_8649(mob);
        return mob;
    }

    private static void order(class_1297 summon, SummonCommand command, int targetId, boolean all) {
        // The command travels as its ordinal and the entities as network ids, with -1 as the
        // target when the command takes none. Callers read the reply right after sending, so the
        // host must handle the payload before this call returns.
        NetworkManager.sendToServer(new OrderSummonC2SPayload(summon.method_5628(), command.ordinal(), targetId, all));
    }

    private static String lastMessage() {
        // This throws if no message has been posted yet, so every caller sends an order first.
        return Host.messages().get(Host.messages().size() - 1);
    }

    @Test
    void summonsFollowDefendAndExpire() {
        class_1308 summon = summon(ManipulationTier.II).get(0);
        // After the player moves 20 blocks along x, 80 ticks must bring the summon back within 6
        // blocks.
        player.method_5808(X + 20, 64, Z, 0F, 0F);
        Host.tick(80);
        assertTrue(summon.method_5739(player) < 6);
        player.method_7336(class_1934.field_9215);
        ConjuredEntity attacker = stranger(X + 26, Z);
        // The stranger is named as the source of the damage, so within 2 ticks the summon takes it
        // as its target even though strangers are otherwise left alone.
        player.method_5643(Host.world().method_48963().method_48812(attacker), 1F);
        Host.tick(2);
        assertEquals(attacker, summon.method_5968());
        ((SummonedEntity) summon).mo_mana$setRemainingTicks(2);
        // With 2 ticks left, two more ticks make the summon expire and be removed.
        Host.tick(2);
        assertTrue(summon.method_31481());
    }

    @Test
    void onlyARecentFightOfTheSummonerIsJoined() {
        // The player hurts the stranger, and 100 ticks pass before the summon exists, so the fight
        // is too old to join and the new summon has no target.
        stranger(X + 4, Z).method_5643(Host.world().method_48963().method_48802(player), 1F);
        Host.tick(100);
        class_1308 summon = summon(ManipulationTier.I).get(0);
        Host.tick(2);
        assertNull(summon.method_5968());
    }

    @Test
    void ordersHoldFocusAndRecall() {
        List<class_1308> summons = summon(ManipulationTier.III);
        class_1308 held = summons.get(0);
        // HOLD goes to this one summon only (all is false), and its post is read right after the
        // order.
        order(held, SummonCommand.HOLD, -1, false);
        class_2338 post = Summons.holdPosOf(held);
        player.method_5808(X + 20, 64, Z, 0F, 0F);
        Host.tick(80);
        // The held summon must stay within 4 blocks of its post while the player walks 20 blocks
        // away.
        assertTrue(held.method_24515().method_19455(post) <= 4);
        ConjuredEntity focus = stranger(X + 24, Z);
        // With all set to true, FOCUS retargets every summon, not only the one named.
        order(held, SummonCommand.FOCUS, focus.method_5628(), true);
        Host.tick(2);
        for (class_1308 summon : summons) assertEquals(focus, summon.method_5968());
        // Once the focus is discarded, 3 ticks are enough for the held summon to fall back to
        // FOLLOW, so losing the focus also ends the earlier HOLD.
        focus.method_31472();
        Host.tick(3);
        assertEquals(SummonOrder.FOLLOW, Summons.orderOf(held));
        player.method_5808(X + 60, 64, Z, 0F, 0F);
        // No tick passes between the order and the checks, so RECALL must move every summon to
        // within 1 block at once. The reply must start with the number of summons recalled.
        order(held, SummonCommand.RECALL, -1, true);
        for (class_1308 summon : summons) assertTrue(summon.method_5739(player) < 1);
        assertTrue(lastMessage().startsWith("Recall: " + summons.size()));
    }

    @Test
    void ordersAreRefusedForForeignSummonsBadFocusesOrNoSummons() {
        // A stranger's id is refused as a foreign summon. Naming the player itself with all set
        // gets no takers, since the player has no summons yet.
        order(stranger(X, Z + 3), SummonCommand.HOLD, -1, false);
        assertEquals("That is not your summon.", lastMessage());
        order(player, SummonCommand.RECALL, -1, true);
        assertEquals("No summons took the order.", lastMessage());
        class_1308 summon = summon(ManipulationTier.I).get(0);
        // Focusing on the player is refused, and the summon keeps its FOLLOW order.
        order(summon, SummonCommand.FOCUS, player.method_5628(), false);
        assertEquals("That can't be focused on.", lastMessage());
        assertEquals(SummonOrder.FOLLOW, Summons.orderOf(summon));
    }

    @Test
    void theLimitDismissesTheSummonsNearestToExpiry() {
        // Even at a limit of 0 both casts succeed. The second cast leaves exactly one summon and
        // removes the first one, whose remaining ticks were cut to 50 so that it is the one
        // nearest to expiry.
        MoManaConfig.get().conjuration.maxSummonsPerPlayer = 0;
        class_1308 older = summon(ManipulationTier.I).get(0);
        ((SummonedEntity) older).mo_mana$setRemainingTicks(50);
        assertEquals(1, summon(ManipulationTier.I).size());
        assertTrue(older.method_31481());
    }
}
