/*
 * Turns a prepared spell into a server-side cast. resolve checks the caster, works out the mana
 * bill and refuses casts that the debt rules or the pool cannot cover. It then aims, spends, picks
 * a tier and builds a SpellContext. The context goes first to SpellBehaviourRegistry and, if no
 * behaviour claims it, to the spell's form; CatastropheManager then resolves against the same
 * context. Every refusal returns before any mana is spent, so a rejected Outcome means nothing
 * changed. announce closes each resolved cast with a sound, a chat or action-bar line and a
 * feedback packet to a player caster.
 */
package dev.solbevan.mo_mana.spell;

import dev.solbevan.mo_mana.casting.PreparedSpell;
import dev.solbevan.mo_mana.casting.SpellComposition;
import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.catastrophe.CatastropheManager;
import dev.solbevan.mo_mana.catastrophe.CatastropheResult;
import dev.solbevan.mo_mana.compat.ManaCompat;
import dev.solbevan.mo_mana.compat.RpgManaBridge;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.manipulation.TierThresholds;
import dev.solbevan.mo_mana.network.MoManaNetworking;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.sound.ModSounds;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3966;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves a prepared spell against the world, driving whatever {@link SpellForm} the
 * spell carries.
 *
 * <p>Re-validates server-side, because the preparation baked on the client is only
 * ever an intention.
 */
public final class SpellResolver {

    /** The reason a cast was refused before any mana or state changed. */
    public enum Rejection {
        UNKNOWN_MANIPULATION,
        UNKNOWN_FORM,
        INVALID_MANA,
        /**
         * Returned when ManaManager.canCommit refuses the full requested bill.
         */
        EXCEEDS_OVERDRAW,
        /**
         * Returned when the caster fails canCast.
         */
        NOT_ALLOWED_TO_CAST,
        /** Nothing is prepared, so there is no spell to release. */
        NOTHING_PREPARED,
        /** Still recovering from an earlier cast. */
        ON_COOLDOWN,
        /** The caster is in Mana Debt, and this config doesn't let the indebted cast. */
        IN_DEBT
    }

    /**
     * success is whether a behaviour or the form manifested. rejection is set only on a refusal
     * and catastrophe only on a resolved cast, so exactly one of the two is non-null.
     */
    public record Outcome(boolean success, @Nullable Rejection rejection, @Nullable CatastropheResult catastrophe) {

        public static Outcome rejected(Rejection rejection) {
            return new Outcome(false, rejection, null);
        }
    }

    private SpellResolver() {
    }

    /**
     * Must run on the server, since the world is cast to a server world. The checks run in a fixed
     * order (casting rights, debt, then overdraw), so a refused cast leaves mana untouched.
     * clientTarget is only a hint, checked in resolveTarget.
     */
    public static Outcome resolve(class_1309 caster, PreparedSpell spell, @Nullable class_243 clientTarget) {
        RuneDefinition rune = spell.rune();
        ManaManipulation manipulation = rune.manipulation();
        SpellForm form = spell.form();
        double requestedMana = spell.committedMana();

        if (!canCast(caster)) {
            return Outcome.rejected(Rejection.NOT_ALLOWED_TO_CAST);
        }

        ManaData mana = ManaManager.of(caster);
        // What this cast bills against the mana pool.
        double multiplier = manipulation.manaCostMultiplier();
        // The bill is mana times the manipulation's cost multiplier, so 40 mana at 1.5 bills 60.
        double requestedBill = requestedMana * multiplier;
        // The debt gate applies only to players, and only when mana is deferred to the compat
        // layer and the config blocks indebted casting. It asks the bridge whether the whole bill
        // is affordable.
        if (caster instanceof class_1657 casterPlayer && ManaCompat.deferred()
                && MoManaConfig.get().compat.blockCastingInDebt
                && !RpgManaBridge.canAfford(casterPlayer, requestedBill)) {
            // Refuse before any mana is touched.
            return Outcome.rejected(Rejection.IN_DEBT);
        }
        if (!ManaManager.canCommit(caster, requestedBill)) {
            return Outcome.rejected(Rejection.EXCEEDS_OVERDRAW);
        }

        class_3218 world = (class_3218) caster.method_37908();
        class_243 origin = caster.method_33571();
        class_243 direction = caster.method_5828(1f).method_1029();

        // Aiming runs before the spend, so the target does not depend on how much mana is left.
        Targeting targeting = resolveTarget(world, caster, origin, direction, clientTarget);

        // Snapshot the pool around the spend so the context knows how far the cast drew it down.
        double manaBefore = mana.getCurrentMana();
        double committed = requestedMana;
        // A positive multiplier caps the committed amount at what the pool can cast. With 90
        // castable at 1.5, at most 60 is committed, so a request of 80 commits 60 and charges 90.
        // Without a positive multiplier the request passes through unchanged.
        if (multiplier > 0) {
            committed = Math.min(committed, mana.getMaximumCastableMana() / multiplier);
        }
        // charged, not requestedBill, is what leaves the pool, and committed, not requestedMana,
        // feeds the tier and the composition.
        double charged = committed * multiplier;
        mana.spend(charged);
        double manaAfter = mana.getCurrentMana();

        // A tier locked in at preparation takes precedence over the current thresholds.
        ManipulationTier tier = spell.lockedTier() != null
                ? spell.lockedTier()
                : TierThresholds.of(mana.getMaxMana(), mana.getManaEfficiency()).tierFor(committed);

        SpellComposition composition = new SpellComposition(rune, form, committed, tier);
        // Derived once, against the caster, and travelling with the spell from here on.
        SpellMagnitude magnitude = SpellMagnitude.of(caster, manipulation, tier);
        SpellContext context = new SpellContext(world, caster, composition, origin, direction,
                targeting.position(), targeting.entity(), manaBefore, manaAfter, magnitude, world.method_8510());

        // A registered spell behaviour gets first claim; otherwise the form casts.
        boolean manifested = SpellBehaviourRegistry.tryCast(context) || form.cast(context);
        // Catastrophe is resolved whether or not anything manifested.
        CatastropheResult catastrophe = CatastropheManager.resolve(context);

        announce(caster, context, catastrophe);
        // A catastrophe does not turn the outcome into a failure, because success only tracks
        // manifestation.
        return new Outcome(manifested, null, catastrophe);
    }

