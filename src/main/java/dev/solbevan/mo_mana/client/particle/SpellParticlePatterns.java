/*
 * Builds the client-side particle pattern for one spell payload. It looks up the payload's
 * manipulation to get its impact particle (primary) and trail particle (accent), then clamps tier
 * and radius and derives a shared particle density. It layers batches onto one builder: a form
 * batch, a family batch, an optional repulsion burst, and extra rings or spheres at higher tiers.
 * Each batch is keyed by a step index through pattern.at, and several helpers can add to the same
 * index. The form and family are matched as the strings that method_12832 returns for the
 * payload's ids.
 */
package dev.solbevan.mo_mana.client.particle;

import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManaManipulationRegistry;
import dev.solbevan.mo_mana.network.SpellParticlePatternS2CPayload;

import net.minecraft.class_2394;

public final class SpellParticlePatterns {
    private SpellParticlePatterns() {}

    /**
     * Density is min(42, 14 + tier*6 + ceil(min(5, power)*2)). For tier 1 and power 2.3 that is 14
     * + 6 + ceil(4.6) = 25. Tier 2 with power 5 or more gives 14 + 12 + 10 = 36. Power has no
     * lower clamp, so negative power lowers density.
     */
    public static ParticlePattern create(SpellParticlePatternS2CPayload payload) {
        ManaManipulation manipulation = ManaManipulationRegistry.get(payload.manipulation());
        // An unknown manipulation id yields an empty built pattern, not null, so the caller always
        // receives a pattern.
        if (manipulation == null) {
            return ParticlePattern.builder().build();
        }

        class_2394 primary = manipulation.impactParticle();
        class_2394 accent = manipulation.trailParticle();

        // Tier is forced into 0..2, so 5 becomes 2 and -1 becomes 0. The switch helpers and the
        // tier checks below rely on this range.
        int tier = Math.max(0, Math.min(2, payload.tier()));
        // The radius floor of 0.5 keeps radius-scaled extents such as radius*0.18 above zero, even
        // for a zero or negative payload radius.
        double radius = Math.max(0.5D, payload.radius());
        int density = Math.min(42, 14 + tier * 6 + (int) Math.ceil(Math.min(5.0D, payload.power()) * 2.0D));
        ParticlePattern.Builder pattern = ParticlePattern.builder();

        // The form, family and repulsion helpers run in this order against the same builder,
        // followed by the tier extras.
        addFormPattern(pattern, payload.form().method_12832(), primary, accent, density, radius, tier);
        addFamilyPattern(pattern, payload.manipulation().method_12832(), primary, accent, density, radius, tier);
        addRepulsionPattern(
            pattern,
            payload.form().method_12832(),
            payload.manipulation().method_12832(),
            primary,
            accent,
            density,
            radius,
            tier
        );

        // Tier 1 adds one accent ring at step 2 with 82% of the radius. Tier 2 adds that ring and
        // also a dense primary sphere at step 4.
        if (tier >= 1) {
            pattern.at(2, ParticleBatch.of(accent, ParticleBatch.Shape.RING)
                .count(density)
                .extent(radius * 0.82D)
                .speed(0.035D)
                .jitter(0.025D)
                .build());
        }

        if (tier >= 2) {
            pattern.at(4, ParticleBatch.of(primary, ParticleBatch.Shape.SPHERE)
                .count(density + 10)
                .extent(radius * 0.22D)
                .speed(0.14D)
                .speedVariance(0.04D)
                .build());
        }

        return pattern.build();
    }

