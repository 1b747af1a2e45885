/*
 * Defines a hostile caster whose school is stored as a rune id string in the tracked RUNE value
 * and read back through rune(), with PROJECT as the fallback. During spawn setup a random
 * registered school is chosen once, and robes are applied through WizardRobes. The robed and
 * schoolChosen flags are saved and loaded with the entity, so neither step repeats after a reload.
 * planFor picks a school, form and commitment; showPose broadcasts the matching pose; cast turns a
 * plan into a PreparedSpell for SpellResolver.
 */
package dev.solbevan.mo_mana.entity;

import dev.solbevan.mo_mana.casting.CastStage;
import dev.solbevan.mo_mana.casting.CastingPose;
import dev.solbevan.mo_mana.casting.PreparedSpell;
import dev.solbevan.mo_mana.compat.WizardRobes;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.goal.CastSpellGoal;
import dev.solbevan.mo_mana.entity.goal.KeepDistanceGoal;
import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.form.SpellForms;
import dev.solbevan.mo_mana.mana.ManaAttributes;
import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.manipulation.TierThresholds;
import dev.solbevan.mo_mana.network.MoManaNetworking;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitionRegistry;
import dev.solbevan.mo_mana.rune.RuneDefinitions;
import dev.solbevan.mo_mana.spell.SpellResolver;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1266;
import net.minecraft.class_1299;
import net.minecraft.class_1315;
import net.minecraft.class_1320;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_6880;

import org.jetbrains.annotations.Nullable;

/**
 * A hostile magic user that casts the same {@link PreparedSpell}s the player does, through the same
 * {@link SpellResolver}.
 * <p>
 * Its {@link #rune()} is its favoured school: it decides the robes it wears and which school it reaches for most.
 */
public class WizardEntity extends class_1588 {
    /**
     * Holds the id string rather than the definition, so rune() looks the definition up again on
     * each call.
     */
    private static final class_2940<String> RUNE = class_2945.method_12791(
            WizardEntity.class,
            class_2943.field_13326
    );
    /**
     * Set only when WizardRobes.dress returns true. setRune clears it so the wizard is dressed
     * again for the new school, and it is persisted as Robed.
     */
    private boolean robed;
    /**
     * Set after the spawn-time pick or when a saved Rune is loaded, so a reloaded wizard keeps its
     * school instead of rolling a new one.
     */
    private boolean schoolChosen;

    public WizardEntity(class_1299<? extends WizardEntity> type, class_1937 level) {
        super(type, level);
    }

    /**
     * The config's maxMana and manaRegenPerSecond are read when this builder is called, so later
     * config edits do not change the values it already returned.
     */
    public static class_5132.class_5133 createWizardAttributes() {
        class_5132.class_5133 builder = class_1588.method_26918()
                .method_26868(class_5134.field_23716, 24.0)
                .method_26868(class_5134.field_23719, 0.28)
                .method_26868(class_5134.field_23717, 32.0)
                .method_26868(class_5134.field_23721, 2.0)
                .method_26868(ManaAttributes.maxMana(), MoManaConfig.get().wizard.maxMana)
                .method_26868(ManaAttributes.manaRegen(), MoManaConfig.get().wizard.manaRegenPerSecond)
                .method_26867(ManaAttributes.maxManaDebt())
                .method_26867(ManaAttributes.manaEfficiency())
                .method_26867(ManaAttributes.catastropheResistance());
        // Every school's spell power attribute, so casts from any school can be scaled.
        for (class_6880<class_1320> attribute : ManaAttributes.spellPowerAttributes()) {
            builder.method_26867(attribute);
        }
        return builder;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // Defaults to the PROJECT id, so a wizard that never gets setRune still resolves to a
        // school.
        builder.method_56912(RUNE, RuneDefinitions.PROJECT.id().toString());
    }

