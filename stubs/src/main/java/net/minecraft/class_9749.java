// Stand-in for Minecraft's AdvancedExplosionBehavior (net.minecraft.class_9749): switches for blocks and damage, a knockback factor.
package net.minecraft;

import java.util.Optional;

public class class_9749 extends class_5362 {
    private final boolean destroyBlocks, damageEntities;
    private final Optional<Float> knockbackModifier;
    private final Optional<?> immuneBlocks;

    public class_9749(boolean destroyBlocks, boolean damageEntities, Optional<Float> knockbackModifier, Optional<?> immuneBlocks) {
        this.destroyBlocks = destroyBlocks;
        this.damageEntities = damageEntities;
        this.knockbackModifier = knockbackModifier;
        this.immuneBlocks = immuneBlocks;
    }

    /**
     * Ignores immuneBlocks, which the game checks so that the listed blocks are not destroyed.
     */
    @Override public boolean canDestroyBlock(class_1927 explosion, class_2338 pos, class_2680 state) { return destroyBlocks; }
    @Override public boolean shouldDamage(class_1927 explosion, class_1297 entity) { return damageEntities; }
    @Override public float getKnockbackModifier(class_1297 entity) { return knockbackModifier.orElse(1.0F); }
}