    /**
     * One case per known form. Any other form string falls through to a single small primary
     * sphere at step 0, so this helper always adds at least one batch.
     */
    private static void addFormPattern(
        ParticlePattern.Builder pattern,
        String form,
        class_2394 primary,
        class_2394 accent,
        int density,
        double radius,
        int tier
    ) {
        switch (form) {
            case "summon" -> {
                // The helix grows with tier: at tier 2 it has extent 0.69, height 2.4 and 2.5
                // turns, against 0.45, 1.7 and 1.5 at tier 0.
                pattern.at(0, ParticleBatch.of(accent, ParticleBatch.Shape.HELIX)
                    .count(density + 8)
                    .extent(0.45D + tier * 0.12D)
                    .height(1.7D + tier * 0.35D)
                    .turns(1.5D + tier * 0.5D)
                    .speed(0.025D)
                    .build());
                // This ring is never narrower than 0.8, even at the 0.5 minimum radius.
                pattern.at(1, ParticleBatch.of(primary, ParticleBatch.Shape.RING)
                    .count(density)
                    .extent(Math.max(0.8D, radius))
                    .speed(0.045D)
                    .build());
            }
            case "projectile" -> {
                pattern.at(0, ParticleBatch.of(primary, ParticleBatch.Shape.SPHERE)
                    .count(density + 6)
                    .extent(radius * 0.18D)
                    .speed(0.18D + tier * 0.035D)
                    .speedVariance(0.05D)
                    .build());
                pattern.at(1, ParticleBatch.of(accent, ParticleBatch.Shape.RING)
                    .count(density)
                    .extent(radius * 0.7D)
                    .speed(0.07D)
                    .build());
            }
            // Three rings fire at steps 0, 2 and 4 at 30%, 62% and 100% of the radius, with count
            // and speed rising at each step.
            case "nova" -> {
                pattern.at(0, ParticleBatch.of(accent, ParticleBatch.Shape.RING)
                    .count(density)
                    .extent(radius * 0.30D)
                    .speed(0.080D)
                    .build());
                pattern.at(2, ParticleBatch.of(primary, ParticleBatch.Shape.RING)
                    .count(density + 8)
                    .extent(radius * 0.62D)
                    .speed(0.090D)
                    .build());
                pattern.at(4, ParticleBatch.of(accent, ParticleBatch.Shape.RING)
                    .count(density + 14)
                    .extent(radius)
                    .speed(0.110D)
                    .build());
            }
            case "blast" -> {
                // The pillar extent has a floor of 0.25 and its height is capped at 8. Radius 2
                // gives extent 0.4 and height 6.5, while radius 4 already reaches height 8.
                pattern.at(0, ParticleBatch.of(accent, ParticleBatch.Shape.PILLAR)
                    .count(density + 12)
                    .extent(Math.max(0.25D, radius * 0.20D))
                    .height(Math.min(8.0D, 4.5D + radius))
                    .speed(0.12D)
                    .speedVariance(0.04D)
                    .invert()
                    .build());
                pattern.at(1, ParticleBatch.of(primary, ParticleBatch.Shape.RING)
                    .count(density + 8)
                    .extent(radius)
                    .speed(0.10D)
                    .build());
                pattern.at(2, ParticleBatch.of(primary, ParticleBatch.Shape.DISC)
                    .count(density)
                    .extent(radius * 0.80D)
                    .speed(0.045D)
                    .jitter(0.04D)
                    .build());
            }
            default -> pattern.at(0, ParticleBatch.of(primary, ParticleBatch.Shape.SPHERE)
                .count(density)
                .extent(radius * 0.20D)
                .speed(0.10D)
                .build());
        }
    }

    /**
     * Unlike the form helper, an unrecognised family string adds nothing here, because the default
     * case is empty.
     */
    private static void addFamilyPattern(
        ParticlePattern.Builder pattern,
        String family,
        class_2394 primary,
        class_2394 accent,
        int density,
        double radius,
        int tier
    ) {
        switch (family) {
            case "ignite" -> {
                pattern.at(0, ParticleBatch.of(accent, ParticleBatch.Shape.PIPE)
                    .count(density)
                    .extent(radius * 0.38D)
                    .height(0.8D + tier * 0.35D)
                    .speed(0.09D)
                    .speedVariance(0.025D)
                    .build());
                pattern.at(3, ParticleBatch.of(primary, ParticleBatch.Shape.RING)
                    .count(density)
                    .extent(radius * 0.72D)
                    .speed(0.025D)
                    .verticalOffset(0.15D)
                    .build());
            }
            case "extract" -> {
                pattern.at(0, ParticleBatch.of(accent, ParticleBatch.Shape.STAR)
                    .count(density + 12)
                    .extent(radius * 0.85D)
                    .arms(6)
                    .speed(0.035D)
                    .build());
                pattern.at(3, ParticleBatch.of(primary, ParticleBatch.Shape.SPHERE)
                    .count(density)
                    .extent(radius * 0.65D)
                    .speed(0.045D)
                    .invert()
                    .build());
            }
            case "destabilize" -> {
                pattern.at(0, ParticleBatch.of(accent, ParticleBatch.Shape.STAR)
                    .count(density + 14)
                    .extent(radius)
                    .arms(7)
                    .speed(0.16D)
                    .speedVariance(0.08D)
                    .jitter(0.08D)
                    .build());
                // POINT sets no extent, so only count and speed shape this batch.
                pattern.at(2, ParticleBatch.of(primary, ParticleBatch.Shape.POINT)
                    .count(density)
                    .speed(0.24D)
                    .speedVariance(0.10D)
                    .build());
            }
            case "liquefy" -> {
                // The liquefy pillar height scales with the radius (radius*0.35) rather than with
                // tier, unlike the ignite and liquefy pipes, which scale with tier.
                pattern.at(0, ParticleBatch.of(accent, ParticleBatch.Shape.PILLAR)
                    .count(density + 10)
                    .extent(radius * 0.45D)
                    .height(radius * 0.35D)
                    .speed(0.16D)
                    .speedVariance(0.05D)
                    .build());
                pattern.at(3, ParticleBatch.of(primary, ParticleBatch.Shape.PIPE)
                    .count(density)
                    .extent(radius * 0.75D)
                    .height(0.8D + tier * 0.30D)
                    .speed(0.06D)
                    .invert()
                    .build());
            }
            case "condense" -> {
                pattern.at(0, ParticleBatch.of(accent, ParticleBatch.Shape.RING)
                    .count(density + 8)
                    .extent(radius)
                    .speed(0.12D)
                    .invert()
                    .jitter(0.04D)
                    .build());
                pattern.at(2, ParticleBatch.of(primary, ParticleBatch.Shape.STAR)
                    .count(density + 8)
                    .extent(radius * 0.65D)
                    .arms(4)
                    .speed(0.055D)
                    .build());
            }
            case "mobilize" -> {
                pattern.at(0, ParticleBatch.of(accent, ParticleBatch.Shape.HELIX)
                    .count(density + 14)
                    .extent(radius * 0.5D)
                    .height(1.2D + radius * 0.3D)
                    .turns(2.0D + tier * 0.65D)
                    .speed(0.11D)
                    .build());
                pattern.at(3, ParticleBatch.of(primary, ParticleBatch.Shape.RING)
                    .count(density + 10)
                    .extent(radius)
                    .speed(0.16D)
                    .build());
            }
            case "project" -> {
                // The first ring is built with LOOK alignment. The matching accent ring at step 1
                // has the same size and speed but keeps the builder's default alignment.
                pattern.at(0, ParticleBatch.of(primary, ParticleBatch.Shape.RING)
                    .alignment(ParticleBatch.Alignment.LOOK)
                    .count(density + 8)
                    .extent(radius * 0.72D)
                    .speed(0.045D)
                    .build());
                pattern.at(1, ParticleBatch.of(accent, ParticleBatch.Shape.RING)
                    .count(density + 8)
                    .extent(radius * 0.72D)
                    .speed(0.045D)
                    .build());
                pattern.at(3, ParticleBatch.of(primary, ParticleBatch.Shape.SPHERE)
                    .count(density)
                    .extent(radius * 0.48D)
                    .speed(0.070D)
                    .build());
            }
            default -> {
            }
        }
    }

