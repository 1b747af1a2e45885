package dev.solbevan.mo_mana.mixin;

import dev.solbevan.mo_mana.effect.ManaAfflicted;
import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaHolder;
import dev.solbevan.mo_mana.spell.ModDamageTypes;
import dev.solbevan.mo_mana.spell.SpellEffects;
import dev.solbevan.mo_mana.spell.SpellScaling;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mana on every living entity: the mana data, saved with the entity, plus the mana afflictions
 * and the momentum slam mark it carries.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityMixin implements ManaHolder, ManaAfflicted {

    /**
     * Null until the first call to the getter, which creates it.
     */
    @Unique
    private ManaData mo_mana$manaData;

    /** Remaining ticks and severity per manipulation id. */
    @Unique
    private final Map<class_2960, int[]> mo_mana$afflictions = new HashMap<>();

    /** Ticks left in which a landing still slams; 0 when unmarked. */
    @Unique
    private int mo_mana$slamTicks;

    @Unique
    @Nullable
    private UUID mo_mana$slamAttacker;

    @Unique
    private double mo_mana$slamMultiplier = 1.0;

    @Override
    public ManaData mo_mana$getManaData() {
        if (mo_mana$manaData == null) {
            mo_mana$manaData = new ManaData((class_1309) (Object) this);
        }
        return mo_mana$manaData;
    }

    @Override
    public void mo_mana$applyAffliction(class_2960 manipulationId, int durationTicks, int severity) {
        // A second stamp of the same manipulation keeps the longer time and the harder bite.
        int[] affliction = mo_mana$afflictions.computeIfAbsent(manipulationId, id -> new int[2]);
        affliction[0] = Math.max(affliction[0], durationTicks);
        affliction[1] = Math.max(affliction[1], severity);
    }

    @Override
    public void mo_mana$markSlam(int durationTicks, @Nullable UUID attackerUuid, double multiplier) {
        // A new mark replaces the old one outright, unlike afflictions, which keep the larger
        // values.
        mo_mana$slamTicks = durationTicks;
        mo_mana$slamAttacker = attackerUuid;
        mo_mana$slamMultiplier = multiplier;
    }

    @Inject(method = "method_5773()V", at = @At("TAIL"))
    private void mo_mana$tickAfflictions(CallbackInfo ci) {
        // The count drops before the test, so an affliction stamped with 1 tick, or with 0 or
        // fewer, is removed on the next tick.
        mo_mana$afflictions.values().removeIf(affliction -> --affliction[0] <= 0);
        if (mo_mana$slamTicks > 0) {
            mo_mana$slamTicks--;
        }
    }

    /**
     * A marked entity landing fast enough takes the slam, credited to whoever marked it. A landing
     * below the minimum slam speed is a hop and leaves the mark in place.
     */
    @Inject(method = "method_5623(DZLnet/minecraft/class_2680;Lnet/minecraft/class_2338;)V", at = @At("HEAD"))
    private void mo_mana$slamOnLanding(double heightDifference, boolean onGround, class_2680 landedState,
            class_2338 landedPosition, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        // Runs only on the server world, so client copies never deal slam damage.
        if (!onGround || mo_mana$slamTicks <= 0 || !(self.method_37908() instanceof class_3218 world)) {
            return;
        }
        // The vertical velocity is still the fall's at this point; the landing zeroes it afterwards.
        double damage = SpellScaling.slamDamage(-self.method_18798().field_1351) * mo_mana$slamMultiplier;
        if (damage <= 0.0) {
            return;
        }
        // An attacker that is gone from the world looks up as null, and the slam is then credited
        // to no one.
        class_1297 attacker = mo_mana$slamAttacker == null ? null : world.method_14190(mo_mana$slamAttacker);
        // The mark is cleared before damage is dealt, so one mark slams at most once.
        mo_mana$slamTicks = 0;
        SpellEffects.damage(self, ModDamageTypes.source(world, ModDamageTypes.MOBILIZE, attacker), damage);
    }

    @Inject(method = "method_5652(Lnet/minecraft/class_2487;)V", at = @At("TAIL"))
    private void mo_mana$saveMana(class_2487 nbt, CallbackInfo ci) {
        mo_mana$getManaData().writeNbt(nbt);
        // An entity with no afflictions writes no tag; on load, the missing compound reads as
        // empty and restores nothing.
        if (mo_mana$afflictions.isEmpty()) {
            return;
        }
        class_2487 afflictions = new class_2487();
        mo_mana$afflictions.forEach((id, affliction) -> {
            class_2487 entry = new class_2487();
            entry.method_10569("Ticks", affliction[0]);
            entry.method_10569("Severity", affliction[1]);
            afflictions.method_10566(id.toString(), entry);
        });
        nbt.method_10566("MoManaAfflictions", afflictions);
    }

    @Inject(method = "method_5749(Lnet/minecraft/class_2487;)V", at = @At("TAIL"))
    private void mo_mana$loadMana(class_2487 nbt, CallbackInfo ci) {
        mo_mana$getManaData().readNbt(nbt);
        // Cleared first, because applyAffliction keeps maxima and would otherwise merge the loaded
        // values with those already held.
        mo_mana$afflictions.clear();
        // 10 is the compound tag type; entries whose id no longer parses are dropped.
        class_2487 afflictions = nbt.method_10562("MoManaAfflictions");
        for (String key : afflictions.method_10541()) {
            class_2960 id = class_2960.method_12829(key);
            if (id != null && afflictions.method_10573(key, 10)) {
                class_2487 entry = afflictions.method_10562(key);
                mo_mana$applyAffliction(id, entry.method_10550("Ticks"), entry.method_10550("Severity"));
            }
        }
    }
}
