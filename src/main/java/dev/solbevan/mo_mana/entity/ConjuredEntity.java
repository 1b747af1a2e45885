/*
 * A flying summoned mob that keeps its rune id, power and tier in synced tracker data, so both
 * server and client can read them. conjureFrom writes those values and derives size, health, melee
 * damage, speeds and follow range from them, with overrides keyed on the manipulation id path.
 * Each server tick mirrors the summoner and order from SummonedEntity into the tracker, draws a
 * trail and runs family specials: a ranged strike on the current target and, above tier I, a
 * periodic aura on nearby non-friendly spell targets. Rune, power and tier are saved to the entity
 * tag and restored from it, with legacy rune ids migrated on load.
 */
package dev.solbevan.mo_mana.entity;

import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitions;
import dev.solbevan.mo_mana.spell.ManaArcs;
import dev.solbevan.mo_mana.spell.ModDamageTypes;
import dev.solbevan.mo_mana.spell.SpellEffects;
import dev.solbevan.mo_mana.spell.SpellMagnitude;
import dev.solbevan.mo_mana.spell.SpellScaling;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1320;
import net.minecraft.class_1324;
import net.minecraft.class_1331;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1400;
import net.minecraft.class_1407;
import net.minecraft.class_1408;
import net.minecraft.class_1588;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_8103;

import org.jetbrains.annotations.Nullable;

/**
 * A flying conjured minion whose stats and specials follow its rune's manipulation family and tier.
 */
public class ConjuredEntity extends class_1314 {

    /**
     * Tracker keys for the rune id string, the power and the tier ordinal; conjureFrom writes them
     * and rune(), power() and tier() read them back.
     */
    private static final class_2940<String> RUNE = class_2945.method_12791(ConjuredEntity.class, class_2943.field_13326);
    private static final class_2940<Float> POWER = class_2945.method_12791(ConjuredEntity.class, class_2943.field_13320);
    private static final class_2940<Integer> TIER = class_2945.method_12791(ConjuredEntity.class, class_2943.field_13327);
    /** Summoner UUID mirrored into synced data so the client can read it. */
    private static final class_2940<String> SUMMONER =
            class_2945.method_12791(ConjuredEntity.class, class_2943.field_13326);
    /** Last commanded {@link SummonOrder} ordinal, mirrored like {@link #SUMMONER}. */
    private static final class_2940<Integer> ORDER =
            class_2945.method_12791(ConjuredEntity.class, class_2943.field_13327);
    /** Share of the summon's swing that its ranged hits (the project line, the destabilize arc) deal. */
    private static final double RANGED_SHARE = 0.55;

    /**
     * Installs a flight move control and turns off gravity, so the mob hovers and moves through
     * the air instead of walking.
     */
    public ConjuredEntity(class_1299<? extends ConjuredEntity> entityType, class_1937 level) {
        super(entityType, level);
        this.field_6207 = new class_1331(this, 20, true);
        this.method_5875(true);
    }

