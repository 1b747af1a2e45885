package dev.solbevan.mo_mana.client.hud;

import dev.solbevan.mo_mana.casting.ActiveCast;
import dev.solbevan.mo_mana.client.ClientBindingManager;
import dev.solbevan.mo_mana.client.ClientCastingManager;
import dev.solbevan.mo_mana.client.ClientManaState;
import dev.solbevan.mo_mana.client.ClientOrderManager;
import dev.solbevan.mo_mana.client.ClientRuneKnowledge;
import dev.solbevan.mo_mana.client.DrawingCursor;
import dev.solbevan.mo_mana.client.MoManaKeybinds;
import dev.solbevan.mo_mana.client.screen.ManaMeterWidget;
import dev.solbevan.mo_mana.client.screen.RuneDrawingWidget;
import dev.solbevan.mo_mana.client.screen.RuneRenderer;
import dev.solbevan.mo_mana.client.screen.SpiralMeterWidget;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.SummonCommand;
import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.form.SpellFormRegistry;
import dev.solbevan.mo_mana.rune.CommandRunePatterns;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RunePattern;
import dev.solbevan.mo_mana.rune.RunePatternRegistry;
import dev.solbevan.mo_mana.sound.ModSounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;

/**
 * The drawing HUD for every gesture: composing a spell (the manipulation rune, then mana on the
 * meter, then the form glyph), binding a rune, and ordering summons. While a canvas is open the
 * mouse moves a pen over it instead of turning the camera, and the left button lifts and lowers
 * the pen; each drawing is judged when the pen lifts.
 */
public final class CastingOverlay {
    /** The canvas colour where no rune gives one. */
    private static final int ACCENT_COLOR = 0x8FC4F0;
    private static final int CANVAS_SIZE = 100;
    /** How long a {@link #say} message stays on screen. */
    private static final long MESSAGE_MS = 2500L;

    private static final RuneDrawingWidget CANVAS = new RuneDrawingWidget();
    /** The meters, built afresh on each new step so that their sweep starts as the step opens. */
    private static ManaMeterWidget bar = new ManaMeterWidget();
    private static ManaMeterWidget spiral = new SpiralMeterWidget();

    /** The steps of every gesture, each with its own canvas or meter. */
    private enum Step {
        /**
         * NONE means no gesture; MANA and FOCUS are the steps without a canvas.
         */
        NONE, RUNE, MANA, FORM, BIND, ORDER, FOCUS;

        boolean draws() {
            return this == RUNE || this == FORM || this == BIND || this == ORDER;
        }
    }

    /** The step last laid out; a change wipes the canvas and raises a fresh circle. */
    private static Step shown = Step.NONE;
    /** The canvas's top-left corner and the screen's centre, from the last frame. */
    private static int canvasX;
    private static int canvasY;
    private static int centerX;
    private static int centerY;
    private static double penX;
    private static double penY;
    private static @Nullable class_2561 message;
    private static long messageUntil;

    private CastingOverlay() {
    }

    /**
     * A composition stage wins over binding, and binding over an order, so exactly one step is
     * reported even if several managers are open.
     */
    private static Step step() {
        return switch (ClientCastingManager.stage()) {
            case DRAWING_MANIPULATION -> Step.RUNE;
            case SELECTING_MANA -> Step.MANA;
            case DRAWING_FORM -> Step.FORM;
            default -> ClientBindingManager.isBinding() ? Step.BIND : switch (ClientOrderManager.stage()) {
                case DRAWING -> Step.ORDER;
                case SELECTING_FOCUS -> Step.FOCUS;
                default -> Step.NONE;
            };
        };
    }

    /** Whether a composition, binding or order is open. */
    public static boolean hasActiveGesture() {
        return step() != Step.NONE;
    }

    /** Whether mouse motion moves the pen: only while a canvas is open, not while aiming a focus. */
    public static boolean capturesMouseMotion() {
        return step().draws();
    }

    /** Whether the left button is the overlay's: on a canvas, and on the meter, where a click commits. */
    public static boolean capturesMouseButtons() {
        return step().draws() || step() == Step.MANA;
    }