    /**
     * Adds a two-batch burst only for specific form, family and tier combinations. Every nova form
     * qualifies, and the other combinations need an exact family, form and tier.
     */
    private static void addRepulsionPattern(
        ParticlePattern.Builder pattern,
        String form,
        String family,
        class_2394 primary,
        class_2394 accent,
        int density,
        double radius,
        int tier
    ) {
        boolean nova = form.equals("nova");
        // A true explosion requires tier 2. It covers ignite with nova, blast or projectile, and
        // project with blast or projectile.
        boolean trueExplosion = tier == 2 && (
            (family.equals("ignite") && (form.equals("nova") || form.equals("blast") || form.equals("projectile"))) ||
                (family.equals("project") && (form.equals("blast") || form.equals("projectile")))
        );
        boolean sphericalRepulsion = family.equals("mobilize") && tier == 2 && (form.equals("nova") || form.equals("blast"));
        boolean thunderBurst = family.equals("destabilize") && tier == 1 && form.equals("blast");
        // If none of the four conditions holds, the helper returns without adding anything, so
        // most combinations get no burst.
        if (!nova && !trueExplosion && !sphericalRepulsion && !thunderBurst) {
            return;
        }

        // Any matched combination other than nova gets a spherical burst. Nova is spherical only
        // for ignite, destabilize, mobilize or project; for example, nova with extract or condense
        // uses DISC_BURST.
        boolean sphere = trueExplosion || sphericalRepulsion || thunderBurst ||
            (nova && (family.equals("ignite") || family.equals("destabilize") || family.equals("mobilize") || family.equals("project")));
        ParticleBatch.Shape shape = sphere ? ParticleBatch.Shape.SPHERE_BURST : ParticleBatch.Shape.DISC_BURST;
        // Radius 3 at tier 2 gives 0.13 + 0.075 + 0.07 = 0.275. Radius 6 at tier 2 would give
        // 0.35, which is capped to 0.34.
        double maximumSpeed = Math.min(0.34D, 0.13D + radius * 0.025D + tier * 0.035D);
        // Density 36 at tier 2 gives 72 + 20 = 92, which is under the cap of 96. The cap only
        // bites for larger densities.
        int count = Math.min(96, density * 2 + tier * 10);

        // Spherical bursts start higher (0.45) than disc bursts (0.16), and both batches use the
        // same offset.
        pattern.at(0, ParticleBatch.of(primary, shape)
            .count(count)
            .speedRange(0.012D, maximumSpeed)
            .verticalOffset(sphere ? 0.45D : 0.16D)
            .jitter(0.025D)
            .build());
        // The accent batch gets half the primary count with a floor of 18, so a count of 30 gives
        // 15, raised to 18. It also uses 78% of the primary's top speed.
        pattern.at(1, ParticleBatch.of(accent, shape)
            .count(Math.max(18, count / 2))
            .speedRange(0.025D, maximumSpeed * 0.78D)
            .verticalOffset(sphere ? 0.45D : 0.16D)
            .build());
    }
}
