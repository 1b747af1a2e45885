/*
 * Sets up the mod's client side once, through init. It registers key mappings, loads the HUD
 * config, and makes two items open their screens on right-click. It also registers renderers and
 * the rune resource loader, and installs a receiver for each server-to-client payload listed here.
 * Every receiver hands its work to context.queue, so the client state classes are touched on the
 * client thread and not on the network thread. A post-tick hook drains key presses and advances
 * the per-tick systems, join and quit hooks wipe per-session state, and a HUD hook draws the
 * overlays.
 */
package dev.solbevan.mo_mana.client;

import dev.architectury.event.CompoundEventResult;
import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.event.events.common.InteractionEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.client.level.entity.EntityRendererRegistry;
import dev.architectury.registry.client.rendering.RenderTypeRegistry;
import dev.solbevan.mo_mana.block.ModBlocks;
import dev.solbevan.mo_mana.client.hud.CastCircleFlash;
import dev.solbevan.mo_mana.client.hud.CastingOverlay;
import dev.solbevan.mo_mana.client.hud.ManaHudConfig;
import dev.solbevan.mo_mana.client.hud.ManaHudEditorScreen;
import dev.solbevan.mo_mana.client.hud.ManaHudOverlay;
import dev.solbevan.mo_mana.client.particle.SpellParticlePatternPlayer;
import dev.solbevan.mo_mana.client.render.CastingCircleRenderer;
import dev.solbevan.mo_mana.client.render.ConjuredEntityRenderer;
import dev.solbevan.mo_mana.client.render.GroundEffectRenderer;
import dev.solbevan.mo_mana.client.render.SpellProjectileRenderer;
import dev.solbevan.mo_mana.client.render.WizardEntityRenderer;
import dev.solbevan.mo_mana.client.screen.AnnulmentScreen;
import dev.solbevan.mo_mana.client.screen.RebirthScreen;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.ModEntities;
import dev.solbevan.mo_mana.ground.GroundEffects;
import dev.solbevan.mo_mana.item.AnnulmentItem;
import dev.solbevan.mo_mana.item.RebirthItem;
import dev.solbevan.mo_mana.item.Tattoos;
import dev.solbevan.mo_mana.network.CastCircleFlashS2CPayload;
import dev.solbevan.mo_mana.network.CastFeedbackS2CPayload;
import dev.solbevan.mo_mana.network.CastingPoseS2CPayload;
import dev.solbevan.mo_mana.network.CompositionCancelledS2CPayload;
import dev.solbevan.mo_mana.network.ConfigSyncS2CPayload;
import dev.solbevan.mo_mana.network.GroundEffectS2CPayload;
import dev.solbevan.mo_mana.network.ManaSyncS2CPayload;
import dev.solbevan.mo_mana.network.PreparedSpellS2CPayload;
import dev.solbevan.mo_mana.network.RuneKnowledgeS2CPayload;
import dev.solbevan.mo_mana.network.SpellParticlePatternS2CPayload;
import dev.solbevan.mo_mana.network.TattooGlowS2CPayload;
import dev.solbevan.mo_mana.network.TattooSyncS2CPayload;
import dev.solbevan.mo_mana.rune.ViewerRuneKnowledge;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

public final class MoManaClient {
    private MoManaClient() {}

