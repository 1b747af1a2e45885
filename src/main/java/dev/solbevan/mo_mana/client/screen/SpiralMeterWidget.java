package dev.solbevan.mo_mana.client.screen;

import dev.solbevan.mo_mana.client.ClientManaState;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RunePoint;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

/**
 * The spiral meter: the same commitment as the {@linkplain ManaMeterWidget bar}, wound into a
 * spiral of one turn per reachable tier band. The sweep runs out from the centre and slows as it
 * crosses from one tier into the next.
 *
 * <p>The spiral zooms in towards its centre, so small commitments keep room to be picked: at the
 * reference pool the inner end sits {@code spiralZoomDepthAtReferencePool} times closer in than
 * the rim, and a larger pool zooms in deeper.
 */
public class SpiralMeterWidget extends ManaMeterWidget {
    /** Points per turn when the spiral is drawn. */
    private static final int SAMPLES_PER_TURN = 48;

    /**
     * The sweep is timed from when the widget is built; reset() only forgets the last drawn
     * commitment.
     */
    private final long startedAtNanos = System.nanoTime();

    /** The commitment last drawn, or {@code null} before the first frame. */
    private @Nullable Commitment lastDrawn;
    /**
     * Mana per unit on the meter's axis for the current rune, set on each render; 1.0 until the
     * first frame.
     */
    private double costMultiplier = 1.0;

    private int centerX;
    private int centerY;
    private int radius;

    /** The square the spiral fills: its top-left corner and side. */
    @Override
    public void setBounds(int x, int y, int size) {
        // Integer halves: a side of 41 puts the centre 20 in and gives a radius of 20.
        centerX = x + size / 2;
        centerY = y + size / 2;
        radius = size / 2;
    }

    @Override
    public Commitment sample() {
        Commitment drawn = lastDrawn;
        // A pick returns what the last frame showed, so it matches the marker the player saw.
        return drawn != null ? drawn : sampleNow();
    }

    @Override
    public void reset() {
        lastDrawn = null;
    }

    private Commitment sampleNow() {
        // The axis is in the rune's own mana: 300 castable at a cost multiplier of 1.5 gives an
        // axis of 200.
        double castable = ClientManaState.maximumCastable() / costMultiplier;
        // Equal bands make every tier one turn, so the gates sit exactly on the tier boundaries.
        ManaMeterAxis.Band[] bands = ManaMeterAxis.equalBands(castable, ClientManaState.thresholds());
        double fraction = ManaMeterAxis.gatedSweepFraction(startedAtNanos, System.nanoTime(), ManaMeterAxis.reachable(bands));
        double mana = ManaMeterAxis.manaForFraction(fraction, bands);
        // Overdraw compares the real cost, the axis mana times the multiplier, with the mana the
        // player holds.
        return new Commitment(fraction, mana, mana * costMultiplier > ClientManaState.current(), castable);
    }

    @Override
    public void render(class_332 context, class_327 textRenderer, @Nullable RuneDefinition rune, int accentColor) {
        costMultiplier = costOf(rune);
        Commitment commitment = sampleNow();
        lastDrawn = commitment;
        ManaMeterAxis.Band[] bands = ManaMeterAxis.equalBands(commitment.castable(), ClientManaState.thresholds());
        int turns = ManaMeterAxis.reachable(bands);
        // Depth scales with the pool: a depth of 8 at a reference of 100 gives 16 for a pool of
        // 200. Both floors of 1 keep the inner end inside the rim and the division off zero.
        double depth = Math.max(1.0, MoManaConfig.get().casting.spiralZoomDepthAtReferencePool * ClientManaState.max()
                / Math.max(1.0, MoManaConfig.get().mana.poolScalingReferenceMaxMana));

        int[] colors = { TIER_ONE_COLOR, TIER_TWO_COLOR, TIER_THREE_COLOR };
        for (int i = 0; i < bands.length; i++) {
            // Bands past the third reuse the third tier's colour.
            arc(context, bands[i].barStart(), bands[i].barEnd(), turns, depth, RuneRenderer.withAlpha(colors[Math.min(i, 2)], 224));
        }
        // Everything past the player's current mana overdraws, washed red over its tier colour.
        double affordable = ManaMeterAxis.fractionForMana(ClientManaState.current() / costMultiplier, bands);
        arc(context, affordable, 1.0, turns, depth, RuneRenderer.withAlpha(0x8C1020, 200));

        ManipulationTier tier = ClientManaState.thresholds().tierFor(commitment.mana());
        int tierColor = commitment.overdraw() ? 0xFFFF5555 : RuneRenderer.withAlpha(colors[tier.ordinal()], 255);
        RunePoint marker = point(commitment.fraction(), turns, depth);
        context.method_25294((int) marker.x() - 3, (int) marker.y() - 3, (int) marker.x() + 4, (int) marker.y() + 4, 0xFF111116);
        context.method_25294((int) marker.x() - 2, (int) marker.y() - 2, (int) marker.x() + 3, (int) marker.y() + 3, tierColor);

        context.method_27534(textRenderer, class_2561.method_43469("screen.mo_mana.commitment_value", tier.displayName(),
                String.valueOf(Math.round(commitment.mana()))), centerX, centerY - radius - 12, tierColor);
        context.method_27534(textRenderer, class_2561.method_43471(commitment.overdraw() ? "screen.mo_mana.overdraw" : "screen.mo_mana.hint_meter"),
                centerX, centerY + radius + 4, commitment.overdraw() ? 0xFFFF5555 : 0xFF808080);
    }

    /** Draws the spiral between two sweep fractions. */
    private void arc(class_332 context, double from, double to, int turns, double depth, int argb) {
        // Empty or reversed ranges draw nothing; this also keeps the step count above zero for the
        // division below.
        if (to - from <= 1.0e-9) return;
        // Point count follows the turns covered: half the sweep over 3 turns gives 72 steps.
        int steps = (int) Math.ceil((to - from) * turns * SAMPLES_PER_TURN);
        List<RunePoint> points = new ArrayList<>(steps + 1);
        for (int i = 0; i <= steps; i++) {
            points.add(point(from + (to - from) * i / steps, turns, depth));
        }
        RuneRenderer.drawPath(context, points, argb, 3);
    }

    /** The spiral's point at a sweep fraction: starting at the top, the radius growing by the zoom depth out to the rim. */
    private RunePoint point(double fraction, int turns, double depth) {
        // The quarter turn back starts the sweep at the top; screen y grows downward, so the angle
        // runs clockwise.
        double angle = 2.0 * Math.PI * turns * fraction - Math.PI / 2.0;
        // Radius grows geometrically: at fraction 1 it is the rim, at 0 it is radius / depth, so
        // radius 50 at depth 10 starts 5 from the centre.
        double r = radius * Math.pow(depth, fraction - 1.0);
        return new RunePoint(centerX + r * Math.cos(angle), centerY + r * Math.sin(angle));
    }
}
