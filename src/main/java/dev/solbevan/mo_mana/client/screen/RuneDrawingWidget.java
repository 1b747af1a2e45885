package dev.solbevan.mo_mana.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.client.ClientRuneKnowledge;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManaManipulationRegistry;
import dev.solbevan.mo_mana.rune.CommandRunePatterns;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitionRegistry;
import dev.solbevan.mo_mana.rune.RuneDrawing;
import dev.solbevan.mo_mana.rune.RuneMatchResult;
import dev.solbevan.mo_mana.rune.RunePattern;
import dev.solbevan.mo_mana.rune.RunePatternMatch;
import dev.solbevan.mo_mana.rune.RunePatternRegistry;
import dev.solbevan.mo_mana.rune.RunePoint;
import dev.solbevan.mo_mana.rune.RuneRecognizer;
import dev.solbevan.mo_mana.rune.RuneStroke;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

/**
 * Renders the rune-stroke canvas and accumulates the user's input while drawing.
 * The widget doesn't know about networking, slots or commitments — it just collects
 * points into a {@link RuneDrawing}, runs the recogniser when asked, and draws
 * itself.
 */
public class RuneDrawingWidget {
    private static final int STROKE_COLOR = 0xFF2A1E12;
    private static final int HEAD_COLOR = 0xFF5A1414;
    /** How much larger the magic circle is than the widget's drawing frame. */
    private static final float CIRCLE_SCALE = 1.34f;
    /** Parchment backdrop drawn behind the canvas. */
    private static final class_2960 PARCHMENT = MoMana.id("textures/gui/square/parchment.png");
    /** The texture's pixel dimensions, needed for the UV span. */
    private static final int PARCHMENT_TEXTURE_SIZE = 256;
    private static final float PARCHMENT_SCALE = 1.34f;
    private static final double MIN_STROKE_LENGTH = 24.0;

    private final RuneDrawing drawing = new RuneDrawing();
    /** The stroke the current mouse-drag is appending to, or {@code null} while idle. */
    private @Nullable RuneStroke currentStroke;
    private boolean penDown;
    /** Seed of the magic circle drawn under the canvas; set by {@link #raiseCircle}. */
    private long circleSeed;
    /** {@link System#currentTimeMillis()} of the latest raise. */
    private long circleRaisedAtMs = System.currentTimeMillis();

    private int x;
    private int y;
    private int size;

