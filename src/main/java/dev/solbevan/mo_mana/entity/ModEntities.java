/*
 * Declares the mod's entity types in a deferred registry under the mo_mana namespace, each built
 * lazily by its supplier. register() submits that registry and attaches attribute builders for the
 * conjured and wizard mobs, so it has to be called during mod setup before these types are used.
 */
package dev.solbevan.mo_mana.entity;

import dev.architectury.registry.level.entity.EntityAttributeRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;
import dev.solbevan.mo_mana.MoMana;

import java.util.function.Supplier;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_7924;

public final class ModEntities {

    /**
     * Entries added through the helper below exist in the game registry only after register()
     * submits this deferred register.
     */
    private static final DeferredRegister<class_1299<?>> ENTITIES =
            DeferredRegister.create("mo_mana", class_7924.field_41266);

    /**
     * Spell projectile: a 0.5 by 0.5 entity in the misc spawn group, with tracking range 96 and
     * update interval 1.
     */
    public static final RegistrySupplier<class_1299<SpellProjectileEntity>> SPELL_PROJECTILE =
            register("spell_projectile", () -> class_1299.class_1300.<SpellProjectileEntity>method_5903(
                            SpellProjectileEntity::new, class_1311.field_17715)
                    .method_17687(0.5F, 0.5F)
                    .method_27299(96)
                    .method_27300(1)
                    .method_5905("spell_projectile"));

    /**
     * Conjured minion: a 0.7 by 0.7 entity with tracking range 64 and update interval 2; its
     * attributes come from createConjuredAttributes.
     */
    public static final RegistrySupplier<class_1299<ConjuredEntity>> CONJURED =
            register("conjured", () -> class_1299.class_1300.<ConjuredEntity>method_5903(
                            ConjuredEntity::new, class_1311.field_17715)
                    .method_17687(0.7F, 0.7F)
                    .method_27299(64)
                    .method_27300(2)
                    .method_5905("conjured"));

    /**
     * Wizard: a 0.6 by 1.95 entity in the monster spawn group with eye height 1.62.
     */
    public static final RegistrySupplier<class_1299<WizardEntity>> WIZARD =
            register("wizard", () -> class_1299.class_1300.<WizardEntity>method_5903(
                            WizardEntity::new, class_1311.field_6302)
                    .method_17687(0.6F, 1.95F)
                    .method_55687(1.62F)
                    .method_27299(64)
                    .method_5905("wizard"));

    private ModEntities() {
    }

    /**
     * Turns the path into an id through MoMana.id before adding the type supplier to the deferred
     * register.
     */
    private static <T extends class_1297> RegistrySupplier<class_1299<T>> register(String path,
                                                                                Supplier<class_1299<T>> type) {
        return ENTITIES.register(MoMana.id(path), type);
    }

    public static void register() {
        ENTITIES.register();
        // Attribute builders are registered for the conjured and wizard types only; the spell
        // projectile gets none.
        EntityAttributeRegistry.register(CONJURED, ConjuredEntity::createConjuredAttributes);
        EntityAttributeRegistry.register(WIZARD, WizardEntity::createWizardAttributes);
    }
}
