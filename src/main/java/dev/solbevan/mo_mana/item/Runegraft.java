package dev.solbevan.mo_mana.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_2561;
import net.minecraft.class_9139;

/**
 * One runegraft entry - a school and a tier, with power and name derived from those.
 * Stored in the {@link ModComponents#RUNEGRAFTS} component.
 */
public record Runegraft(SpellSchool school, RunegraftTier tier) {
    /**
     * Saved with the field names "school" and "tier"; renaming them would break existing saved
     * data.
     */
    public static final Codec<Runegraft> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            SpellSchool.CODEC.fieldOf("school").forGetter(Runegraft::school),
            RunegraftTier.CODEC.fieldOf("tier").forGetter(Runegraft::tier)).apply(instance, Runegraft::new));

    /**
     * The network form holds just school then tier, the same fields as the codec.
     */
    public static final class_9139<ByteBuf, Runegraft> PACKET_CODEC = class_9139.method_56435(SpellSchool.PACKET_CODEC,
            Runegraft::school, RunegraftTier.PACKET_CODEC, Runegraft::tier, Runegraft::new);

    /** The power of this runegraft's tier. */
    public double power() {
        return tier.power();
    }

    /** The translated name of the matching runegraft item. */
    public class_2561 displayName() {
        // The key matches the item registered under tier.itemId(school), so the graft entry and
        // the item share one name.
        return class_2561.method_43471("item.mo_mana." + tier.itemId(school));
    }
}