    /** Moves the pen by raw mouse counts, kept on the canvas. */
    public static void movePen(double dx, double dy) {
        // Runs first so that on a freshly opened step the pen starts centred, not where the last
        // step left it.
        sync();
        // The game's curve for mouse sensitivity: 0.5 moves the pen one GUI pixel per count, 1
        // about four, and 0 hardly at all.
        double s = MoManaConfig.get().casting.penSensitivity * 0.6 + 0.2;
        double factor = s * s * s * 8.0;
        // Clamped to the canvas corner from the last rendered frame; before any render that corner
        // is 0,0, so the pen stays within 0..100.
        penX = Math.max(canvasX, Math.min(canvasX + CANVAS_SIZE, penX + dx * factor));
        penY = Math.max(canvasY, Math.min(canvasY + CANVAS_SIZE, penY + dy * factor));
        CANVAS.penMove(penX, penY);
    }

    /** Lowers or lifts the pen, or commits the meter on a press; {@code true} when the button was the overlay's. */
    public static boolean handleLeftButton(boolean pressed) {
        if (!capturesMouseButtons()) return false;
        // Runs first, so a press on a step that has just opened lands on a clean canvas with the
        // pen centred.
        sync();
        if (step() == Step.MANA) {
            // Only the press commits; the release is still claimed as the overlay's.
            if (pressed) commit();
            return true;
        }
        if (pressed) {
            CANVAS.penDown(penX, penY);
        } else if (CANVAS.isPenDown()) {
            CANVAS.penUp();
            // A stray click is no drawing, and is left on the canvas unjudged.
            if (CANVAS.hasUsableStroke()) judge();
        }
        return true;
    }

    /** The compose key inside a composition: commits the meter, and otherwise closes the composition. */
    public static void handleComposeKey() {
        if (step() == Step.MANA) commit();
        else cancel();
    }

    /** Ends whatever gesture is open at the player's wish, telling the server of a composition. */
    public static void cancel() {
        ClientCastingManager.cancelComposition();
        ClientBindingManager.cancel();
        ClientOrderManager.cancel();
        wipe();
    }

    /** Clears every gesture on the client alone (a server cancel, death, joining or quitting). */
    public static void reset() {
        // reset rather than cancelComposition, so nothing is sent back for a cancel that came from
        // the server.
        ClientCastingManager.reset();
        ClientBindingManager.cancel();
        ClientOrderManager.cancel();
        wipe();
    }

    /** Shows a short message, with or without a gesture open. */
    public static void say(class_2561 text) {
        message = text;
        messageUntil = class_156.method_658() + MESSAGE_MS;
    }

    private static void wipe() {
        CANVAS.reset();
        // Clearing shown makes the next sync treat the step that follows as new, even if it is the
        // same step.
        shown = Step.NONE;
        DrawingCursor.reset();
    }

    /** On a new step: a clean canvas, fresh meters, a fresh circle and the pen in the middle. */
    private static void sync() {
        Step step = step();
        // Only on a change, so the pen, canvas and meters persist from frame to frame within a
        // step.
        if (step == shown) return;
        shown = step;
        CANVAS.reset();
        bar = new ManaMeterWidget();
        spiral = new SpiralMeterWidget();
        CANVAS.raiseCircle(class_156.method_658());
        // render sets the corner before it calls sync, so the pen centres on this frame's canvas.
        penX = canvasX + CANVAS_SIZE / 2.0;
        penY = canvasY + CANVAS_SIZE / 2.0;
    }

