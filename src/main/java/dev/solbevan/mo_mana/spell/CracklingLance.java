package dev.solbevan.mo_mana.spell;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_243;

/**
 * The shape of a crackling lance bolt: a straight shaft along the aim, a few first-generation
 * branches that stray wider from it, and some forks off those branches, shorter and narrower.
 *
 * <p>{@link #branches} grows that structure from a seed, so every caller using the same seed sees
 * the same lance.
 */
public final class CracklingLance {
    /** Full angle of the main shaft's cone around the aim axis. */
    public static final double CORE_CONE_DEGREES = 15.0;
    /** Full angle of the cone first-generation branches lean within around the aim axis. */
    public static final double BRANCH_CONE_DEGREES = 60.0;

    /**
     * Damage shares for a point caught by a branch or a fork; the shaft always lands in full.
     */
    public static final double BRANCH_SHARE = 0.55;
    /**
     * Shares only matter relative to each other and the shaft's 1.0: the highest covering share is
     * returned.
     */
    public static final double FORK_SHARE = 0.30;

    /** How far from the aim axis still counts as the shaft, at the shaft's start. */
    private static final double CORE_FLOOR_RADIUS = 0.9;
    private static final double MIN_BRANCH_RADIUS = 0.9;
    private static final double MAX_BRANCH_RADIUS = 2.4;
    private static final double FORK_CHANCE = 0.45;
    private static final double FORK_LEAN_DEGREES = 38.0;

    private CracklingLance() {
    }

    /**
     * One straight segment of the lance.
     *
     * @param generation 1 for a branch off the shaft, 2 for a fork off a branch
     */
    public record Branch(class_243 start, class_243 direction, double length, double radius, int generation) {
        public class_243 end() {
            return this.start.method_1019(this.direction.method_1021(this.length));
        }
    }

    /**
     * How many first-generation branches this spell grows: 3 to 7 by the square root of power,
     * plus up to one more at random.
     */
    public static int branchCount(double power, Random random) {
        // Power is clamped to zero before the root; e.g. power 9 gives round(3 + 3 * 0.9) = 6, and
        // the result is held to 3..7 before the random extra, so the total is 3..8.
        int base = (int) Math.max(3, Math.min(7, Math.round(3.0 + Math.sqrt(Math.max(0.0, power)) * 0.9)));
        return base + random.nextInt(2);
    }

    /**
     * Grows the lance.
     *
     * @param axis       the caster's aim
     * @param length     the shaft's length
     * @param seed       fixes the shape
     * @param power      sets the branch count
     */
    public static List<Branch> branches(class_243 axis, double length, long seed, double power) {
        List<Branch> out = new ArrayList<>();
        // A lance this short grows no branches; share() still reports hits on the shaft.
        if (length <= 0.5) {
            return out;
        }

        class_243 dir = normalise(axis);
        // Seeded, so the same seed always grows the same lance.
        Random random = new Random(seed);
        // Draw order from the seeded Random fixes the shape, so reordering or adding any random
        // call below changes every lance for existing seeds.
        int count = branchCount(power, random);
        // Half the full cone: branches lean up to 30 degrees from the aim.
        double cap = Math.toRadians(BRANCH_CONE_DEGREES * 0.5);

        for (int i = 0; i < count; i++) {
            // Branches leave the shaft somewhere between 18% and 90% of its length.
            double t = length * (0.18 + random.nextDouble() * 0.72);
            class_243 start = dir.method_1021(t);

            // Leans between 30% and 98% of the half-cone, so a branch never runs along the shaft
            // nor reaches the cone edge.
            double angle = cap * (0.3 + random.nextDouble() * 0.68);
            class_243 direction = lean(dir, angle, random.nextDouble() * Math.PI * 2.0);

            // Branches starting nearer the tip reach less; every branch is at least 1.5 long.
            double reach = 1.5 + (length - t) * (0.25 + random.nextDouble() * 0.5);
            double radius = MIN_BRANCH_RADIUS + random.nextDouble() * (MAX_BRANCH_RADIUS - MIN_BRANCH_RADIUS);
            out.add(new Branch(start, direction, reach, radius, 1));

            // Roughly 45% of branches fork, each into one or two forks.
            if (random.nextDouble() >= FORK_CHANCE) {
                continue;
            }

            // Forks leave the branch partway down it, lean from its direction, and are narrower
            // than the branch.
            int forks = 1 + random.nextInt(2);
            for (int f = 0; f < forks; f++) {
                double fAt = reach * (0.3 + random.nextDouble() * 0.55);
                class_243 forkStart = start.method_1019(direction.method_1021(fAt));
                class_243 forkDirection = lean(direction,
                        Math.toRadians(FORK_LEAN_DEGREES) * (0.35 + random.nextDouble() * 0.65),
                        random.nextDouble() * Math.PI * 2.0);
                // Fork reach is at least 0.8 and scales with the part of the branch left past the
                // fork point.
                double forkReach = (0.8 + (reach - fAt) * (0.4 + random.nextDouble() * 0.6));
                // A fork is 60% to 95% as wide as its branch.
                double forkRadius = radius * (0.6 + random.nextDouble() * 0.35);
                out.add(new Branch(forkStart, forkDirection, forkReach, forkRadius, 2));
            }
        }

        return out;
    }

