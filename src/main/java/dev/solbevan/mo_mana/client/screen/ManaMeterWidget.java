package dev.solbevan.mo_mana.client.screen;

import dev.solbevan.mo_mana.catastrophe.CatastropheManager;
import dev.solbevan.mo_mana.client.ClientManaState;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.manipulation.TierThresholds;
import dev.solbevan.mo_mana.rune.RuneDefinition;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

/**
 * The meter: a bar whose every point is a commitment.
 *
 * <p>The bar is split into tier bands, each drawn solid in its own tint with its numeral, and the cursor sweeps along it; the mana a position
 * commits comes from {@link ManaMeterAxis}. A red wash covers the part of the bar beyond the player's current mana, and a white line marks
 * where that part begins.
 *
 * <p>A marker shows the cursor's position, and a readout floats above the bar with the tier, the mana committed, and (when the rune has a
 * surcharge) the charged amount so the user sees what they really commit.
 */
public class ManaMeterWidget {
    /** How many vertical pixels the bar itself occupies; the tier label sits just above it. */
    private static final int BAR_HEIGHT = 18;

    /** Colours for the three tier bands. */
    static final int TIER_ONE_COLOR = 0x2E6FB0;
    static final int TIER_TWO_COLOR = 0x7449A8;
    static final int TIER_THREE_COLOR = 0xC47A2C;

    private final long startedAtNanos = System.nanoTime();

    /** The commitment last drawn, or {@code null} before the first frame. */
    private @Nullable Commitment lastDrawn;
    private double costMultiplier = 1.0;

    private int x;
    private int y;
    private int width;

    /** The rune's surcharge — how much each mana point of the bar costs. Without a rune, 1. */
    public static double costOf(@Nullable RuneDefinition rune) {
        // The 0.01 floor keeps the multiplier positive, so dividing castable and current mana by
        // it never divides by zero or flips sign; a rune reporting 0 or less is treated as 0.01.
        return rune == null ? 1.0 : Math.max(0.01, rune.manipulation().manaCostMultiplier());
    }

    public void setBounds(int x, int y, int width) {
        this.x = x;
        this.y = y;
        this.width = width;
    }

    /** The cursor's position along the bar, as a 0–1 fraction. */
    public double fraction() {
        return sample().fraction();
    }

    /**
     * One reading off the axis, computed once so the bar, its readout, and the slider thumb all agree.
     *
     * @param fraction  position along the bar, 0–1
     * @param mana      the mana that position commits, surcharge not yet applied
     * @param overdraw  whether the surcharged cost exceeds the player's current mana
     * @param castable  the most mana castable, divided by the surcharge
     */
    public record Commitment(double fraction, double mana, boolean overdraw, double castable) {}

    /**
     * The commitment last drawn, or a fresh sample if nothing has been drawn yet.
     */
    public Commitment sample() {
        Commitment drawn = lastDrawn;
        // Reading the field once into a local means a concurrent reset cannot turn the value null
        // between the check and the return.
        return drawn != null ? drawn : sampleNow();
    }

    private Commitment sampleNow() {
        double fraction = ManaMeterAxis.sweepFraction(startedAtNanos, System.nanoTime());
        // The bar spans mana before surcharge: with 90 castable and a multiplier of 1.5, the bar
        // ends at 60, since 60 × 1.5 = 90.
        double castable = ClientManaState.maximumCastable() / costMultiplier;
        double mana = ManaMeterAxis.manaForFraction(fraction, ManaMeterAxis.bands(castable, ClientManaState.thresholds()));
        // Overdraw compares the surcharged cost, not the raw mana, against current mana, so a
        // multiplier above 1 can overdraw at a bar position that raw mana alone would not.
        return new Commitment(fraction, mana, mana * costMultiplier > ClientManaState.current(), castable);
    }

    /** Forget the last frame drawn. */
    public void reset() {
        lastDrawn = null;
    }

