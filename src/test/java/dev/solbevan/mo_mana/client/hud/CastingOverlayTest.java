/*
 * Drives the casting overlay end to end through key presses, mouse moves and clicks on the host
 * client, then checks what the server holds, binds or orders. Each test starts at its own
 * coordinates with ignite unlocked, after saving rune knowledge and recall memory. Afterwards the
 * overlay is cancelled, spawned entities removed, changed config values, knowledge, memory and
 * pitch restored, and knowledge synced back to the client. The helpers build on one another: draw
 * traces a glyph with the pen, meterPastTierOne draws ignite and waits on the mana meter, and
 * composeIgniteBlast adds the click and blast glyph and returns the mana shown.
 */
package dev.solbevan.mo_mana.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.casting.CastStage;
import dev.solbevan.mo_mana.casting.PreparedSpell;
import dev.solbevan.mo_mana.casting.ServerCastingManager;
import dev.solbevan.mo_mana.client.ClientCastingManager;
import dev.solbevan.mo_mana.client.ClientManaState;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.ConjuredEntity;
import dev.solbevan.mo_mana.entity.ModEntities;
import dev.solbevan.mo_mana.entity.SummonOrder;
import dev.solbevan.mo_mana.entity.SummonedEntity;
import dev.solbevan.mo_mana.entity.Summons;
import dev.solbevan.mo_mana.form.SpellFormRegistry;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.network.MoManaNetworking;
import dev.solbevan.mo_mana.rune.CommandRunePatterns;
import dev.solbevan.mo_mana.rune.RuneDefinitions;
import dev.solbevan.mo_mana.rune.RuneKnowledgeManager;
import dev.solbevan.mo_mana.rune.RunePatternRegistry;
import dev.solbevan.mo_mana.rune.RunePoint;

import host.ClientHost;
import host.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2487;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Composing, binding and ordering drawn through the host's keyboard and mouse. */
class CastingOverlayTest {
    /**
     * Keys passed to press: R starts a composition and B a binding, as the tests use them.
     */
    private static final int R = 82, B = 66;
    /** Window pixels per template unit: the glyph stays on the canvas at the default pen sensitivity. */
    private static final double SCALE = 16.0;
    /**
     * A short straight stroke that matches no rune, used as the wrong drawing.
     */
    private static final List<RunePoint> LINE = List.of(new RunePoint(-0.5, 0.0), new RunePoint(0.5, 0.0));

    private final List<ConjuredEntity> spawned = new ArrayList<>();
    private final class_2487 knowledge = new class_2487();
    private final class_2487 memory = new class_2487();
    /**
     * Read as each test instance is created, before the test changes them, and written back in
     * leaveArea.
     */
    private final MoManaConfig.MeterStyle style = MoManaConfig.get().casting.meterStyle;
    private final boolean retry = MoManaConfig.get().casting.retryOnFailedRune;
    private final boolean knowAll = MoManaConfig.get().progression.knowAllRunes;
    private final float pitch = Host.clientPlayer().method_36455();
    private double x, y, z;

    @BeforeAll
    static void startGame() {
        Host.start();
    }

    @BeforeEach
    void enterArea() {
        class_3222 player = Host.player();
        x = player.method_23317(); y = player.method_23318(); z = player.method_23321();
        RuneKnowledgeManager.of(player).writeNbt(knowledge);
        ServerCastingManager.recall(player).writeNbt(memory);
        player.method_5814(5100.5, 64.0, 100.5);
        RuneKnowledgeManager.of(player).unlockRune(RuneDefinitions.IGNITE);
        Host.tick(2);
    }

    @AfterEach
    void leaveArea() {
        class_3222 player = Host.player();
        CastingOverlay.cancel();
        spawned.forEach(ConjuredEntity::method_31472);
        MoManaConfig.get().casting.meterStyle = style;
        MoManaConfig.get().casting.retryOnFailedRune = retry;
        MoManaConfig.get().progression.knowAllRunes = knowAll;
        ServerCastingManager.clearPrepared(player);
        RuneKnowledgeManager.of(player).readNbt(knowledge);
        ServerCastingManager.recall(player).readNbt(memory);
        // Synced after readNbt so the client's rune knowledge matches the restored server state
        // for the next test.
        MoManaNetworking.syncRuneKnowledge(player);
        player.method_5814(x, y, z);
        Host.clientPlayer().method_36457(pitch);
        Host.tick(2);
    }