    @Override
    protected void method_5959() {
        // Casting sits at priority 1 and keeping distance at 2, both ahead of the idle goals at 6
        // to 8.
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(1, new CastSpellGoal(this));
        this.field_6201.method_6277(2, new KeepDistanceGoal(this));
        this.field_6201.method_6277(6, new class_1394(this, 0.8));
        this.field_6201.method_6277(7, new class_1361(this, class_1657.class, 12.0F));
        this.field_6201.method_6277(8, new class_1376(this));
        this.field_6185.method_6277(1, new class_1399(this));
        this.field_6185.method_6277(2, new class_1400<>(this, class_1657.class, true));
    }

    public RuneDefinition rune() {
        RuneDefinition rune = RuneDefinitionRegistry.get(class_2960.method_12829(this.field_6011.method_12789(RUNE)));
        // An id that no longer matches a registered definition falls back to PROJECT rather than
        // returning null.
        return rune == null ? RuneDefinitions.PROJECT : rune;
    }

    /** The manipulation behind the wizard's rune. */
    public ManaManipulation manipulation() {
        return rune().manipulation();
    }

    public void setRune(RuneDefinition rune) {
        // Writes the new id, then clears robed so that dressIfNeeded dresses the wizard for the
        // new school's manipulation.
        this.field_6011.method_12778(RUNE, rune.id().toString());
        this.robed = false;
        this.dressIfNeeded();
    }

    /**
     * What will be cast.
     *
     * @param rune       the school the spell is cast from
     * @param form       chosen by range
     * @param commitment how much mana is committed to the cast
     * @param favoured   whether the rune is the wizard's own school
     */
    public record SpellPlan(RuneDefinition rune, SpellForm form, double commitment, boolean favoured) {}

    /** Pick a school, a form and a commitment for a cast at the given distance. */
    public SpellPlan planFor(double distanceFromEnemy) {
        MoManaConfig.Wizard cfg = MoManaConfig.get().wizard;
        // A random draw below favouredSchoolChance keeps the wizard's own rune; otherwise
        // otherSchool supplies a different one along with the off-school fraction.
        boolean favoured = this.field_5974.method_43058() < cfg.favouredSchoolChance;
        RuneDefinition rune = favoured ? rune() : otherSchool();
        double fraction = favoured ? cfg.favouredCommitmentFraction : cfg.offSchoolCommitmentFraction;
        // The school's share of max mana, capped by what current mana can start and by the castable maximum.
        ManaData mana = ManaManager.of(this); double desired = mana.getMaxMana() * fraction;
        // The divisor is floored at 0.05, so a fraction of zero cannot divide by zero; it caps the
        // commitment at 20 times current mana.
        double cap = mana.getCurrentMana() / Math.max(0.05, cfg.castAboveCommitmentFraction);
        // Example: max 100, fraction 0.4, current 30, castAboveCommitmentFraction 0.5, castable 50
        // gives desired 40, cap 60, commitment 40. With current 10, the cap drops to 20 and the
        // commitment becomes 20.
        double commitment = Math.min(desired, Math.min(cap, mana.getMaximumCastableMana()));
        return new SpellPlan(rune, formFor(distanceFromEnemy), commitment, favoured);
    }

    /**
     * The smallest commitment worth starting: the tier-one threshold.
     */
    public double minimumCommitment() { ManaData mana = ManaManager.of(this); return TierThresholds.of(mana.getMaxMana(), mana.getManaEfficiency()).tierOne(); }
    private RuneDefinition otherSchool() {
        List<RuneDefinition> others = new ArrayList<>(RuneDefinitionRegistry.all());
        // Removes the wizard's own rune by identity. If that rune is not in the registry, for
        // example the PROJECT fallback, nothing is removed.
        others.removeIf(rune -> rune == rune());
        // When the wizard's own rune is the only one registered, the list is empty and that rune
        // is returned. An off-school plan then uses the favoured rune but still carries
        // favoured=false and the off-school fraction.
        return others.isEmpty() ? rune() : others.get(this.field_5974.method_43048(others.size()));
    }

    public ManipulationTier tierFor(double commitment) {
        // Uses the same thresholds as minimumCommitment, built from max mana and efficiency.
        // showPose uses it to set the tier shown in the pose.
        ManaData mana = ManaManager.of(this); return TierThresholds.of(mana.getMaxMana(), mana.getManaEfficiency()).tierFor(commitment);
    }