    /**
     * @param rune        the rune the user is holding (or about to hold) — its surcharge scales the mana charged. Pass
     *                    {@code null} for no rune; the surcharge is then 1.
     * @param accentColor the rune's color (for the border tint)
     */
    public void render(class_332 context, class_327 textRenderer, @Nullable RuneDefinition rune, int accentColor) {
        costMultiplier = costOf(rune);
        // Sampled only after costMultiplier is updated, so this frame's castable and overdraw use
        // the current rune's surcharge.
        Commitment commitment = sampleNow();
        // Stored so sample() and fraction() report exactly what this frame drew, not a later point
        // on the sweep.
        lastDrawn = commitment;
        double charged = commitment.mana() * costMultiplier;
        double castable = commitment.castable();
        double selected = commitment.mana();

        context.method_25294(x, y, x + width, y + BAR_HEIGHT, RuneRenderer.withAlpha(0x05050A, 200));

        TierThresholds thresholds = ClientManaState.thresholds();
        double tierTwoMana = thresholds.tierTwo();
        double tierThreeMana = thresholds.tierThree();

        ManaMeterAxis.Band[] bands = ManaMeterAxis.bands(castable, thresholds);

        // Where the player's current mana lands on the bar; everything right of it overdraws.
        int thresholdX = barX(ManaMeterAxis.fractionForMana(ClientManaState.current() / costMultiplier, bands));
        int indicatorX = barX(commitment.fraction());

        int[] colors = { TIER_ONE_COLOR, TIER_TWO_COLOR, TIER_THREE_COLOR };
        String[] numerals = { "I", "II", "III" };
        // Bounded by both lengths so more bands than the three tints and numerals cannot index
        // past the arrays.
        for (int i = 0; i < bands.length && i < numerals.length; i++) {
            fillTier(context, barX(bands[i].barStart()), barX(bands[i].barEnd()), colors[i], numerals[i], textRenderer);
        }

        // A missing band puts its cut at the right edge, where drawTierBoundary skips it.
        int tierTwoX = bands.length > 1 ? barX(bands[1].barStart()) : x + width;
        int tierThreeX = bands.length > 2 ? barX(bands[2].barStart()) : x + width;

        // ---- Overdraw zone (right of current mana). ----
        if (thresholdX < x + width) {
            context.method_25294(thresholdX, y, x + width, y + BAR_HEIGHT, RuneRenderer.withAlpha(0x8C1020, 112));
        }

        RuneRenderer.drawBorder(context, x, y, width, BAR_HEIGHT, RuneRenderer.withAlpha(accentColor, 220), 1);

        // Tier-threshold cuts sit at the bands' starts so they
        // line up exactly over the tier-band boundaries.
        drawTierBoundary(context, textRenderer, tierTwoX, tierTwoMana, castable, RuneRenderer.withAlpha(TIER_TWO_COLOR, 255));
        drawTierBoundary(context, textRenderer, tierThreeX, tierThreeMana, castable, RuneRenderer.withAlpha(TIER_THREE_COLOR, 255));

        // Drawn after the wash and the border so the current-mana line stays visible on top of
        // them.
        context.method_25294(thresholdX - 1, y - 3, thresholdX + 1, y + BAR_HEIGHT + 3, 0xFFFFFFFF);

        // ---- Current-position indicator (dark outline + tier-coloured marker). ----
        boolean overdraw = commitment.overdraw();
        ManipulationTier tier = thresholds.tierFor(selected);
        int tierColor = switch (tier) {
            case I -> TIER_ONE_COLOR;
            case II -> TIER_TWO_COLOR;
            case III -> TIER_THREE_COLOR;
        };
        int indicatorColor = overdraw ? 0xFFFF5555 : RuneRenderer.withAlpha(tierColor, 255);
        // Dark rectangle one pixel larger on every side, drawn first so the coloured marker gets
        // an outline.
        context.method_25294(indicatorX - 2, y - 6, indicatorX + 3, y + BAR_HEIGHT + 6, 0xFF111116);
        context.method_25294(indicatorX - 1, y - 5, indicatorX + 2, y + BAR_HEIGHT + 5, indicatorColor);

        // ---- Bottom axis labels. ----
        context.method_27535(textRenderer, class_2561.method_43470("0"), x, y + BAR_HEIGHT + 4, 0xFF9AA0AA);
        String maxLabel = String.valueOf(Math.round(castable));
        context.method_27535(textRenderer, class_2561.method_43470(maxLabel), x + width - textRenderer.method_1727(maxLabel), y + BAR_HEIGHT + 4, 0xFF9AA0AA);

        // ---- Top readout: tier glyph + raw mana commitment + (if cost differs from 1) the charged amount. ----
        class_2561 value = class_2561
            .method_43469("screen.mo_mana.commitment_value", tier.displayName(), String.valueOf(Math.round(selected)))
            .method_27695(overdraw ? class_124.field_1061 : tierFormatting(tier), class_124.field_1067);
        // The 0.005 tolerance hides the charged amount when the surcharge only rounds to 1, so a
        // multiplier such as 1.001 adds no redundant cost.
        if (Math.abs(costMultiplier - 1.0) > 0.005) {
            value = value.method_27661().method_10852(
                class_2561
                    .method_43470(" ")
                    .method_10852(class_2561.method_43469("screen.mo_mana.commitment_cost", String.valueOf(Math.round(charged))))
                    .method_27692(overdraw ? class_124.field_1061 : class_124.field_1080)
            );
        }
        context.method_27534(textRenderer, value, x + width / 2, y - 16, 0xFFFFFFFF);

        // ---- Overdraw annotations: warning + projected debt + risk percentage. ----
        if (overdraw) {
            // Debt is what the charged cost exceeds current mana by; overdraw guarantees it is
            // positive here.
            double debtAfter = charged - ClientManaState.current();
            // With no rune, instability is taken as neutral 1.0, which also keeps the instability
            // suffix below hidden.
            double instability = rune == null ? 1.0 : rune.overdrawInstability(tier);
            double severity = CatastropheManager.effectiveSeverity(debtAfter, ClientManaState.max(), instability);
            double risk = CatastropheManager.chanceForSeverity(severity);
            context.method_27534(
                textRenderer,
                class_2561.method_43471("screen.mo_mana.overdraw").method_27695(class_124.field_1079, class_124.field_1067),
                x + width / 2,
                y + BAR_HEIGHT + 18,
                0xFFFF5555
            );
            context.method_27534(
                textRenderer,
                class_2561.method_43469("screen.mo_mana.debt_warning", String.valueOf(Math.round(debtAfter))).method_27692(class_124.field_1061),
                x + width / 2,
                y + BAR_HEIGHT + 30,
                0xFFFF8888
            );
            // Risk percentage — the chance the cast triggers an outburst at all.
            class_2561 riskLine = class_2561
                .method_43469("screen.mo_mana.risk", String.format("%.0f%%", risk * 100.0))
                .method_27692(class_124.field_1061);
            // The suffix appears only for instability noticeably above 1; 1.01 or less is treated
            // as no amplification.
            if (instability > 1.01) {
                riskLine = riskLine.method_27661().method_10852(
                    class_2561.method_43469("screen.mo_mana.instability", String.format("%.2fx", instability)).method_27692(class_124.field_1079)
                );
            }
            context.method_27534(textRenderer, riskLine, x + width / 2, y + BAR_HEIGHT + 42, 0xFFFF8888);
        } else {
            context.method_27534(
                textRenderer,
                class_2561.method_43471("screen.mo_mana.hint_meter").method_27692(class_124.field_1063),
                x + width / 2,
                y + BAR_HEIGHT + 18,
                0xFF808080
            );
        }
    }