    /** Judges the drawing for the open step: a match takes the step, anything else is rejected. */
    private static void judge() {
        boolean matched = switch (step()) {
            case RUNE -> {
                // The recast command is checked before runes, so it wins even when the drawing
                // also resembles a rune.
                if (CommandRunePatterns.RECAST.equals(CANVAS.recogniseCommand().id())) {
                    // The server ends the composition when it takes the recast.
                    ClientCastingManager.recastSpell(ClientCastingManager.isQueueing());
                    yield true;
                }
                RuneDefinition rune = CANVAS.recogniseRune().rune();
                if (rune != null) ClientCastingManager.selectRune(rune);
                yield rune != null;
            }
            case FORM -> {
                // The matched pattern's id is mapped to a form by rune id; a form-pool pattern
                // that names no form gives null and is rejected.
                SpellForm form = form(CANVAS.recognisePattern(RunePatternRegistry.pool(RunePatternRegistry.Pool.FORM)).id());
                if (form != null) ClientCastingManager.selectForm(form);
                yield form != null;
            }
            case BIND -> {
                // Known runes, bound ones included, so a bound rune can be drawn to unbind it.
                RuneDefinition rune = CANVAS.recogniseAmong(ClientRuneKnowledge.known()).rune();
                if (rune != null) ClientBindingManager.select(rune);
                yield rune != null;
            }
            case ORDER -> {
                // Likewise, an order pattern that names no summon command is rejected.
                SummonCommand command = SummonCommand.byRune(CANVAS.recognisePattern(RunePatternRegistry.pool(RunePatternRegistry.Pool.ORDER)).id());
                if (command != null) ClientOrderManager.selectCommand(command);
                yield command != null;
            }
            // Not reached from handleLeftButton, which returns before judging on MANA or when no
            // canvas is open; the arm keeps the switch exhaustive.
            default -> true;
        };
        play(matched ? ModSounds.UI_RUNE_ACCEPTED : ModSounds.UI_RUNE_REJECTED, 1.0f);
        // A match also wipes the canvas for the next step. A miss with retry off ends the whole
        // gesture, and a composition's end is sent to the server.
        if (matched || MoManaConfig.get().casting.retryOnFailedRune) CANVAS.reset();
        else cancel();
    }

    private static ManaMeterWidget meter() {
        // Both meters exist side by side; changing the style mid-step shows the other meter with
        // its own sweep.
        return MoManaConfig.get().casting.meterStyle == MoManaConfig.MeterStyle.BAR ? bar : spiral;
    }

    /** Commits the mana the meter shows; the commit sound climbs with the sweep. */
    private static void commit() {
        ManaMeterWidget.Commitment commitment = meter().sample();
        // A fraction of 0 gives pitch 0.8, and a full sweep gives 1.2.
        play(commitment.overdraw() ? ModSounds.UI_COMMIT_OVERDRAW : ModSounds.UI_COMMIT, 0.8f + 0.4f * (float) meter().fraction());
        ClientCastingManager.commitMana(commitment.mana());
    }

    private static @Nullable SpellForm form(@Nullable class_2960 runeId) {
        for (SpellForm form : SpellFormRegistry.all()) {
            // Called on the form's id, so a null argument just fails to match.
            if (form.runeId().equals(runeId)) return form;
        }
        return null;
    }

