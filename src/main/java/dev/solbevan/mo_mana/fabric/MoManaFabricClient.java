/*
 * Fabric client entry point that forwards Fabric's after-translucent world render event into the
 * mod's own WorldRenderHook and then runs client setup.
 */
package dev.solbevan.mo_mana.fabric;

import dev.solbevan.mo_mana.client.MoManaClient;
import dev.solbevan.mo_mana.client.render.WorldRenderHook;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

public final class MoManaFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // This is registered before MoManaClient.init runs. Each Fabric context is copied into a
        // WorldRenderHook.Context with its matrix stack, consumers, camera and tick counter value.
        WorldRenderEvents.AFTER_TRANSLUCENT.register(context -> WorldRenderHook.AFTER_TRANSLUCENT.invoker().render(
                new WorldRenderHook.Context(context.matrixStack(), context.consumers(), context.camera(), context.tickCounter().method_60637(false))));
        MoManaClient.init();
    }
}