    /**
     * The damage share a point, relative to the lance's start, lands for, given the grown lance.
     * The largest share wins.
     */
    public static double share(class_243 axis, double length, List<Branch> branches, class_243 point) {
        class_243 dir = normalise(axis);
        // Splits the point into distance along the aim and distance off it; points behind the
        // start give negative along.
        double along = point.method_1026(dir);
        class_243 radial = point.method_1020(dir.method_1021(along));
        double offAxis = radial.method_1033();

        // The shaft extends back by the floor radius so points just behind the caster still count.
        if (along >= -CORE_FLOOR_RADIUS && along <= length) {
            // The shaft widens with distance, but is never narrower than the floor radius.
            double coreRadius = Math.max(CORE_FLOOR_RADIUS,
                    Math.max(0.0, along) * Math.tan(Math.toRadians(CORE_CONE_DEGREES * 0.5)));
            if (offAxis <= coreRadius) {
                return 1.0;
            }
        }

        // A point passes when offAxis is no more than along times tan(30 degrees).
        double branchTan = Math.tan(Math.toRadians(BRANCH_CONE_DEGREES * 0.5));
        double best = 0.0;
        for (Branch branch : branches) {
            class_243 rel = point.method_1020(branch.start());
            double t = rel.method_1026(branch.direction());
            if (t < 0.0 || t > branch.length()) {
                continue;
            }
            if (rel.method_1020(branch.direction().method_1021(t)).method_1033() > branch.radius()) {
                continue;
            }

            if (branch.generation() == 1) {
                // A first-generation branch only counts inside the branch cone around the aim.
                if (along <= 0.0 || offAxis > along * branchTan) {
                    continue;
                }
                best = Math.max(best, BRANCH_SHARE);
            } else {
                best = Math.max(best, FORK_SHARE);
            }
        }
        return best;
    }

    /**
     * An upper bound on how far a grown lance reaches from its start.
     */
    public static double lateralReach(double length, List<Branch> branches) {
        // Takes the larger of the cone's width at the shaft's end and each branch's start distance
        // plus length plus radius.
        double reach = Math.max(CORE_FLOOR_RADIUS, length * Math.tan(Math.toRadians(BRANCH_CONE_DEGREES * 0.5)));
        for (Branch branch : branches) {
            reach = Math.max(reach, branch.start().method_1033() + branch.length() + branch.radius());
        }
        return reach;
    }

    /**
     * A jittered point-to-point path, pinned at both ends.
     */
    public static List<class_243> path(class_243 from, class_243 to, double jitter, long flicker) {
        Random random = new Random(flicker);
        class_243 delta = to.method_1020(from);
        double length = delta.method_1033();
        // About 1.6 points per block, held to 2..24 steps; a zero-length path still yields three
        // points.
        int steps = Math.max(2, Math.min(24, (int) Math.ceil(length * 1.6)));
        List<class_243> out = new ArrayList<>(steps + 1);
        out.add(from);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            // Sway peaks mid-arc: both ends are pinned, so the ends cannot wander.
            double sway = jitter * Math.sin(Math.PI * t);
            out.add(from.method_1019(delta.method_1021(t)).method_1031(
                    (random.nextDouble() - 0.5) * sway,
                    (random.nextDouble() - 0.5) * sway,
                    (random.nextDouble() - 0.5) * sway));
        }
        out.add(to);
        return out;
    }

    private static class_243 lean(class_243 axis, double angle, double spin) {
        class_243 dir = normalise(axis);
        // Picks a helper axis not near-parallel to dir so the cross products below never collapse
        // to zero.
        class_243 arbitrary = Math.abs(dir.field_1351) > 0.9 ? new class_243(1.0, 0.0, 0.0) : new class_243(0.0, 1.0, 0.0);
        class_243 u = dir.method_1036(arbitrary).method_1029();
        class_243 v = dir.method_1036(u).method_1029();
        class_243 radial = u.method_1021(Math.cos(spin)).method_1019(v.method_1021(Math.sin(spin)));
        return dir.method_1021(Math.cos(angle)).method_1019(radial.method_1021(Math.sin(angle))).method_1029();
    }

    private static class_243 normalise(class_243 direction) {
        // A near-zero direction falls back to +Z rather than producing NaN from normalising.
        return direction.method_1027() < 1.0E-6 ? new class_243(0.0, 0.0, 1.0) : direction.method_1029();
    }
}
