package dev.solbevan.mo_mana.entity;

import dev.solbevan.mo_mana.casting.SpellComposition;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;

import org.jetbrains.annotations.Nullable;

import net.minecraft.class_1299;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2945;

// SKELETON (lead): signatures only, so the callers compile; the projectile issue writes the behaviour.
public class SpellProjectileEntity extends class_1676 {

    public SpellProjectileEntity(class_1299<? extends SpellProjectileEntity> type, class_1937 world) {
        super(type, world);
    }

    public void configure(SpellComposition composition, double power, double radius, double gravity, int lifetimeTicks) {}
    public void setImpactRadius(double radius) {}
    public void setPierce(int pierce) {}
    public void setHoming(boolean homing) {}
    public void setExplosionPower(float explosionPower) {}
    public void setImpaling(boolean impaling) {}
    public void setAnnihilator(boolean annihilator) {}
    public void setAnnihilatorDirection(class_243 direction) {}
    public void setCracklingLance(class_243 direction, int seed) {}
    public void setWave(double width) {}
    public void setFacing(class_243 facing) {}
    public void setCarriesCaster(boolean carriesCaster) {}
    public void setMeteor(boolean meteor) {}

    public boolean isAnnihilator() { return false; }
    public boolean isCracklingLance() { return false; }
    public boolean isEmbedded() { return false; }
    public boolean isWave() { return false; }
    public class_243 facing() { return class_243.field_1353; }
    public int color() { return 0; }
    public ManipulationTier tier() { return ManipulationTier.values()[0]; }
    public double power() { return 0; }
    public @Nullable ManaManipulation manipulation() { return null; }
    public float waveWidth() { return 0; }
    public boolean isAnnihilatorSpent() { return false; }
    public float annihilatorBeamLength() { return 0; }
    public float annihilatorBeamAlpha(float tickDelta) { return 0; }
    public float cracklingAlpha(float tickDelta) { return 0; }
    public float cracklingLength() { return 0; }
    public int cracklingSeed() { return 0; }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {}
    @Override
    protected void method_5652(class_2487 nbt) { super.method_5652(nbt); }
    @Override
    protected void method_5749(class_2487 nbt) { super.method_5749(nbt); }
}