    private int barX(double fraction) {
        // Fractions are clamped to 0–1 so nothing drawn leaves the bar; for example, 0.25 on a
        // 200-pixel bar lands 50 pixels in.
        return x + (int) Math.round(width * Math.min(1.0, Math.max(0.0, fraction)));
    }

    private void fillTier(class_332 context, int fromX, int toX, int color, String numeral, class_327 textRenderer) {
        // Empty or inverted bands draw nothing, so a zero-width tier leaves no fill and no
        // numeral.
        if (toX <= fromX) return;
        context.method_25294(fromX, y, toX, y + BAR_HEIGHT, RuneRenderer.withAlpha(color, 224));
        // Centre the tier numeral in its band when there's room for it.
        if (toX - fromX >= textRenderer.method_1727(numeral) + 8) {
            context.method_27534(textRenderer, class_2561.method_43470(numeral), (fromX + toX) / 2, y + 5, 0xFFE8E8F0);
        }
    }

    private void drawTierBoundary(class_332 context, class_327 textRenderer, int boundaryX, double mana, double castable, int color) {
        // Cuts at or below 0 or at or above castable, and any that land on or outside the bar's
        // edges, are skipped so no label hangs beyond the bar.
        if (mana <= 0 || mana >= castable || boundaryX <= x || boundaryX >= x + width) return;
        context.method_25294(boundaryX - 1, y - 2, boundaryX + 1, y + BAR_HEIGHT + 2, color);
        String label = String.valueOf(Math.round(mana));
        context.method_27535(textRenderer, class_2561.method_43470(label), boundaryX - textRenderer.method_1727(label) / 2, y + BAR_HEIGHT + 4, color);
    }

    private class_124 tierFormatting(ManipulationTier tier) {
        return switch (tier) {
            case I -> class_124.field_1075;
            case II -> class_124.field_1076;
            case III -> class_124.field_1065;
        };
    }
}
