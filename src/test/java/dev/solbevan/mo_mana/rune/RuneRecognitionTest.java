/*
 * Tests rune recognition with the built-in glyph templates. Each template is redrawn back to
 * front, scaled, rotated, made denser and split into strokes, and must then match itself and no
 * other pattern in its pool. Other tests cover reversed input, zero tolerance, unbounded
 * tolerance, rejecting scribbles and stray clicks, and the unit-box size of every template. The
 * last test checks a JSON template that replaces a built-in until the built-ins are registered
 * again. Each test starts with a fresh config and freshly registered patterns, so the replaced
 * template cannot reach other tests.
 */
package dev.solbevan.mo_mana.rune;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.SummonCommand;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RuneRecognitionTest {
    private MoManaConfig.Casting cfg;

    @BeforeEach
    void builtins() {
        MoManaConfig.replaceForTesting(new MoManaConfig());
        cfg = MoManaConfig.get().casting;
        RuneDefinitions.register();
        // Registering the built-ins again undoes any JSON template loaded by an earlier test.
        RunePatternRegistry.registerBuiltins();
    }

    /** The path drawn back at 137 px, turned 50 degrees, three times as dense, in three strokes. */
    private static RuneDrawing redraw(List<RunePoint> path, boolean reversed) {
        List<RunePoint> points = new ArrayList<>(path);
        if (reversed) {
            Collections.reverse(points);
        }
        // A standard rotation by 50 degrees, applied after scaling, around a drawing offset to
        // (300, 200).
        double cos = Math.cos(Math.toRadians(50));
        double sin = Math.sin(Math.toRadians(50));
        RuneDrawing drawing = new RuneDrawing();
        RuneStroke stroke = null;
        for (int i = 0; i < points.size(); i++) {
            // A new stroke starts every size/3 + 1 points, so there are at most three strokes; for
            // 30 points that is every 11, at indexes 0, 11 and 22.
            if (i % (points.size() / 3 + 1) == 0) {
                stroke = drawing.beginStroke();
            }
            RunePoint a = points.get(i);
            // The last point pairs with itself, so its segment adds three copies of that point.
            RunePoint b = points.get(Math.min(i + 1, points.size() - 1));
            // Three points per segment, at 0, 1/3 and 2/3 of the way along, make the drawing three
            // times as dense.
            for (int step = 0; step < 3; step++) {
                double x = 137 * (a.x() + (b.x() - a.x()) * step / 3.0);
                double y = 137 * (a.y() + (b.y() - a.y()) * step / 3.0);
                stroke.add(300 + x * cos - y * sin, 200 + x * sin + y * cos);
            }
        }
        return drawing;
    }

    /**
     * Builds one stroke from x, y pairs; an odd count of values would throw on the missing y.
     */
    private static RuneDrawing line(double... xy) {
        RuneDrawing drawing = new RuneDrawing();
        RuneStroke stroke = drawing.beginStroke();
        for (int i = 0; i < xy.length; i += 2) {
            stroke.add(xy[i], xy[i + 1]);
        }
        return drawing;
    }

    @Test
    void eachRuneIsRecognisedAsItselfAndNoOther() {
        List<RuneDefinition> runes = List.copyOf(RuneDefinitionRegistry.all());
        // Seven runes are registered.
        assertEquals(7, runes.size());
        for (RuneDefinition rune : runes) {
            RuneDrawing drawing = redraw(rune.activePattern().template(), true);
            // Among all runes the drawing is its own rune; against each other rune alone it
            // matches nothing, so a rune's nearest candidate must still fall within tolerance.
            assertSame(rune, RuneMatchResult.recognise(drawing, runes).rune(), rune.toString());
            for (RuneDefinition other : runes) {
                if (other != rune) {
                    assertNull(RuneMatchResult.recognise(drawing, List.of(other)).rune(), rune + " as " + other);
                }
            }
        }
    }

    @Test
    void eachFormOrderAndCommandGlyphIsRecognisedAsItselfAndNoOther() {
        List<RunePattern> forms = RunePatternRegistry.pool(RunePatternRegistry.Pool.FORM);
        for (String form : List.of("projectile", "blast", "nova", "summon")) {
            RunePattern pattern = RunePatternRegistry.get(MoMana.id("form/" + form));
            assertNotNull(pattern, form);
            assertOnlyItself(pattern, forms);
        }
        List<RunePattern> orders = RunePatternRegistry.pool(RunePatternRegistry.Pool.ORDER);
        for (SummonCommand command : SummonCommand.values()) {
            RunePattern pattern = RunePatternRegistry.get(command.runeId());
            // Command glyphs are matched in the order pool using the configured reversal setting,
            // and the id found must lead back to the same command.
            RuneDrawing drawing = redraw(pattern.template(), true);
            assertSame(command, SummonCommand.byRune(RuneRecognizer.match(drawing, orders,
                    cfg.runeRecognitionTolerance, cfg.allowReversedRunes).id()));
            assertOnlyItself(pattern, orders);
        }
        // The swirl stays apart from every rune it is drawn among.
        RunePattern recast = RunePatternRegistry.get(CommandRunePatterns.RECAST);
        List<RunePattern> drawnTogether = new ArrayList<>(RunePatternRegistry.pool(RunePatternRegistry.Pool.MANIPULATION));
        drawnTogether.add(recast);
        assertOnlyItself(recast, drawnTogether);
    }

    private void assertOnlyItself(RunePattern pattern, List<RunePattern> pool) {
        RuneDrawing drawing = redraw(pattern.template(), true);
        assertEquals(pattern.id(), RuneRecognizer.match(drawing, pool, cfg.runeRecognitionTolerance, true).id());
        for (RunePattern other : pool) {
            if (other != pattern) {
                // Reversal is always allowed here, so only the shape separates the patterns.
                assertFalse(RuneRecognizer.match(drawing, List.of(other), cfg.runeRecognitionTolerance, true).matched(),
                        pattern.id() + " as " + other.id());
            }
        }
    }

    @Test
    void aReversedDrawingMatchesOnlyWhenAllowed() {
        List<RunePattern> ignite = List.of(RuneDefinitions.IGNITE.activePattern());
        // Reversed by redraw(), so it can only match Ignite when reversed drawings are allowed,
        // and the result then says it was reversed.
        RuneDrawing backwards = redraw(RuneGlyphs.tongues(1, true), true);
        RunePatternMatch allowed = RuneRecognizer.match(backwards, ignite, cfg.runeRecognitionTolerance, true);
        assertTrue(allowed.matched() && allowed.reversed());
        assertFalse(RuneRecognizer.match(backwards, ignite, cfg.runeRecognitionTolerance, false).matched());
    }

    @Test
    void anExactRedrawPassesAtZeroTolerance() {
        // Drawn forwards, so the match at zero tolerance shows that the scaling, rotation, added
        // points and stroke breaks above count as no difference.
        RuneDrawing drawing = redraw(RuneGlyphs.bolt(), false);
        assertTrue(RuneRecognizer.match(drawing, List.of(RuneDefinitions.DESTABILIZE.activePattern()), 0.0, false).matched());
    }

    @Test
    void withoutToleranceTheNearestCandidateIsReported() {
        // An arbitrary zigzag; with unlimited tolerance the nearest rune is still reported, while
        // an empty pool yields no id.
        RuneDrawing drawing = line(0, 0, 50, 3, 7, 40, 60, 60);
        List<RunePattern> runes = RunePatternRegistry.pool(RunePatternRegistry.Pool.MANIPULATION);
        assertNotNull(RuneRecognizer.match(drawing, runes, Double.MAX_VALUE, true).id());
        assertNull(RuneRecognizer.match(drawing, List.of(), Double.MAX_VALUE, true).id());
    }

    @Test
    void aScribbleAndAStrayClickAreRejected() {
        List<RuneDefinition> runes = List.copyOf(RuneDefinitionRegistry.all());
        // Scratching out: quick back-and-forth strokes drifting down the canvas.
        RuneDrawing scribble = line(100, 100, 160, 104, 95, 109, 170, 112, 101, 118, 158, 121, 92, 127, 165, 131,
                99, 134, 171, 140, 97, 143, 160, 149);
        assertNull(RuneMatchResult.recognise(scribble, runes).rune());
        // A single point with no length.
        RuneDrawing click = line(120, 80);
        assertNull(RuneMatchResult.recognise(click, runes).rune());
        // Only ink counts towards the stray-click length, not the jump between strokes.
        click.beginStroke().add(400, 300);
        assertEquals(0.0, click.totalLength());
    }

    @Test
    void canonicalTemplatesFitTheUnitBox() {
        // Every template point lies within the ±0.5 box, and the farthest point lies exactly 0.5
        // from the origin.
        for (RunePattern pattern : RunePatternRegistry.all()) {
            double reach = 0.0;
            for (RunePoint point : pattern.template()) {
                assertTrue(Math.abs(point.x()) <= 0.5 + 1e-9 && Math.abs(point.y()) <= 0.5 + 1e-9, pattern.id().toString());
                reach = Math.max(reach, Math.hypot(point.x(), point.y()));
            }
            assertEquals(0.5, reach, 1e-9);
        }
    }

    @Test
    void aJsonTemplateReplacesTheBuiltInUntilTheNextReload() {
        RunePattern builtIn = RunePatternRegistry.get(MoMana.id("form/blast"));
        // A four-point square outline replaces the blast template, and the form pool keeps its
        // four patterns.
        RunePatternRegistry.loadFromJson(MoMana.id("form/blast"),
                new StringReader("{\"points\": [[0, 0], [10, 0], [10, 10], [0, 10]]}"));
        List<RunePattern> forms = RunePatternRegistry.pool(RunePatternRegistry.Pool.FORM);
        assertEquals(4, forms.size());
        // A three-sided bracket drawn to that outline's shape matches the replaced blast id.
        RuneDrawing bracket = line(100, 100, 100, 160, 160, 160, 160, 100);
        assertEquals(MoMana.id("form/blast"), RuneRecognizer.match(bracket, forms, cfg.runeRecognitionTolerance, true).id());
        // A redraw of the old blast template now matches no form.
        assertNull(RuneRecognizer.match(redraw(builtIn.template(), false), forms, cfg.runeRecognitionTolerance, true).id());

        // Registering the built-ins again brings back the original blast template and keeps four
        // forms.
        RunePatternRegistry.registerBuiltins();
        assertEquals(builtIn.template(), RunePatternRegistry.get(MoMana.id("form/blast")).template());
        assertEquals(4, RunePatternRegistry.pool(RunePatternRegistry.Pool.FORM).size());
    }
}
