package dev.solbevan.mo_mana.item;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;
import dev.solbevan.mo_mana.MoMana;

import java.util.List;

import net.minecraft.class_7924;
import net.minecraft.class_9135;
import net.minecraft.class_9331;

/**
 * Data components owned by Mo' Mana. {@link #RUNEGRAFTS} holds an ordered list of
 * runegrafts.
 */
public final class ModComponents {
    private static final DeferredRegister<class_9331<?>> TYPES = DeferredRegister.create("mo_mana", class_7924.field_49659);

    /**
     * The list is stored on disk as a list of Runegraft entries and sent over the network through
     * a list packet codec; entry order is kept in both forms.
     */
    public static final RegistrySupplier<class_9331<List<Runegraft>>> RUNEGRAFTS = TYPES.register(MoMana.id("runegrafts"),
            () -> class_9331.<List<Runegraft>>method_57873()
                    .method_57881(Runegraft.CODEC.listOf())
                    .method_57882(Runegraft.PACKET_CODEC.method_56433(class_9135.method_56363()))
                    .method_59871().method_57880());

    private ModComponents() {
    }

    /** Registers all components - called during mod setup, before items. */
    public static void register() {
        TYPES.register();
    }
}
