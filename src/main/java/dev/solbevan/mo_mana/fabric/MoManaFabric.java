/*
 * Fabric entry point that hands common setup straight to MoManaMod.init.
 */
package dev.solbevan.mo_mana.fabric;

import dev.solbevan.mo_mana.MoManaMod;

import net.fabricmc.api.ModInitializer;

public final class MoManaFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        MoManaMod.init();
    }
}
