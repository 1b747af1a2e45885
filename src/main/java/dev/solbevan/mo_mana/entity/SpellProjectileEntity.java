package dev.solbevan.mo_mana.entity;

import dev.solbevan.mo_mana.casting.SpellComposition;
import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.form.SpellFormRegistry;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitionRegistry;
import dev.solbevan.mo_mana.sound.SpellSounds;
import dev.solbevan.mo_mana.spell.CracklingLance;
import dev.solbevan.mo_mana.spell.SpellEffects;
import dev.solbevan.mo_mana.spell.SpellMagnitude;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * A fired spell: it carries its composition until it hits something, then lands the manipulation's
 * effect there. The same entity is the Annihilator beam, the crackling lance, the tidal wave and
 * the bolt that carries its caster, each switched on by its setter.
 */
public class SpellProjectileEntity extends class_1676 {

    /**
     * Rune, tier and power live in synced data so the renderer can read them, as for
     * ConjuredEntity; so does every shape the renderer draws.
     */
    private static final class_2940<String> RUNE = class_2945.method_12791(SpellProjectileEntity.class, class_2943.field_13326);
    /**
     * Several ids share a type but are separate slots; each getter must read its own key.
     */
    private static final class_2940<Integer> TIER = class_2945.method_12791(SpellProjectileEntity.class, class_2943.field_13327);
    private static final class_2940<Float> POWER = class_2945.method_12791(SpellProjectileEntity.class, class_2943.field_13320);
    private static final class_2940<Boolean> ANNIHILATOR = class_2945.method_12791(SpellProjectileEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> CRACKLING = class_2945.method_12791(SpellProjectileEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> EMBEDDED = class_2945.method_12791(SpellProjectileEntity.class, class_2943.field_13323);
    /** Width of a tidal wave; zero for every other shape. */
    private static final class_2940<Float> WAVE_WIDTH = class_2945.method_12791(SpellProjectileEntity.class, class_2943.field_13320);
    private static final class_2940<Vector3f> FACING = class_2945.method_12791(SpellProjectileEntity.class, class_2943.field_42237);
    /** How far a spent beam or a struck lance reaches. */
    private static final class_2940<Float> LENGTH = class_2945.method_12791(SpellProjectileEntity.class, class_2943.field_13320);
    private static final class_2940<Integer> SEED = class_2945.method_12791(SpellProjectileEntity.class, class_2943.field_13327);
    /** The age at which a beam or lance was spent, or -1 while it is live. */
    private static final class_2940<Integer> SPENT_AT = class_2945.method_12791(SpellProjectileEntity.class, class_2943.field_13327);

    /** Ticks a spent beam or a struck lance stays so it can fade; the lance's whole life after its strike. */
    private static final int FADE_TICKS = 10;
    /** How far a crackling lance reaches when nothing stops it, the length the renderer falls back to. */
    private static final double LANCE_REACH = 40.0D;
    private static final double HOMING_RANGE = 16.0D;
    /** Share of the heading turned toward the target each tick. */
    private static final double HOMING_TURN = 0.2D;

    @Nullable
    private SpellComposition composition;
    private double radius;
    private double gravity;
    /**
     * Eight seconds at 20 ticks a second, until configure sets it.
     */
    private int lifetime = 160;
    private int pierce;
    private boolean homing;
    private float explosionPower;
    private boolean impaling;
    private boolean carriesCaster;
    private boolean meteor;
    /** Entities already struck, so a piercing bolt or a wave never strikes one twice. */
    private final Set<Integer> struck = new HashSet<>();
    @Nullable
    private class_1297 pinned;
    private class_243 pinnedAt = class_243.field_1353;
    private int pinTicks;

    public SpellProjectileEntity(class_1299<? extends SpellProjectileEntity> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // An empty rune means no manipulation yet; the renderer draws that as project.
        builder.method_56912(RUNE, "");
        builder.method_56912(TIER, 0);
        builder.method_56912(POWER, 0.0F);
        builder.method_56912(ANNIHILATOR, false);
        builder.method_56912(CRACKLING, false);
        builder.method_56912(EMBEDDED, false);
        builder.method_56912(WAVE_WIDTH, 0.0F);
        builder.method_56912(FACING, new Vector3f());
        builder.method_56912(LENGTH, 0.0F);
        builder.method_56912(SEED, 0);
        // -1 marks a live bolt; fade() and isAnnihilatorSpent() read any value of 0 or more as
        // spent.
        builder.method_56912(SPENT_AT, -1);
    }

    // --- Configuration (server) -------------------------------------------------------------

    /**
     * The spell it carries, its damage power, impact radius, gravity per tick and the ticks after
     * which it is discarded. The setters below run after this, so they can override it.
     */
    public void configure(SpellComposition composition, double power, double radius, double gravity, int lifetimeTicks) {
        this.composition = composition;
        this.field_6011.method_12778(RUNE, composition.manipulationRune().id().toString());
        // Synced and saved as an ordinal, so reordering ManipulationTier changes the tiers read
        // back.
        this.field_6011.method_12778(TIER, composition.tier().ordinal());
        this.field_6011.method_12778(POWER, (float) power);
        this.radius = radius;
        this.gravity = gravity;
        this.lifetime = lifetimeTicks;
    }

    public void setImpactRadius(double radius) {
        this.radius = radius;
    }

    /** How many entities it passes through before one stops it. */
    public void setPierce(int pierce) {
        this.pierce = pierce;
    }

    public void setHoming(boolean homing) {
        this.homing = homing;
    }

    /** An explosion on impact; 0 is none. */
    public void setExplosionPower(float explosionPower) {
        this.explosionPower = explosionPower;
    }

    public void setImpaling(boolean impaling) {
        this.impaling = impaling;
    }

    public void setAnnihilator(boolean annihilator) {
        this.field_6011.method_12778(ANNIHILATOR, annihilator);
    }

    public void setAnnihilatorDirection(class_243 direction) {
        // The beam's direction shares FACING with the lance and the wave.
        setFacing(direction);
    }

    /** The lance strikes along {@code direction}; {@code seed} grows its branches, here and in the renderer. */
    public void setCracklingLance(class_243 direction, int seed) {
        this.field_6011.method_12778(CRACKLING, true);
        this.field_6011.method_12778(SEED, seed);
        setFacing(direction);
    }

    public void setWave(double width) {
        this.field_6011.method_12778(WAVE_WIDTH, (float) width);
    }

    public void setFacing(class_243 facing) {
        // Stored as floats, so facing() reads back a float-rounded copy.
        this.field_6011.method_12778(FACING, facing.method_46409());
    }

    public void setCarriesCaster(boolean carriesCaster) {
        this.carriesCaster = carriesCaster;
    }

    public void setMeteor(boolean meteor) {
        this.meteor = meteor;
    }

    // --- Synced state (both sides) ------------------------------------------------------------

    public boolean isAnnihilator() {
        return this.field_6011.method_12789(ANNIHILATOR);
    }

    public boolean isCracklingLance() {
        return this.field_6011.method_12789(CRACKLING);
    }

    public boolean isEmbedded() {
        return this.field_6011.method_12789(EMBEDDED);
    }

    public boolean isWave() {
        // Setting a width of 0 switches the wave off.
        return waveWidth() > 0.0F;
    }

    public class_243 facing() {
        return new class_243(this.field_6011.method_12789(FACING));
    }

    @Nullable
    public RuneDefinition rune() {
        return RuneDefinitionRegistry.get(class_2960.method_12829(this.field_6011.method_12789(RUNE)));
    }

    @Nullable
    public ManaManipulation manipulation() {
        RuneDefinition rune = rune();
        return rune == null ? null : rune.manipulation();
    }

    public int color() {
        RuneDefinition rune = rune();
        // Falls back to the same magenta as a conjured minion without a rune.
        return rune == null ? 0xE86AF0 : rune.color(tier());
    }

    public ManipulationTier tier() {
        // An ordinal outside ManipulationTier throws here.
        return ManipulationTier.values()[this.field_6011.method_12789(TIER)];
    }

    public double power() {
        return this.field_6011.method_12789(POWER);
    }

    public float waveWidth() {
        return this.field_6011.method_12789(WAVE_WIDTH);
    }

    public boolean isAnnihilatorSpent() {
        return this.field_6011.method_12789(SPENT_AT) >= 0;
    }

    public float annihilatorBeamLength() {
        return this.field_6011.method_12789(LENGTH);
    }

    public float annihilatorBeamAlpha(float tickDelta) {
        return fade(tickDelta);
    }

    public float cracklingAlpha(float tickDelta) {
        return fade(tickDelta);
    }

    /** Zero until the lance has struck; the renderer then draws its fallback length. */
    public float cracklingLength() {
        return this.field_6011.method_12789(LENGTH);
    }

    public int cracklingSeed() {
        return this.field_6011.method_12789(SEED);
    }

    private float fade(float tickDelta) {
        int spentAt = this.field_6011.method_12789(SPENT_AT);
        // Full while live, then gone over FADE_TICKS from the tick it was spent.
        return spentAt < 0 ? 1.0F : 1.0F - (this.field_6012 + tickDelta - spentAt) / FADE_TICKS;
    }

    // --- Flight (server) -----------------------------------------------------------------------

    @Override
    public void method_5773() {
        super.method_5773();
        // Flight, hits and fading are decided on the server; the client draws from synced data.
        if (!(this.method_37908() instanceof class_3218 world)) return;
        int spentAt = this.field_6011.method_12789(SPENT_AT);
        if (spentAt >= 0) {
            if (this.field_6012 >= spentAt + FADE_TICKS) this.method_31472();
            return;
        }
        // An embedded bolt ignores its lifetime and ends only when its pin ticks run out.
        if (isEmbedded()) {
            holdPinned();
            return;
        }
        // A bolt without a spell (one whose rune or form is gone after a reload) cannot land.
        if (composition == null || this.field_6012 > lifetime) {
            this.method_31472();
            return;
        }
        // The lance skips homing, the wave sweep and the hit scan; it strikes on its first live
        // tick and is spent at once.
        if (isCracklingLance()) {
            strikeLance(world);
            return;
        }
        // Steering comes before the hit scan, so the scan follows the turned heading.
        if (homing) steer(world);
        if (isWave()) sweep(world);
        // Every entity met this tick is struck before the bolt moves on, so a piercing bolt, and the
        // Annihilator crossing its whole reach in one tick, strike each one along the way.
        class_239 hit;
        // Each entity hit joins struck and can no longer be a candidate, so every pass finds the
        // next one; a block hit or a miss ends the loop.
        do {
            hit = class_1675.method_49997(this, this::method_26958);
            if (hit.method_17783() != class_239.class_240.field_1333) this.method_7488(hit);
        } while (hit instanceof class_3966 && inFlight());
        // The hit may have discarded, embedded or spent the bolt.
        if (!inFlight()) return;
        class_243 velocity = this.method_18798();
        if (isAnnihilator()) {
            // Nothing stopped the beam: it ran its whole reach.
            spend(velocity.method_1033());
            return;
        }
        // Gravity is applied after the move, so the first tick flies at the launch velocity.
        this.method_33574(this.method_19538().method_1019(velocity));
        composition.manipulation().spawnTrail(world, this.method_19538(), power());
        if (carriesCaster && this.method_24921() != null) {
            // The caster is swept along at the bolt's speed, as by a blast, and falls from nowhere.
            class_1297 caster = this.method_24921();
            caster.method_18799(velocity);
            // Marks the caster's velocity as changed so the new speed is sent to its client.
            caster.field_6037 = true;
            caster.field_6017 = 0.0F;
        }
        this.method_18799(velocity.method_1023(0.0D, gravity, 0.0D));
    }

    private boolean inFlight() {
        return !this.method_31481() && !isEmbedded() && !isAnnihilatorSpent();
    }

    @Override
    protected boolean method_26958(class_1297 entity) {
        // A wave sweeps what it meets and a meteor falls through to its target, so only blocks stop
        // them. The caster and whatever was already struck are never hit.
        return super.method_26958(entity) && !isWave() && !meteor && entity != this.method_24921()
                && !struck.contains(entity.method_5628());
    }

    /** Turns part of the heading toward the nearest living target ahead, keeping the speed. */
    private void steer(class_3218 world) {
        class_243 velocity = this.method_18798();
        double speed = velocity.method_1033();
        // A near-zero velocity cannot be normalised into a heading.
        if (speed < 1.0E-4D) return;
        class_243 at = this.method_19538();
        class_1297 owner = this.method_24921();
        class_1309 target = null;
        for (class_1309 candidate : world.method_8390(class_1309.class, this.method_5829().method_1014(HOMING_RANGE),
                entity -> entity != owner && entity.method_5805() && !entity.method_7325()
                        && !struck.contains(entity.method_5628()) && !Summons.isFriendly(entity, owner)
                        && entity.method_19538().method_1020(at).method_1026(velocity) > 0.0D)) {
            if (target == null || candidate.method_5858(this) < target.method_5858(this)) target = candidate;
        }
        if (target == null) return;
        class_243 toward = target.method_5829().method_1005().method_1020(at).method_1029();
        // 80% of the old heading plus 20% toward the target, normalised, then scaled back to the
        // old speed.
        this.method_18799(velocity.method_1029().method_1021(1.0D - HOMING_TURN)
                .method_1019(toward.method_1021(HOMING_TURN)).method_1029().method_1021(speed));
    }

    /** The wave's wall: whatever stands within its width at its front is caught, once. */
    private void sweep(class_3218 world) {
        class_243 at = this.method_19538();
        class_243 face = facing();
        // Entities are searched one block beyond half the width.
        double half = waveWidth() / 2.0D;
        SpellContext context = context(at, null);
        for (class_1297 entity : SpellEffects.entitiesAround(world, context.caster(), at, half + 1.0D)) {
            class_243 offset = entity.method_19538().method_1020(at);
            // The entity counts as at the front from half a block behind to one block ahead.
            double along = offset.method_1026(face);
            // Distance across the horizontal facing.
            double across = Math.abs(offset.field_1352 * face.field_1350 - offset.field_1350 * face.field_1352);
            // struck.add is true only the first time, so each entity is caught once per wave.
            if (entity != this && along > -0.5D && along < 1.0D && across <= half && struck.add(entity.method_5628())) {
                composition.manipulation().affectEntity(context, entity, power(), 1.0D);
            }
        }
    }

    // --- Impact (server) -----------------------------------------------------------------------

    @Override
    protected void method_7454(class_3966 hit) {
        class_1297 target = hit.method_17782();
        class_243 at = hit.method_17784();
        // The Annihilator weakens with distance from the bolt's position to the hit.
        double intensity = isAnnihilator() ? beamShare(at.method_1022(this.method_19538())) : 1.0D;
        struck.add(target.method_5628());
        // The count includes this hit: with a pierce of 2 the first two entities are passed
        // through and the third stops the bolt; a pierce of 0 stops at the first.
        if (struck.size() <= pierce) {
            // Passed through: the entity takes the hit and the bolt flies on.
            composition.manipulation().affectEntity(context(at, target), target, power(), intensity);
            return;
        }
        impact(at, target, intensity);
        stop(at, target);
    }

    @Override
    protected void method_24920(class_3965 hit) {
        impact(hit.method_17784(), null, 1.0D);
        stop(hit.method_17784(), null);
    }

    /**
     * The Annihilator's strength at a distance: full up to the falloff start, then down to the
     * smallest share at the end of its reach.
     */
    private double beamShare(double distance) {
        MoManaConfig.Scaling cfg = MoManaConfig.get().scaling;
        double start = cfg.annihilatorFalloffStartBlocks;
        // The beam crosses its whole reach in one tick, so its speed is its reach.
        double reach = this.method_18798().method_1033();
        // A reach at or inside the falloff start would divide by zero or less below.
        if (distance <= start || reach <= start) return 1.0D;
        double minShare = Math.max(0.0D, Math.min(1.0D, cfg.annihilatorFalloffMinShare));
        // Start 10, reach 30, smallest share 0.25, distance 20: 1 - 0.75 * 0.5 = 0.625.
        return 1.0D - (1.0D - minShare) * Math.min(1.0D, (distance - start) / (reach - start));
    }

    /** The struck entity in full, the rest of the radius by falloff, then the manipulation's impact on the world. */
    private void impact(class_243 at, @Nullable class_1297 target, double intensity) {
        // Impacts come only from the server tick.
        class_3218 world = (class_3218) this.method_37908();
        SpellContext context = context(at, target);
        ManaManipulation manipulation = composition.manipulation();
        if (target != null) {
            manipulation.affectEntity(context, target, power(), intensity);
        }
        for (class_1297 entity : SpellEffects.entitiesAround(world, context.caster(), at, radius)) {
            // The struck entity already took the full hit above and is kept out of the falloff
            // pass.
            if (entity != target && entity != this) {
                manipulation.affectEntity(context, entity, power(), SpellEffects.falloff(at, entity, radius));
            }
        }
        manipulation.affectProjectileImpact(context, this, at, radius, power());
        manipulation.spawnImpact(context, at, radius, power());
        SpellSounds.impact(world, at, manipulation, tier());
        if (explosionPower > 0.0F) {
            // One config switch decides for every spell explosion whether blocks are destroyed.
            world.method_8437(this, at.field_1352, at.field_1351, at.field_1350, explosionPower,
                    MoManaConfig.get().scaling.spellExplosionsBreakBlocks
                            ? class_1937.class_7867.field_40890 : class_1937.class_7867.field_40888);
        }
    }

    /** Ends the flight where it struck: a beam is spent, an impaling bolt embeds, any other is gone. */
    private void stop(class_243 at, @Nullable class_1297 target) {
        if (isAnnihilator()) {
            spend(at.method_1022(this.method_19538()));
        } else if (impaling && (target == null || !target.method_5864().method_20210(ModEntityTags.CANNOT_BE_IMPALED))) {
            // Embeds where it struck and pins a struck body for as long as a dripstone spike does.
            setFacing(this.method_18798().method_1029());
            this.field_6011.method_12778(EMBEDDED, true);
            this.method_33574(at);
            this.method_18799(class_243.field_1353);
            pinned = target;
            // A pinned body is held at its own position, not at the hit point.
            pinnedAt = target == null ? at : target.method_19538();
            pinTicks = MoManaConfig.get().dripstone.impalePinTicks;
        } else {
            this.method_31472();
        }
    }

    private void holdPinned() {
        // A body that dies is let go, but the bolt still waits out its pin ticks.
        if (pinned != null && pinned.method_5805()) {
            pinned.method_33574(pinnedAt);
            pinned.method_18799(class_243.field_1353);
            pinned.field_6037 = true;
        }
        // Zero or fewer pin ticks from the config discard the bolt on its first embedded tick.
        if (--pinTicks <= 0) this.method_31472();
    }

    /** A beam or lance keeps the length it reached and stays a few ticks to fade. */
    private void spend(double length) {
        this.field_6011.method_12778(LENGTH, (float) length);
        this.field_6011.method_12778(SPENT_AT, this.field_6012);
        // Stopped, so nothing moves while it fades; context() then falls back to the synced
        // facing.
        this.method_18799(class_243.field_1353);
    }

    /**
     * The crackling lance strikes its whole length at once: what the shaft covers takes the hit in
     * full, what only a branch or fork covers takes its share.
     */
    private void strikeLance(class_3218 world) {
        class_243 start = this.method_19538();
        class_243 axis = facing();
        // Only blocks stop the ray; a miss ends at the full reach.
        class_239 block = world.method_17742(new class_3959(start, start.method_1019(axis.method_1021(LANCE_REACH)),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
        class_243 end = block.method_17784();
        double length = start.method_1022(end);
        // The same seed and power the renderer grows its lance from.
        List<CracklingLance.Branch> branches = CracklingLance.branches(axis, length, cracklingSeed(), power());
        SpellContext context = context(end, null);
        // The box is widened by the branches' sideways reach, so entities only a branch touches
        // are found.
        class_238 reach = new class_238(start, end).method_1014(CracklingLance.lateralReach(length, branches));
        for (class_1297 entity : world.method_8333(this, reach, entity -> entity.method_5805() && !entity.method_7325()
                && SpellEffects.isSpellTarget(entity) && entity != context.caster())) {
            double share = CracklingLance.share(axis, length, branches, entity.method_5829().method_1005().method_1020(start));
            if (share > 0.0D) {
                composition.manipulation().affectEntity(context, entity, power(), share);
            }
        }
        // The world impact lands only where a block stopped the lance.
        if (block.method_17783() != class_239.class_240.field_1333) {
            impact(end, null, 1.0D);
        }
        spend(length);
    }

    /** Rebuilds the spell's context at an impact, from its composition, its owner and its flight. */
    private SpellContext context(class_243 at, @Nullable class_1297 target) {
        class_3218 world = (class_3218) this.method_37908();
        class_243 velocity = this.method_18798();
        // The mana was spent at the cast, so the impact draws nothing more.
        return new SpellContext(world, this.method_24921() instanceof class_1309 caster ? caster : null, composition,
                this.method_19538(), velocity.method_1027() < 1.0E-6D ? facing() : velocity.method_1029(), at, target,
                0.0D, 0.0D, SpellMagnitude.fromDamage(power(), composition.manipulation(), tier()), world.method_8510());
    }

    // --- Saving --------------------------------------------------------------------------------

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        // Without a composition no rune or form is saved, so loading skips configure and the next
        // tick discards the bolt.
        if (composition != null) {
            nbt.method_10582("Rune", composition.manipulationRune().id().toString());
            nbt.method_10582("Form", composition.form().id().toString());
            nbt.method_10549("Mana", composition.committedMana());
        }
        nbt.method_10569("Tier", this.field_6011.method_12789(TIER));
        nbt.method_10548("Power", this.field_6011.method_12789(POWER));
        nbt.method_10549("Radius", radius);
        nbt.method_10549("Gravity", gravity);
        nbt.method_10569("Lifetime", lifetime);
        nbt.method_10569("Pierce", pierce);
        nbt.method_10548("Explosion", explosionPower);
        nbt.method_10556("Homing", homing);
        nbt.method_10556("Impaling", impaling);
        nbt.method_10556("Meteor", meteor);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        RuneDefinition rune = RuneDefinitionRegistry.get(class_2960.method_12829(nbt.method_10558("Rune")));
        SpellForm form = SpellFormRegistry.get(class_2960.method_12829(nbt.method_10558("Form")));
        if (rune != null && form != null) {
            // configure rewrites the synced rune, tier and power along with radius, gravity and
            // lifetime; the fields read below it are not touched by configure.
            configure(new SpellComposition(rune, form, nbt.method_10574("Mana"), ManipulationTier.values()[nbt.method_10550("Tier")]),
                    nbt.method_10583("Power"), nbt.method_10574("Radius"), nbt.method_10574("Gravity"), nbt.method_10550("Lifetime"));
        }
        pierce = nbt.method_10550("Pierce");
        explosionPower = nbt.method_10583("Explosion");
        homing = nbt.method_10577("Homing");
        impaling = nbt.method_10577("Impaling");
        meteor = nbt.method_10577("Meteor");
    }
}