    private static boolean canCast(class_1309 caster) {
        // Dead or spectating casters are refused.
        return caster.method_5805() && !caster.method_7325();
    }

    private record Targeting(class_243 position, @Nullable class_1297 entity) {
    }

    private static Targeting resolveTarget(class_3218 world, class_1309 caster, class_243 origin,
                                           class_243 direction, @Nullable class_243 clientTarget) {
        MoManaConfig.Casting cfg = MoManaConfig.get().casting;
        // The ray runs targetRange blocks along the normalised look direction.
        class_243 end = origin.method_1019(direction.method_1021(cfg.targetRange));

        class_239 blockHit = world.method_17742(new class_3959(origin, end, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, caster));
        // A miss leaves the position at the full-range end point.
        class_243 position = blockHit.method_17783() == class_239.class_240.field_1333
                ? end : blockHit.method_17784();

        // Entities are searched only up to the block hit, inside the segment's box grown by one
        // block, with the squared segment length as the distance limit, so nothing behind a wall
        // is picked.
        class_238 searchBox = new class_238(origin, position).method_1014(1.0);
        class_3966 entityHit = class_1675.method_18075(caster, origin, position, searchBox,
                entity -> !entity.method_7325() && entity.method_5805() && entity.method_5863(),
                position.method_1025(origin));
        class_1297 targetEntity = null;
        // An entity hit replaces both the entity and the position, which becomes the hit point on
        // that entity.
        if (entityHit != null) {
            targetEntity = entityHit.method_17782();
            position = entityHit.method_17784();
        }

        // The client's point wins only when it lies within targetValidationTolerance of the
        // server's. With a tolerance of 2, a server point at (10,64,5) and a client point at
        // (11,64,5) are 1 apart, so the client's point is used. The entity always stays the
        // server's pick.
        if (clientTarget != null && clientTarget.method_24802(position, cfg.targetValidationTolerance)) {
            position = clientTarget;
        }
        return new Targeting(position, targetEntity);
    }

    private static void announce(class_1309 caster, SpellContext context, CatastropheResult catastrophe) {
        class_3218 world = context.world();
        double debt = context.manaDebt();
        class_3222 player = context.casterPlayer();

        // A catastrophe plays its sound at the caster for everyone nearby. If it has a
        // description, it also sends the caster a two-coloured chat line.
        if (catastrophe.occurred()) {
            world.method_43128(null, caster.method_23317(), caster.method_23318(), caster.method_23321(),
                    ModSounds.CATASTROPHE, class_3419.field_15248, 1.0F, 1.0F);
            if (player != null && catastrophe.description() != null) {
                player.method_7353(class_2561.method_43473()
                        .method_10852(class_2561.method_43471("message.mo_mana.catastrophe")
                                .method_27692(class_124.field_1079))
                        .method_10852(class_2561.method_43470(" "))
                        .method_10852(catastrophe.description().method_27661()
                                .method_27692(class_124.field_1061)), false);
            }
        } else if (player != null && debt > 0.0) {
            // Without a catastrophe, an indebted player gets an action-bar line with the debt and
            // the catastrophe chance, both rounded to whole numbers: a debt of 12.4 and a chance
            // of 0.153 show as 12 and 15%.
            player.method_7353(class_2561.method_43469("message.mo_mana.in_debt",
                            String.format("%.0f", debt),
                            String.format("%.0f%%", catastrophe.chance() * 100.0))
                    .method_27692(class_124.field_1065), true);
        }

        // Every player caster gets one feedback packet, catastrophe or success, even when no
        // message was shown.
        if (player != null) {
            MoManaNetworking.sendCastFeedback(player, catastrophe.occurred() ? MoManaNetworking.FEEDBACK_CATASTROPHE : MoManaNetworking.FEEDBACK_SUCCESS);
        }
    }
}