    public void setBounds(int x, int y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    /** Wipe the canvas so the next stroke starts fresh. */
    public void reset() {
        drawing.clear();
        currentStroke = null;
        penDown = false;
    }

    /** Re-seed the backdrop circle and restart its clock. */
    public void raiseCircle(long seed) {
        circleSeed = seed;
        circleRaisedAtMs = System.currentTimeMillis();
    }

    /** Seconds since {@link #raiseCircle} — fed to {@link MagicCircleRenderer}. */
    private float circleAgeSeconds() {
        return (System.currentTimeMillis() - circleRaisedAtMs) / 1000.0f;
    }

    /**
     * Begin a new stroke at the given screen pixel. Does <em>not</em> clear the canvas
     * — a rune is one or more strokes accumulated over successive mouse-downs until it
     * is wiped ({@link #reset()}).
     */
    public void penDown(double mouseX, double mouseY) {
        penDown = true;
        // Each press starts a new stroke in the same drawing, so several strokes add up to one
        // rune.
        currentStroke = drawing.beginStroke();
        currentStroke.add(mouseX, mouseY);
    }

    /** Append a screen point to the current stroke; no-op when the pen is up. */
    public void penMove(double mouseX, double mouseY) {
        if (!penDown || currentStroke == null) return;
        currentStroke.add(mouseX, mouseY);
    }

    public void penUp() {
        penDown = false;
        currentStroke = null;
    }

    public boolean isPenDown() {
        return penDown;
    }

    public boolean hasUsableStroke() {
        // Length summed over all strokes; a drawing shorter than 24 is treated as a stray click
        // and never recognised.
        return drawing.totalLength() >= MIN_STROKE_LENGTH;
    }

    /**
     * Run the recogniser against the player's usable runes, as given by
     * {@link ClientRuneKnowledge#usable()}.
     */
    public RuneMatchResult recogniseRune() {
        return recogniseAmong(ClientRuneKnowledge.usable());
    }

    /**
     * Run the recogniser against a caller-chosen subset of runes.
     */
    public RuneMatchResult recogniseAmong(List<RuneDefinition> candidates) {
        return RuneMatchResult.recognise(drawing, candidates);
    }

    /**
     * Best guess among the player's usable runes, without a tolerance cut-off.
     * Returns {@code null} when the drawing is too short, no rune is usable, or
     * no rune matches.
     */
    public @Nullable Guess guess() {
        if (drawing.totalLength() < MIN_STROKE_LENGTH) return null;

        MoManaConfig.Casting cfg = MoManaConfig.get().casting;
        List<RuneDefinition> usable = List.copyOf(ClientRuneKnowledge.usable());
        if (usable.isEmpty()) return null;
        List<RunePattern> patterns = new ArrayList<>(usable.size());
        for (RuneDefinition rune : usable) patterns.add(rune.activePattern());
        // Double.MAX_VALUE as the tolerance means the nearest pattern is always reported; the real
        // tolerance is applied afterwards, in the confidence.
        RunePatternMatch match = RuneRecognizer.match(drawing, patterns, Double.MAX_VALUE, cfg.allowReversedRunes);
        if (match.id() == null) return null;
        RuneDefinition rune = RuneDefinitionRegistry.byPattern(match.id());
        if (rune == null) return null;
        // Error measured against the real tolerance, not Double.MAX_VALUE: full confidence
        // up to the tolerance, falling to 0 at twice the tolerance.
        double tolerance = Math.max(1e-6, cfg.runeRecognitionTolerance);
        // With a tolerance of 10, an error of 10 or less clamps to 1, 15 gives 0.5, and 20 or more
        // clamps to 0.
        double confidence = 1.0 - (match.error() - tolerance) / tolerance;
        return new Guess(rune, (float) Math.max(0.0, Math.min(1.0, confidence)));
    }

    /** A best guess plus its confidence mapped to [0, 1] — 1 within the recognition
     *  tolerance, 0 at twice the tolerance or worse. */
    public record Guess(RuneDefinition rune, float confidence) {}

    /**
     * Run the recogniser against a caller-supplied template pool, in pattern space.
     * Does NOT filter by {@link ClientRuneKnowledge}; the caller decides which
     * pool to pass.
     */
    public RunePatternMatch recognisePattern(List<RunePattern> candidates) {
        MoManaConfig.Casting cfg = MoManaConfig.get().casting;
        return RuneRecognizer.match(drawing, candidates, cfg.runeRecognitionTolerance, cfg.allowReversedRunes);
    }

    /**
     * Recognise command runes with the tolerance scaled by the configured strictness.
     * Fails outright when the player cannot recast.
     */
    public RunePatternMatch recogniseCommand() {
        if (!ClientRuneKnowledge.canRecast()) {
            return RunePatternMatch.failure(Double.MAX_VALUE);
        }
        MoManaConfig.Casting cfg = MoManaConfig.get().casting;
        // Strictness is clamped to 0–1, so it can only tighten the tolerance; at 0 only an exact
        // match passes.
        double strictness = Math.max(0.0, Math.min(1.0, cfg.commandRecognitionStrictness));
        return RuneRecognizer.match(
            drawing,
            RunePatternRegistry.pool(RunePatternRegistry.Pool.COMMAND),
            cfg.runeRecognitionTolerance * strictness,
            cfg.allowReversedRunes
        );
    }

    public void render(class_332 context, class_327 textRenderer, class_2561 title, int accentColor) {
        // Parchment backdrop, larger than the drawing frame and centred on it.
        int sheet = (int) (size * PARCHMENT_SCALE);
        // Offsets by half of each size so the enlarged sheet shares the frame's centre; for size
        // 100 the sheet is 134 wide and starts 17 pixels left of x.
        int sheetX = x + size / 2 - sheet / 2;
        int sheetY = y + size / 2 - sheet / 2;
        // Blending is enabled only for the parchment's transparency and switched off again before
        // the circle and strokes are drawn.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        context.method_25293(
            PARCHMENT,
            sheetX,
            sheetY,
            sheet,
            sheet,
            0f,
            0f,
            PARCHMENT_TEXTURE_SIZE,
            PARCHMENT_TEXTURE_SIZE,
            PARCHMENT_TEXTURE_SIZE,
            PARCHMENT_TEXTURE_SIZE
        );
        RenderSystem.disableBlend();
        MagicCircleRenderer.render(
            context,
            circleSeed,
            x + size / 2,
            y + size / 2,
            (int) (size * CIRCLE_SCALE),
            accentColor,
            1.0f,
            circleAgeSeconds()
        );
        context.method_27534(textRenderer, title, x + size / 2, y - 42, 0xFFFFFFFF);
        for (RuneStroke stroke : drawing.strokes()) {
            List<RunePoint> points = stroke.points();
            RuneRenderer.drawPath(context, points, STROKE_COLOR, 3);
            // A stroke can have no points, so the check prevents reading index -1; otherwise a dot
            // marks where the stroke ends.
            if (!points.isEmpty()) {
                RunePoint head = points.get(points.size() - 1);
                context.method_25294((int) head.x() - 2, (int) head.y() - 2, (int) head.x() + 3, (int) head.y() + 3, HEAD_COLOR);
            }
        }
    }

    private static final int COMMAND_COLOR = 0xC9B26A;