    private static void press(int key) {
        // A press followed by a release, then one tick so the key is handled in a frame.
        Host.pressKey(key);
        Host.releaseKey(key);
        Host.tick();
    }

    /** The pen from the canvas centre along the glyph, one point a frame, and back to the centre. */
    private static void draw(List<RunePoint> glyph) {
        RunePoint at = new RunePoint(0.0, 0.0);
        // i runs one past the glyph. The first move goes from the centre to the first point with
        // the button still up; the button goes down after it. The last pass releases the button
        // before moving back to the centre, so neither move leaves ink. Moves are relative and
        // scaled by SCALE; for LINE: −8 px, press, +16 px, release, −8 px.
        for (int i = 0; i <= glyph.size(); i++) {
            RunePoint to = i < glyph.size() ? glyph.get(i) : new RunePoint(0.0, 0.0);
            if (i == glyph.size()) Host.mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, false);
            Host.moveMouse((to.x() - at.x()) * SCALE, (to.y() - at.y()) * SCALE);
            Host.tick();
            if (i == 0) Host.mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, true);
            at = to;
        }
    }

    private static List<RunePoint> glyph(String id) {
        return RunePatternRegistry.get(MoMana.id(id)).template();
    }

    private static void click() {
        Host.mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, true);
        Host.mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, false);
        Host.tick();
    }

    /** The mana the meter's readout shows in the last frame, or -1 without one. */
    private static long readout() {
        // Finds the first "N mana" in the HUD lines joined together.
        Matcher readout = Pattern.compile("(\\d+) mana").matcher(String.join("\n", ClientHost.hud()));
        return readout.find() ? Long.parseLong(readout.group(1)) : -1;
    }

    /** R and the ignite rune, then frames until the meter shows more than tier one's mana; the mana shown then. */
    private static long meterPastTierOne() {
        press(R);
        draw(RuneDefinitions.IGNITE.activePattern().template());
        assertEquals(CastStage.SELECTING_MANA, ClientCastingManager.stage());
        long shown = -1;
        // Up to 5000 frames, stopping once the readout passes tier one's threshold. If it never
        // does, the last readout is returned, which may be −1.
        for (int i = 0; i < 5000 && shown <= ClientManaState.thresholds().tierOne(); i++) {
            Host.tick();
            shown = readout();
        }
        return shown;
    }

    /** R, the ignite rune, a click on the meter and the blast glyph; the mana the meter showed as it was clicked. */
    private static long composeIgniteBlast() {
        long shown = meterPastTierOne();
        // Clicking the meter commits the mana it shows.
        click();
        draw(glyph("form/blast"));
        // Two ticks let the server prepare the spell before the caller inspects it.
        Host.tick(2);
        return shown;
    }

    @Test
    void igniteMeterAndBlastLeaveAHeldSpell() {
        composeIgniteBlast();
        PreparedSpell held = ServerCastingManager.preparedSpell(Host.player());
        assertNotNull(held);
        assertEquals(RuneDefinitions.IGNITE, held.rune());
        assertEquals(MoMana.id("blast"), held.form().id());
        assertFalse(CastingOverlay.hasActiveGesture());
    }

    @Test
    void bothMeterStylesCommitTheManaTheyShow() {
        for (MoManaConfig.MeterStyle style : MoManaConfig.MeterStyle.values()) {
            MoManaConfig.get().casting.meterStyle = style;
            long shown = composeIgniteBlast();
            // Within 0.5, since the readout is a whole number while committed mana is a double.
            assertEquals(shown, ServerCastingManager.preparedSpell(Host.player()).committedMana(), 0.5, style.name());
            // Cleared between styles so the next pass composes from nothing held.
            ServerCastingManager.clearPrepared(Host.player());
            Host.tick(2);
        }
    }

    @Test
    void eachManaStepStartsItsMeterAtTheBottom() {
        meterPastTierOne();
        CastingOverlay.cancel();
        press(R);
        draw(RuneDefinitions.IGNITE.activePattern().template());
        long first = readout();
        // After a cancel, the new composition's first readout must be below tier one, not where
        // the previous meter had climbed.
        assertTrue(first >= 0 && first < ClientManaState.thresholds().tierOne(), "first frame showed " + first);
    }

    @Test
    void aWrongDrawingIsWipedForAnotherTryOrEndsTheComposition() {
        press(R);
        draw(LINE);
        // With retry on, a wrong drawing leaves the stage at drawing, so the next attempt with the
        // real glyph succeeds.
        assertEquals(CastStage.DRAWING_MANIPULATION, ClientCastingManager.stage());
        draw(RuneDefinitions.IGNITE.activePattern().template());
        assertEquals(CastStage.SELECTING_MANA, ClientCastingManager.stage());
        CastingOverlay.cancel();

        // With retry off, the same wrong drawing ends the composition on the client and on the
        // server.
        MoManaConfig.get().casting.retryOnFailedRune = false;
        press(R);
        assertTrue(ServerCastingManager.isSpellPending(Host.player()));
        draw(LINE);
        assertFalse(CastingOverlay.hasActiveGesture());
        assertFalse(ServerCastingManager.isSpellPending(Host.player()));
    }

    @Test
    void escapeCancelsAndTheServerHearsIt() {
        press(R);
        assertTrue(ServerCastingManager.isSpellPending(Host.player()));
        press(GLFW.GLFW_KEY_ESCAPE);
        // The extra tick lets the cancellation reach the server before isSpellPending is checked.
        Host.tick();
        assertFalse(CastingOverlay.hasActiveGesture());
        assertFalse(ServerCastingManager.isSpellPending(Host.player()));
    }

    @Test
    void theRecastGlyphRecastsTheLastSpell() {
        MoManaConfig.get().progression.knowAllRunes = true;
        MoManaNetworking.syncRuneKnowledge(Host.player());
        // A remembered nova spell with 30 mana and tier I, which the recast glyph should bring
        // back as the held spell.
        ServerCastingManager.recall(Host.player()).remember(RuneDefinitions.IGNITE, SpellFormRegistry.get(MoMana.id("nova")), 30.0, ManipulationTier.I);
        press(R);
        draw(glyph(CommandRunePatterns.RECAST.method_12832()));
        Host.tick(2);
        PreparedSpell held = ServerCastingManager.preparedSpell(Host.player());
        assertNotNull(held);
        assertEquals(MoMana.id("nova"), held.form().id());
        assertFalse(CastingOverlay.hasActiveGesture());
    }

    @Test
    void bindingWantsEveryRuneAndKnowAllRunesGivesThemAll() {
        press(B);
        // Without every rune known, B only shows the refusal and starts no gesture.
        assertTrue(String.join("\n", ClientHost.hud()).contains("Learn every rune before binding one."));
        assertFalse(CastingOverlay.hasActiveGesture());

        // Known on the server through the flag alone, so the client must know them too.
        MoManaConfig.get().progression.knowAllRunes = true;
        press(B);
        draw(RuneDefinitions.LIQUEFY.activePattern().template());
        Host.tick(2);
        assertTrue(RuneKnowledgeManager.of(Host.player()).isBound(RuneDefinitions.LIQUEFY));
        assertFalse(CastingOverlay.hasActiveGesture());
    }

    private ConjuredEntity conjure(double dz, boolean mine) {
        ConjuredEntity summon = new ConjuredEntity(ModEntities.CONJURED.get(), Host.world());
        summon.method_5814(5100.5, 64.0, 100.5 + dz);
        Host.world().method_8649(summon);
        // Only summons created with mine set are made the player's own; the others stay plain
        // conjured entities.
        if (mine) ((SummonedEntity) summon).mo_mana$makeSummon(Host.player().method_5667(), RuneDefinitions.IGNITE.manipulation().id(), 2000);
        // Recorded so leaveArea removes it even if the test fails.
        spawned.add(summon);
        return summon;
    }

    @Test
    void summonsTakeAHoldAndAFocusOrder() {
        ConjuredEntity summon = conjure(2.0, true);
        // Pitch set on the client only; leaveArea restores the saved pitch.
        Host.clientPlayer().method_36457(25.0F);
        Host.tick(2);
        press(R);
        draw(glyph("order/hold"));
        Host.tick(2);
        assertEquals(SummonOrder.HOLD, Summons.orderOf(summon));

        press(R);
        draw(glyph("order/focus"));
        // Aiming at a stranger in the summon's place, then cast (right-click while CAST is unbound).
        summon.method_5814(5103.5, 64.0, 100.5);
        // The stranger takes the summon's former spot at dz 2 after the summon is moved aside.
        ConjuredEntity stranger = conjure(2.0, false);
        Host.tick(2);
        Host.rightClick();
        Host.tick(2);
        assertEquals(SummonOrder.FOCUS, Summons.orderOf(summon));
        // The focus target is the stranger, not the player's own summon.
        assertEquals(stranger, Summons.focusTargetOf(summon));
    }
}