    /**
     * Each call adds listeners and receivers as a side effect, so this is meant to run once during
     * client setup, before any of these events fire.
     */
    public static void init() {
        MoManaKeybinds.register();
        ManaHudConfig.load();
        InteractionEvent.RIGHT_CLICK_ITEM.register((player, hand) -> {
            class_1799 stack = player.method_5998(hand);
            // The event passes through untouched unless field_9236 is set on the player's level.
            // For the two screen items, the screen opens and the event is interrupted with the
            // stack, which stops further handling of that click.
            if (!player.method_37908().field_9236) return CompoundEventResult.pass();
            if (stack.method_7909() instanceof AnnulmentItem) {
                class_310.method_1551().method_1507(new AnnulmentScreen());
                return CompoundEventResult.interruptTrue(stack);
            }
            if (stack.method_7909() instanceof RebirthItem) {
                class_310.method_1551().method_1507(new RebirthScreen());
                return CompoundEventResult.interruptTrue(stack);
            }
            return CompoundEventResult.pass();
        });
        // Uses listen so the render type is attached once the block's registration resolves,
        // rather than reading the block while init runs.
        ModBlocks.DRIPSTONE.listen(block -> RenderTypeRegistry.register(class_1921.method_23581(), block));

        GroundEffectRenderer.register();
        CastingCircleRenderer.register();
        RuneResourceLoader.register();
        // Gives shared rune code a way to ask the client-side knowledge store about the viewer,
        // without that code depending on client classes.
        ViewerRuneKnowledge.bind(ClientRuneKnowledge::knows);
        EntityRendererRegistry.register(ModEntities.SPELL_PROJECTILE, SpellProjectileRenderer::new);
        EntityRendererRegistry.register(ModEntities.CONJURED, ConjuredEntityRenderer::new);
        EntityRendererRegistry.register(ModEntities.WIZARD, WizardEntityRenderer::new);

        // The server config received here overrides the local one until the quit hook calls
        // restoreLocalConfig.
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, ConfigSyncS2CPayload.ID, ConfigSyncS2CPayload.CODEC,
                (payload, context) -> context.queue(() -> MoManaConfig.applyServerConfig(payload.json())));
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, ManaSyncS2CPayload.ID, ManaSyncS2CPayload.CODEC,
                (payload, context) -> context.queue(() -> ClientManaState.update(payload)));
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, PreparedSpellS2CPayload.ID, PreparedSpellS2CPayload.CODEC,
                (payload, context) -> context.queue(() -> ClientPreparedSpell.update(payload)));
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, RuneKnowledgeS2CPayload.ID, RuneKnowledgeS2CPayload.CODEC,
                (payload, context) -> context.queue(() -> ClientRuneKnowledge.update(payload)));
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, CastFeedbackS2CPayload.ID, CastFeedbackS2CPayload.CODEC,
                (payload, context) -> context.queue(() -> ManaHudOverlay.flash(payload.kind())));
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, CastCircleFlashS2CPayload.ID, CastCircleFlashS2CPayload.CODEC,
                (payload, context) -> context.queue(() -> CastCircleFlash.accept(payload)));
        // The overlay is reset only when cancelComposition returns true for this session id. A
        // false result leaves both the composition and the overlay as they are.
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, CompositionCancelledS2CPayload.ID, CompositionCancelledS2CPayload.CODEC,
                (payload, context) -> context.queue(() -> {
                    if (ClientCastingManager.cancelComposition(payload.sessionId())) {
                        CastingOverlay.reset();
                    }
                }));
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, GroundEffectS2CPayload.ID, GroundEffectS2CPayload.CODEC,
                (payload, context) -> context.queue(() -> {
                    // The payload is dropped if no level is loaded. Otherwise it becomes a field
                    // built with the level's method_8510 value and is added to that level.
                    if (class_310.method_1551().field_1687 != null) GroundEffects.add(class_310.method_1551().field_1687, payload.toField(class_310.method_1551().field_1687.method_8510()));
                }));
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, CastingPoseS2CPayload.ID, CastingPoseS2CPayload.CODEC,
                (payload, context) -> context.queue(() -> ClientCastingPoses.accept(payload)));
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, TattooSyncS2CPayload.ID, TattooSyncS2CPayload.CODEC,
                (payload, context) -> context.queue(() -> {
                    // The player is read on the client thread, after the join, respawn or
                    // dimension change queued before this sync has replaced it.
                    class_746 player = class_310.method_1551().field_1724;
                    if (player != null) {
                        Tattoos.of(player).acceptSync(payload.counts(), payload.capacity());
                    }
                }));
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, TattooGlowS2CPayload.ID, TattooGlowS2CPayload.CODEC,
                (payload, context) -> context.queue(() -> ClientTattooGlow.accept(payload)));
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, SpellParticlePatternS2CPayload.ID, SpellParticlePatternS2CPayload.CODEC,
                (payload, context) -> context.queue(() -> SpellParticlePatternPlayer.accept(class_310.method_1551(), payload)));

        ClientTickEvent.CLIENT_POST.register(client -> {
            // An active gesture is cleared when method_5805 is false or method_7325 is true for
            // the player. The key loops below ignore presses under the same condition.
            if (client.field_1724 != null && (!client.field_1724.method_5805() || client.field_1724.method_7325()) && CastingOverlay.hasActiveGesture()) {
                CastingOverlay.reset();
            }
            // The loop polls method_1436 until it returns false, so each press buffered since the
            // last tick goes through the branches once. Branch order sets priority: ordering is
            // cancelled, composing forwards the key, a queued request starts a composition with
            // true, a hovered summon starts an order, a prepared spell is discarded, and only
            // otherwise does a new composition begin.
            while (MoManaKeybinds.COMPOSE.method_1436()) {
                if (client.field_1724 == null || !client.field_1724.method_5805() || client.field_1724.method_7325()) continue;
                if (ClientOrderManager.isOrdering()) { CastingOverlay.cancel(); continue; }
                if (ClientCastingManager.isComposing()) CastingOverlay.handleComposeKey();
                else if (ClientCastingManager.queueRequested()) ClientCastingManager.beginComposition(true);
                else if (ClientOrderManager.hoveredSummon() != null) ClientOrderManager.begin(ClientOrderManager.hoveredSummon(), client.field_1724.method_5715());
                else if (ClientPreparedSpell.isPresent()) ClientCastingManager.discardSpell();
                else ClientCastingManager.beginComposition();
            }
            // A press cancels a binding in progress and is ignored while composing or ordering. If
            // binding is still locked, it shows the bind_locked message styled with field_1061
            // instead of starting.
            while (MoManaKeybinds.BIND.method_1436()) {
                if (client.field_1724 == null || !client.field_1724.method_5805() || client.field_1724.method_7325()) continue;
                if (ClientBindingManager.isBinding()) { CastingOverlay.cancel(); continue; }
                if (ClientCastingManager.isComposing() || ClientOrderManager.isOrdering()) continue;
                if (!ClientBindingManager.unlocked()) { CastingOverlay.say(class_2561.method_43471("message.mo_mana.bind_locked").method_27692(class_124.field_1061)); continue; }
                ClientBindingManager.begin();
            }
            while (MoManaKeybinds.HUD_EDITOR.method_1436()) {
                // The editor opens only while a player exists, so presses on the title screen do
                // nothing.
                if (client.field_1724 != null) client.method_1507(new ManaHudEditorScreen());
            }
            // These run after the key loops, so they see any composition or binding started by
            // this tick's presses.
            CastInput.tick(client);
            DrawingCursor.update(client);
            if (client.field_1687 != null) GroundEffects.tick(client.field_1687);
            SpellParticlePatternPlayer.tick(client);
        });
        ClientPlayerEvent.CLIENT_PLAYER_JOIN.register(joined -> {
            class_310 client = class_310.method_1551();
            // Session state is wiped on join so nothing from the previous world carries over. The
            // prepared spell is set to EMPTY instead of being cleared, and ground effects are
            // cleared only when a level is present.
            CastCircleFlash.clear(); CastingOverlay.reset(); CastInput.reset(); ClientPreparedSpell.update(PreparedSpellS2CPayload.EMPTY);
            ClientRuneKnowledge.clear(); SpellParticlePatternPlayer.clear(); ClientCastingPoses.clear(); ClientTattooGlow.clear();
            if (client.field_1687 != null) GroundEffects.clear(client.field_1687);
        });
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.register(quitting -> {
            // Rune knowledge, poses, tattoo glow and ground effects are left alone here; the next
            // join clears them.
            CastCircleFlash.clear(); CastingOverlay.reset(); CastInput.reset(); MoManaConfig.restoreLocalConfig(); ClientPreparedSpell.update(PreparedSpellS2CPayload.EMPTY);
            SpellParticlePatternPlayer.clear();
        });
        ClientGuiEvent.RENDER_HUD.register((context, tickCounter) -> {
            // Draws in this order: circle flash, then the mana HUD, then the casting overlay on
            // top. The flash gets the tick counter's method_60637(false) value.
            CastCircleFlash.render(context, tickCounter.method_60637(false));
            ManaHudOverlay.render(context);
            CastingOverlay.render(context);
        });
    }

}