    /** The commitment of a cast from the favoured school. */
    public double favouredCommitment() { return ManaManager.of(this).getMaxMana() * MoManaConfig.get().wizard.favouredCommitmentFraction; }

    public SpellResolver.Outcome cast(SpellPlan plan) {
        // The plan's rune, form and commitment pass through unchanged, together with the level's
        // method_8510 value; resolve receives null as its third argument.
        PreparedSpell spell = new PreparedSpell(plan.rune(), plan.form(), plan.commitment(), this.method_37908().method_8510());
        return SpellResolver.resolve(this, spell, null);
    }

    /**
     * Chosen by range: Nova up close, Blast at middle range, Projectile beyond.
     */
    public SpellForm formFor(double distanceFromEnemy) {
        MoManaConfig.Wizard cfg = MoManaConfig.get().wizard;
        // Checked in order, and a distance equal to a range counts as inside it. With novaRange 4
        // and blastRange 10: 3 gives Nova, 7 gives Blast, 12 gives Projectile. If novaRange is at
        // least blastRange, Blast is never chosen.
        if (distanceFromEnemy <= cfg.novaRange) return SpellForms.NOVA;
        if (distanceFromEnemy <= cfg.blastRange) return SpellForms.BLAST;
        return SpellForms.PROJECTILE;
    }

    /** Broadcasts the casting pose for the plan, or clears it when there is none. */
    public void showPose(@Nullable SpellPlan plan) {
        // A pose is always at the DRAWING_MANIPULATION stage and carries the rune id, the tier its
        // commitment reaches, and this entity's method_5628 value.
        CastingPose pose = plan == null ? CastingPose.NONE : new CastingPose(
                CastStage.DRAWING_MANIPULATION, false, plan.rune().id(),
                tierFor(plan.commitment()), this.method_5628());
        MoManaNetworking.broadcastPose(this, pose);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!this.method_37908().field_9236) {
            // Runs after the superclass tick, and only when the level's field_9236 flag is false.
            ManaManager.of(this).tick(false);
        }
    }

    @Override
    @Nullable
    public class_1315 method_5943(class_5425 level, class_1266 difficulty, class_3730 reason, @Nullable class_1315 spawnData) {
        class_1315 data = super.method_5943(level, difficulty, reason, spawnData);
        // A wizard loaded with a Rune tag already has schoolChosen set, so its school is not
        // overwritten here. An empty registry keeps the PROJECT default but still marks the choice
        // as made.
        if (!this.schoolChosen) {
            List<RuneDefinition> schools = new ArrayList<>(RuneDefinitionRegistry.all());
            if (!schools.isEmpty()) {
                setRune(schools.get(this.field_5974.method_43048(schools.size())));
            }
            schoolChosen = true;
        }
        // Also runs when setRune was skipped, because of an empty registry or a school chosen
        // earlier, so the wizard can still be dressed.
        dressIfNeeded();
        return data;
    }

    private void dressIfNeeded() {
        // If dress returned false, robed stays false and a later call tries again.
        if (this.robed || this.method_37908().field_9236) {
            return;
        }
        this.robed = WizardRobes.dress(this, manipulation());
    }

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        // The rune is saved as the raw id string taken straight from the tracked value.
        tag.method_10582("Rune", this.field_6011.method_12789(RUNE));
        tag.method_10556("Robed", this.robed);
        tag.method_10556("SchoolChosen", this.schoolChosen);
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // A saved Rune counts as a chosen school even when SchoolChosen is false or absent. The |=
        // below can never clear a flag already set here.
        if (tag.method_10545("Rune")) {
            this.field_6011.method_12778(RUNE, tag.method_10558("Rune"));
            this.schoolChosen = true;
        }
        // A restored true value stops dressIfNeeded from dressing the wizard again after a reload.
        this.robed = tag.method_10577("Robed");
        this.schoolChosen |= tag.method_10577("SchoolChosen");
    }
}