    /**
     * One compact row naming every manipulation family by its rune. Each rune the player
     * knows or can use is drawn above its name; the others render as a dim "?". The
     * command rune is shown beneath the row.
     */
    public static void renderRuneReference(class_332 context, class_327 textRenderer, int centerX, int topY) {
        List<ManaManipulation> families = List.copyOf(ManaManipulationRegistry.all());
        // One animation phase for every glyph drawn here, the command entry included.
        double progress = RuneRenderer.drawProgress();
        int columnWidth = 46;
        int glyphSize = 15;
        // Centres the row of columns on centerX; for example, 4 families at 46 wide start at
        // centerX − 69.
        int startX = centerX - columnWidth * families.size() / 2 + columnWidth / 2;
        for (int i = 0; i < families.size(); i++) {
            RuneDefinition rune = RuneDefinitionRegistry.forManipulation(families.get(i));
            // A family with no registered rune leaves its column empty but keeps its slot, so the
            // rest of the row stays in place.
            if (rune == null) continue;
            int cx = startX + i * columnWidth;
            if (!ClientRuneKnowledge.knows(rune) && !ClientRuneKnowledge.canUse(rune)) {
                // Neither known nor usable: there's no pattern to preview.
                context.method_27534(textRenderer, class_2561.method_43470("?").method_27692(class_124.field_1063), cx, topY + glyphSize / 2 - 4, 0xFF505050);
                continue;
            }
            // The rune itself as its canvas mark.
            RuneRenderer.drawTemplateAnimated(context, rune.activePattern().template(), cx, topY + glyphSize / 2, glyphSize, rune.color(), 2, progress);
            context.method_27534(textRenderer, rune.displayName(), cx, topY + glyphSize + 1, RuneRenderer.withAlpha(rune.color(), 255));
        }
        // The command entry beneath the manipulation row.
        renderCommandReference(
            context,
            textRenderer,
            centerX,
            topY + glyphSize + 14,
            progress
        );
    }

    /**
     * The command rune beneath the manipulation row: RECAST — glyph in the
     * command colour with its name offset to the right.
     */
    private static void renderCommandReference(class_332 context, class_327 textRenderer, int centerX, int topY, double progress) {
        var recast = RunePatternRegistry.get(CommandRunePatterns.RECAST);
        // If RECAST is not registered, no command entry is drawn at all.
        if (recast == null) return;
        int glyphSize = 13;
        if (!ClientRuneKnowledge.canRecast()) {
            // Cannot recast: RECAST has no pattern to preview.
            context.method_27534(
                textRenderer,
                class_2561.method_43470("?").method_27692(class_124.field_1063),
                centerX,
                topY + glyphSize / 2 - 4,
                0xFF505050
            );
            return;
        }
        // Glyph + name laid out as one group and centred together, so the
        // text is always offset to the glyph's right.
        class_2561 label = class_2561.method_43471("rune.mo_mana.recast");
        int labelWidth = textRenderer.method_27525(label);
        int groupWidth = glyphSize + 4 + labelWidth;
        // glyphX is the glyph's centre, so half the glyph's size is added back to the group's left
        // edge.
        int glyphX = centerX - groupWidth / 2 + glyphSize / 2;
        RuneRenderer.drawTemplateAnimated(
            context,
            recast.template(),
            glyphX,
            topY + glyphSize / 2,
            glyphSize,
            COMMAND_COLOR,
            2,
            progress
        );
        context.method_27535(textRenderer, label, glyphX + glyphSize / 2 + 4, topY + glyphSize / 2 - textRenderer.field_2000 / 2, RuneRenderer.withAlpha(COMMAND_COLOR, 255));
    }

    /**
     * Renders one preview per composite pattern with its label, laid out
     * horizontally around {@code centerX}. Each pattern is drawn at a small fixed size.
     * {@code bottomY} is the previews' centre line; the labels sit below it.
     */
    public static void renderFormReference(
        class_332 context,
        class_327 textRenderer,
        List<RunePattern> patterns,
        List<class_2561> labels,
        List<Integer> colors,
        int centerX,
        int bottomY
    ) {
        int previewSize = 20;
        int spacing = 76;
        // Uses the same centring as the rune row; labels, colours and patterns are read by the
        // same index, so all three lists must be at least as long as patterns.
        int startX = centerX - spacing * patterns.size() / 2 + spacing / 2;
        double progress = RuneRenderer.drawProgress();
        for (int i = 0; i < patterns.size(); i++) {
            int cx = startX + i * spacing;
            int color = colors.get(i);
            // Each composite shape previewed through the same pen motion as live drawing.
            RuneRenderer.drawTemplateAnimated(context, patterns.get(i).template(), cx, bottomY, previewSize, color, 2, progress);
            context.method_27534(textRenderer, labels.get(i), cx, bottomY + previewSize, RuneRenderer.withAlpha(color, 255));
        }
    }
}