    private static void play(class_3414 sound, float pitch) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // No sound without a player and a world.
        if (player == null || client.field_1687 == null) return;
        client.field_1687.method_43128(player, player.method_23317(), player.method_23318(), player.method_23321(), sound, class_3419.field_15250, 1.0f, pitch);
    }

    public static void render(class_332 context) {
        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;
        // Layout is recomputed every frame from the screen size, before anything reads it, so the
        // canvas follows window resizes.
        centerX = context.method_51421() / 2;
        centerY = context.method_51443() / 2;
        canvasX = centerX - CANVAS_SIZE / 2;
        canvasY = centerY - CANVAS_SIZE / 2 - 10;
        CANVAS.setBounds(canvasX, canvasY, CANVAS_SIZE);
        // Drawn before the step check, so a message shows with no gesture open.
        if (message != null && class_156.method_658() < messageUntil) {
            context.method_27534(textRenderer, message, centerX, context.method_51443() - 80, 0xFFFFFFFF);
        }
        Step step = step();
        if (step == Step.NONE) return;
        sync();
        int bottom = canvasY + CANVAS_SIZE;
        ActiveCast cast = ClientCastingManager.activeCast();
        switch (step) {
            case RUNE, BIND -> {
                CANVAS.render(context, textRenderer, class_2561.method_43471(step == Step.RUNE ? "key.mo_mana.compose" : "key.mo_mana.bind"), ACCENT_COLOR);
                RuneDrawingWidget.Guess guess = CANVAS.guess();
                // The live best guess, fading in as the drawing comes closer to the rune.
                if (guess != null) {
                    context.method_27534(textRenderer, guess.rune().displayName(), centerX, bottom + 4,
                            RuneRenderer.withAlpha(guess.rune().color(), 64 + Math.round(191 * guess.confidence())));
                }
                RuneDrawingWidget.renderRuneReference(context, textRenderer, centerX, bottom + 18);
            }
            case MANA -> {
                int color = cast == null || cast.rune() == null ? ACCENT_COLOR : cast.rune().color();
                if (meter() == bar) {
                    bar.setBounds(centerX - 100, centerY, 200);
                } else {
                    // The configured radius is the upper bound; on small screens the spiral stays
                    // 24 pixels clear of the top edge.
                    int radius = Math.min(MoManaConfig.get().casting.spiralMeterRadius, centerY - 24);
                    spiral.setBounds(centerX - radius, centerY - radius, radius * 2);
                }
                meter().render(context, textRenderer, cast == null ? null : cast.rune(), color);
            }
            case FORM -> {
                RuneDefinition rune = cast == null ? null : cast.rune();
                // The rune's colour at the tier the chosen mana reaches on the client's
                // thresholds; cast is non-null whenever rune is.
                int color = rune == null ? ACCENT_COLOR : rune.color(ClientManaState.thresholds().tierFor(cast.selectedMana()));
                CANVAS.render(context, textRenderer, rune == null ? class_2561.method_43471("key.mo_mana.compose") : rune.displayName(), color);
                reference(context, textRenderer, RunePatternRegistry.Pool.FORM, color, bottom + 30);
            }
            case ORDER -> {
                CANVAS.render(context, textRenderer, class_2561.method_43471("key.mo_mana.compose"), ACCENT_COLOR);
                reference(context, textRenderer, RunePatternRegistry.Pool.ORDER, ACCENT_COLOR, bottom + 30);
            }
            case FOCUS -> {
                SummonCommand pending = ClientOrderManager.pending();
                if (pending != null) context.method_27534(textRenderer, pending.displayName(), centerX, centerY - 24, 0xFFFFFFFF);
                context.method_27534(textRenderer, class_2561.method_43469("hud.mo_mana.cast_with", MoManaKeybinds.CAST.method_16007()),
                        centerX, centerY + 16, 0xFFE8E8F0);
            }
            default -> {
            }
        }
        if (step.draws()) {
            // The pen's tip, as the system cursor is hidden while drawing.
            context.method_25294((int) penX - 1, (int) penY - 1, (int) penX + 2, (int) penY + 2, CANVAS.isPenDown() ? 0xFF5A1414 : 0xFF2A1E12);
        }
    }

    /** The glyphs of a form or order pool that name a form or command, with that name beneath. */
    private static void reference(class_332 context, class_327 textRenderer, RunePatternRegistry.Pool pool, int color, int y) {
        List<RunePattern> patterns = new ArrayList<>();
        List<class_2561> labels = new ArrayList<>();
        for (RunePattern pattern : RunePatternRegistry.pool(pool)) {
            SpellForm form = pool == RunePatternRegistry.Pool.FORM ? form(pattern.id()) : null;
            SummonCommand command = pool == RunePatternRegistry.Pool.ORDER ? SummonCommand.byRune(pattern.id()) : null;
            if (form == null && command == null) continue;
            patterns.add(pattern);
            // When form is null here, command is not, because of the check above.
            labels.add(form != null ? form.displayName() : command.displayName());
        }
        // One colour per glyph, all the same.
        RuneDrawingWidget.renderFormReference(context, textRenderer, patterns, labels, Collections.nCopies(patterns.size(), color), centerX, y);
    }
}
