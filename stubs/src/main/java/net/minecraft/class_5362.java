// Stand-in for Minecraft's ExplosionBehavior (net.minecraft.class_5362): what an explosion may break, hurt and push.
package net.minecraft;

public class class_5362 {
    public boolean canDestroyBlock(class_1927 explosion, class_2338 pos, class_2680 state) { return true; }
    public boolean shouldDamage(class_1927 explosion, class_1297 entity) { return true; }
    public float getKnockbackModifier(class_1297 entity) { return 1.0F; }
}
