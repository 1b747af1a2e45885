/*
 * Gives each player four mana state objects, created lazily, and adds mana attributes to the
 * player attribute builder. The getters create RuneKnowledge, HeldSpell, RecastMemory and
 * TattooData on first use, so the NBT hooks at the tail of method_5652 and method_5749 can call
 * them without null checks. Each object writes to and reads from the same compound passed in, in
 * the same order.
 */
package dev.solbevan.mo_mana.mixin;

import dev.solbevan.mo_mana.casting.HeldSpell;
import dev.solbevan.mo_mana.casting.HeldSpellHolder;
import dev.solbevan.mo_mana.casting.RecastMemory;
import dev.solbevan.mo_mana.casting.RecastMemoryHolder;
import dev.solbevan.mo_mana.item.TattooData;
import dev.solbevan.mo_mana.item.TattooHolder;
import dev.solbevan.mo_mana.mana.ManaAttributes;
import dev.solbevan.mo_mana.rune.RuneKnowledge;
import dev.solbevan.mo_mana.rune.RuneKnowledgeHolder;

import net.minecraft.class_1320;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_5132;
import net.minecraft.class_6880;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Per-player mana state: rune knowledge, the held spell, recast memory and
 * tattoos, saved with the player, plus the player's mana attributes.
 */
@Mixin(class_1657.class)
public abstract class PlayerEntityMixin
        implements RuneKnowledgeHolder, HeldSpellHolder, RecastMemoryHolder, TattooHolder {

    @Unique
    private RuneKnowledge mo_mana$runeKnowledge;

    @Unique
    private HeldSpell mo_mana$heldSpell;

    @Unique
    private RecastMemory mo_mana$recastMemory;

    @Unique
    private TattooData mo_mana$tattoos;

    @Override
    public RuneKnowledge mo_mana$getRuneKnowledge() {
        if (mo_mana$runeKnowledge == null) {
            mo_mana$runeKnowledge = new RuneKnowledge();
        }
        return mo_mana$runeKnowledge;
    }

    @Override
    public HeldSpell mo_mana$getHeldSpell() {
        if (mo_mana$heldSpell == null) {
            mo_mana$heldSpell = new HeldSpell();
        }
        return mo_mana$heldSpell;
    }

    @Override
    public RecastMemory mo_mana$getRecastMemory() {
        if (mo_mana$recastMemory == null) {
            mo_mana$recastMemory = new RecastMemory();
        }
        return mo_mana$recastMemory;
    }

    @Override
    public TattooData mo_mana$getTattoos() {
        if (mo_mana$tattoos == null) {
            // Unlike the other three, TattooData is built with a reference to this player.
            mo_mana$tattoos = new TattooData((class_1657) (Object) this);
        }
        return mo_mana$tattoos;
    }

    @Inject(method = "method_26956()Lnet/minecraft/class_5132$class_5133;", at = @At("RETURN"))
    private static void mo_mana$addManaAttributes(CallbackInfoReturnable<class_5132.class_5133> cir) {
        class_5132.class_5133 builder = cir.getReturnValue();
        mo_mana$add(builder, ManaAttributes.maxMana());
        mo_mana$add(builder, ManaAttributes.manaRegen());
        mo_mana$add(builder, ManaAttributes.maxManaDebt());
        mo_mana$add(builder, ManaAttributes.manaEfficiency());
        mo_mana$add(builder, ManaAttributes.catastropheResistance());
        for (class_6880<class_1320> power : ManaAttributes.spellPowerAttributes()) {
            mo_mana$add(builder, power);
        }
    }

    @Unique
    private static void mo_mana$add(class_5132.class_5133 builder,
            @Nullable class_6880<class_1320> attribute) {
        // A null holder is skipped instead of passed to method_26867, so an attribute that
        // ManaAttributes returns as null is simply not added for players.
        if (attribute != null) {
            builder.method_26867(attribute);
        }
    }

    @Inject(method = "method_5652(Lnet/minecraft/class_2487;)V", at = @At("TAIL"))
    private void mo_mana$writeMana(class_2487 nbt, CallbackInfo ci) {
        // All four write straight into the same compound, so their key names must stay distinct
        // from each other.
        mo_mana$getRuneKnowledge().writeNbt(nbt);
        mo_mana$getHeldSpell().writeNbt(nbt);
        mo_mana$getRecastMemory().writeNbt(nbt);
        mo_mana$getTattoos().writeNbt(nbt);
    }

    @Inject(method = "method_5749(Lnet/minecraft/class_2487;)V", at = @At("TAIL"))
    private void mo_mana$readMana(class_2487 nbt, CallbackInfo ci) {
        // The getters first create empty objects if needed, and then each readNbt reads into them
        // from the same compound layout that mo_mana$writeMana produces.
        mo_mana$getRuneKnowledge().readNbt(nbt);
        mo_mana$getHeldSpell().readNbt(nbt);
        mo_mana$getRecastMemory().readNbt(nbt);
        mo_mana$getTattoos().readNbt(nbt);
    }
}