    /**
     * Base attributes for a freshly spawned minion; conjureFrom later overwrites the base values
     * of most of them from the rune, tier and power.
     */
    public static class_5132.class_5133 createConjuredAttributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 10.0D)
                .method_26868(class_5134.field_23721, 3.0D)
                .method_26868(class_5134.field_23719, 0.3D)
                .method_26868(class_5134.field_23720, 0.6D)
                .method_26868(class_5134.field_23717, 32.0D);
    }

    /**
     * Until conjureFrom or tag loading replaces them, these defaults make the entity read as the
     * PROJECT rune at tier ordinal 0 and power 1, with no summoner and order ordinal 0.
     */
    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(RUNE, RuneDefinitions.PROJECT.id().toString());
        builder.method_56912(POWER, 1.0F);
        builder.method_56912(TIER, 0);
        builder.method_56912(SUMMONER, "");
        builder.method_56912(ORDER, 0);
    }

    /**
     * Server-side tick: mirror {@link SummonedEntity#mo_mana$getSummonerUuid()} and
     * {@link SummonedEntity#mo_mana$getOrder()} into synced data so the client can read
     * them. Only writes when the value actually changed, so we don't spam dirty entries.
     */
    private void syncSummonState() {
        SummonedEntity self = (SummonedEntity) this;

        UUID owner = self.mo_mana$getSummonerUuid();
        // An empty string stands for no summoner.
        String encoded = owner == null ? "" : owner.toString();
        if (!encoded.equals(this.field_6011.method_12789(SUMMONER))) {
            this.field_6011.method_12778(SUMMONER, encoded);
        }

        int order = self.mo_mana$getOrder().ordinal();
        if (order != this.field_6011.method_12789(ORDER)) {
            this.field_6011.method_12778(ORDER, order);
        }
    }

    /**
     * Whether {@code candidate} is this summon's summoner, read from <em>synced data</em> rather
     * than the server-only {@link SummonedEntity} state, so it is usable on both sides.
     */
    public boolean isSummonerUuid(UUID candidate) {
        // The empty check makes an unowned summon match no candidate.
        String encoded = this.field_6011.method_12789(SUMMONER);
        return !encoded.isEmpty() && encoded.equals(candidate.toString());
    }

    /** The summon's last commanded {@link SummonOrder}, read from synced data (client-safe). */
    public SummonOrder trackedOrder() {
        return SummonOrder.byId(this.field_6011.method_12789(ORDER));
    }

    /**
     * Melee attack on the current target, looking at nearby living entities and idle look-around,
     * plus a targeting goal that picks hostile mobs on its own.
     */
    @Override
    protected void method_5959() {
        this.field_6201.method_6277(2, new class_1366(this, 1.0D, true));
        this.field_6201.method_6277(7, new class_1361(this, class_1309.class, 8.0F));
        this.field_6201.method_6277(8, new class_1376(this));
        this.field_6185.method_6277(3, new class_1400<>(this, class_1588.class, true));
    }

    /**
     * Uses a flying navigation so that paths match the flight move control set in the constructor.
     */
    @Override
    protected class_1408 method_5965(class_1937 level) {
        class_1407 navigation = new class_1407(this, level);
        navigation.method_6332(false);
        navigation.method_6354(true);
        navigation.method_6331(true);
        return navigation;
    }

    /**
     * Writes rune, power and tier to tracker data, then sets attribute base values and refills
     * health. The RUNE write must come before the melee line because meleeMultiplier reads the
     * rune back from tracker data. Family cases run after the generic lines and overwrite them: a
     * mobilize rune at power 2 first gets max health 8+2*6=20, then 6+2*4=14 from its own case.
     */
    public void conjureFrom(RuneDefinition rune, ManipulationTier tier, double power) {
        this.field_6011.method_12778(RUNE, rune.id().toString());
        this.field_6011.method_12778(POWER, (float) power);
        this.field_6011.method_12778(TIER, tier.ordinal());
        // Tiers I, II and III give size scales 0.6, 0.9 and 1.3; the switch covers all three
        // tiers.
        double heightScale = switch (tier) {
            case I -> 0.6D;
            case II -> 0.9D;
            case III -> 1.3D;
        };
        class_1324 scale = this.method_5996(class_5134.field_47760);
        if (scale != null) {
            scale.method_6192(heightScale);
        }

        applyScaledAttribute(class_5134.field_23716, 8.0D + power * 6.0D);
        // Melee damage uses the shared summon formula, with a per-family multiplier.
        applyScaledAttribute(class_5134.field_23721, SpellScaling.summonSwing(power, meleeMultiplier()));
        int tierStrength = tier.ordinal();
        switch (rune.manipulation().id().method_12832()) {
            case "project" -> applyScaledAttribute(class_5134.field_23717, 36.0D + tierStrength * 8.0D);
            case "mobilize" -> {
                applyScaledAttribute(class_5134.field_23716, 6.0D + power * 4.0D);
                applyScaledAttribute(class_5134.field_23719, 0.4D + tierStrength * 0.06D);
                applyScaledAttribute(class_5134.field_23720, 0.85D + tierStrength * 0.15D);
            }
            case "ignite" -> applyScaledAttribute(class_5134.field_23719, 0.28D + tierStrength * 0.03D);
            case "destabilize" -> {
                applyScaledAttribute(class_5134.field_23719, 0.34D + tierStrength * 0.05D);
                applyScaledAttribute(class_5134.field_23720, 0.7D + tierStrength * 0.12D);
            }
            case "liquefy" -> applyScaledAttribute(class_5134.field_23719, 0.32D + tierStrength * 0.04D);
            case "condense" -> {
                applyScaledAttribute(class_5134.field_23716, 16.0D + power * 10.0D);
                applyScaledAttribute(class_5134.field_23719, 0.16D + tierStrength * 0.015D);
            }
            case "extract" -> {
                applyScaledAttribute(class_5134.field_23716, 10.0D + power * 7.0D);
                applyScaledAttribute(class_5134.field_23719, 0.22D + tierStrength * 0.02D);
            }
            default -> {
            }
        }
        // Health is set after all max-health writes, so the summon starts full under its final
        // maximum.
        this.method_6033(this.method_6063());
    }

    /**
     * Only the base value changes; an attribute the entity lacks is skipped without error.
     */
    private void applyScaledAttribute(class_6880<class_1320> attribute, double value) {
        class_1324 instance = this.method_5996(attribute);
        if (instance != null) {
            instance.method_6192(value);
        }
    }

    /**
     * Parses the synced id and passes it through migrateLegacy, so ids from older rune sets still
     * resolve; returns null when the string is not a valid identifier, otherwise whatever
     * migrateLegacy returns.
     */
    @Nullable
    public RuneDefinition rune() {
        class_2960 id = class_2960.method_12829(this.field_6011.method_12789(RUNE));
        return id == null ? null : RuneDefinitions.migrateLegacy(id);
    }

    @Nullable
    public ManaManipulation manipulation() {
        RuneDefinition rune = rune();
        return rune == null ? null : rune.manipulation();
    }

    /**
     * Clamps the stored ordinal into the enum's range, so a stray value such as 7 from a tag reads
     * as the last tier and a negative one as the first.
     */
    public ManipulationTier tier() {
        int ordinal = Math.max(0, Math.min(ManipulationTier.values().length - 1, this.field_6011.method_12789(TIER)));
        return ManipulationTier.values()[ordinal];
    }

    public double power() {
        return this.field_6011.method_12789(POWER);
    }

    /**
     * Uses a fixed fallback color when no rune resolves, otherwise the rune's color for this tier.
     */
    public int color() {
        RuneDefinition rune = rune();
        return rune == null ? 0xE86AF0 : rune.color(tier());
    }

    /**
     * The affliction is applied only when the base attack succeeds and only on the server, at
     * strength 1.0 with a unit magnitude for the tier scaled by power; a failed base attack
     * returns false and afflicts nothing.
     */
    @Override
    public boolean method_6121(class_1297 target) {
        if (!super.method_6121(target)) {
            return false;
        }
        ManaManipulation manipulation = manipulation();
        if (manipulation != null && this.method_37908() instanceof class_3218 level) {
            manipulation.afflict(level, this, target, SpellMagnitude.unit(tier()).scaled(power()), 1.0D);
        }
        return true;
    }

    /**
     * Everything after super runs only on the server; client instances read summon state from the
     * mirrored tracker data instead.
     */
    @Override
    public void method_5773() {
        super.method_5773();
        if (!(this.method_37908() instanceof class_3218 level)) return;
        syncSummonState();
        ManaManipulation manipulation = manipulation();
        // Spawns one trail particle every fourth tick, at half the entity's height.
        if (manipulation != null && this.field_6012 % 4 == 0) {
            level.method_14199(manipulation.trailParticle(), this.method_23317(), this.method_23318() + this.method_17682() * 0.5D, this.method_23321(),
                    1, 0.22D, 0.28D, 0.22D, 0.01D);
        }
        if (manipulation != null) {
            tickFamilyBehaviour(level, manipulation);
        }
    }

    /** Melee power relative to family strength-multiplier (condense hits hardest, mobilize weakest). */
    private double meleeMultiplier() {
        // An unresolved rune uses 1.0, as do families not listed, such as project and destabilize.
        RuneDefinition rune = rune();
        if (rune == null) return 1.0D;
        return switch (rune.manipulation().id().method_12832()) {
            case "condense" -> 1.75D;
            case "ignite" -> 1.15D;
            case "extract" -> 0.80D;
            case "liquefy" -> 0.55D;
            case "mobilize" -> 0.50D;
            default -> 1.0D;
        };
    }

    /** Family specials that make conjuries visibly differ instead of just scaling stats. */
    private void tickFamilyBehaviour(class_3218 level, ManaManipulation manipulation) {
        class_1309 target = method_5968();
        int tierStrength = tier().ordinal();
        // The ranged special's interval shrinks with tier: 42 ticks at tier I, 34 at II and 26 at
        // III, so the 14-tick floor is never reached by the three tiers.
        int cooldown = Math.max(14, 42 - tierStrength * 8);

        // 196 is 14 squared, so the special fires only on a living target within 14 blocks, and
        // only on ticks where the entity's age is a multiple of the cooldown.
        if (target != null && target.method_5805() && method_5858(target) <= 196.0D && this.field_6012 % cooldown == 0) {
            // Ranged effects start from 65% of this entity's height.
            class_243 from = method_19538().method_1031(0.0D, method_17682() * 0.65D, 0.0D);
            switch (manipulation.id().method_12832()) {
                case "project" -> {
                    // Project draws a particle line to the target's mid-height, deals the ranged
                    // share of the summon swing, then afflicts at strength 1.0.
                    drawManaLine(level, manipulation, from, target.method_19538().method_1031(0.0D, target.method_17682() * 0.5D, 0.0D));
                    SpellEffects.damage(target, ModDamageTypes.source(level, ModDamageTypes.PROJECT, this),
                            SpellScaling.summonSwing(power(), meleeMultiplier()) * RANGED_SHARE);
                    manipulation.afflict(level, this, target, SpellMagnitude.unit(tier()).scaled(power()), 1.0D);
                }
                // Destabilize hands the same ranged damage and the tier ordinal to
                // ManaArcs.strike.
                case "destabilize" -> ManaArcs.strike(level, this, target,
                        from, SpellScaling.summonSwing(power(), meleeMultiplier()) * RANGED_SHARE, tierStrength);
                // Mobilize passes this entity's position to push, with one value growing by 0.22
                // per point of power and the other by 0.12 per tier step.
                case "mobilize" -> SpellEffects.push(target, method_19538(), 0.65D + power() * 0.22D, 0.35D + tierStrength * 0.12D);
                default -> {
                }
            }
        }

        if (tierStrength == 0 || this.field_6012 % Math.max(12, 28 - tierStrength * 6) != 0) return;
        double radius = 1.5D + tierStrength * 0.8D;
        // Candidates are living, non-spectator spell targets that Summons does not count as
        // friendly, found in the bounding box grown by the radius on every side.
        for (class_1297 nearby : level.method_8333(this, method_5829().method_1014(radius),
                entity -> entity.method_5805() && !entity.method_7325() && SpellEffects.isSpellTarget(entity) && !Summons.isFriendly(this, entity))) {
            switch (manipulation.id().method_12832()) {
                // Aura affliction strength rises with tier: 0.35+0.2*1=0.55 at tier II and 0.75 at
                // tier III.
                case "ignite", "extract", "destabilize", "liquefy", "condense" -> manipulation.afflict(level, this,
                        nearby, SpellMagnitude.unit(tier()).scaled(power()), 0.35D + tierStrength * 0.2D);
                // Mobilize's aura is a weaker push whose first value grows with tier and whose
                // second is fixed at 0.06.
                case "mobilize" -> SpellEffects.push(nearby, method_19538(), 0.18D + tierStrength * 0.12D, 0.06D);
                case "project" -> {
                    // Project gets an aura only at tier III, at a fixed strength of 0.35.
                    if (tierStrength == 2) {
                        manipulation.afflict(level, this, nearby, SpellMagnitude.unit(tier()).scaled(power()), 0.35D);
                    }
                }
                default -> {
                }
            }
        }
    }

    /**
     * Uses two steps per block and at least four steps; the loop includes both ends, so a 10-block
     * line places 21 particles and a 1-block line places 5.
     */
    private static void drawManaLine(class_3218 level, ManaManipulation manipulation, class_243 from, class_243 to) {
        class_243 delta = to.method_1020(from);
        int steps = Math.max(4, (int) Math.ceil(delta.method_1033() * 2.0D));
        for (int i = 0; i <= steps; i++) {
            class_243 point = from.method_1019(delta.method_1021((double) i / steps));
            level.method_14199(manipulation.trailParticle(), point.field_1352, point.field_1351, point.field_1350, 1, 0.03D, 0.03D, 0.03D, 0.0D);
        }
    }

    /**
     * Damage carrying either of these two damage-type tags is ignored before the inherited checks
     * run.
     */
    @Override
    public boolean method_5679(class_1282 source) {
        if (source.method_48789(class_8103.field_42250) || source.method_48789(class_8103.field_42251)) {
            return true;
        }
        return super.method_5679(source);
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    @Override
    protected boolean method_23734() {
        return false;
    }

    /**
     * Saves only the tracker values for rune, power and tier under the Conjured keys.
     */
    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        tag.method_10582("ConjuredRune", this.field_6011.method_12789(RUNE));
        tag.method_10548("ConjuredPower", this.field_6011.method_12789(POWER));
        tag.method_10569("ConjuredTier", this.field_6011.method_12789(TIER));
    }

    /**
     * The rune id is migrated, and falls back to PROJECT if it cannot be resolved. The legacy tier
     * derived from the old id is used only when the tag has no ConjuredTier key, so an explicit
     * ConjuredTier, read last, takes precedence.
     */
    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        if (tag.method_10545("ConjuredRune")) {
            class_2960 oldId = class_2960.method_12829(tag.method_10558("ConjuredRune"));
            RuneDefinition migrated = oldId == null ? null : RuneDefinitions.migrateLegacy(oldId);
            this.field_6011.method_12778(RUNE, migrated == null ? RuneDefinitions.PROJECT.id().toString() : migrated.id().toString());
            if (!tag.method_10545("ConjuredTier") && oldId != null) this.field_6011.method_12778(TIER, RuneDefinitions.legacyTier(oldId).ordinal());
        }
        if (tag.method_10545("ConjuredPower")) {
            this.field_6011.method_12778(POWER, tag.method_10583("ConjuredPower"));
        }
        if (tag.method_10545("ConjuredTier")) {
            this.field_6011.method_12778(TIER, tag.method_10550("ConjuredTier"));
        }
    }
}
