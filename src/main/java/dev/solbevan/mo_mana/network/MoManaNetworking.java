/*
 * Wires up MoMana's client/server traffic. registerCommon declares the server-to-client payload
 * types (only in a server environment), registers one receiver per client-to-server payload and
 * hooks player join to config sync. Each receiver takes the sending player from its packet
 * context, queues the work, and passes the decoded fields to ServerCastingManager, Annulment,
 * RuneBinding or SummonOrders. The static send methods below are called by that game logic to push
 * state back: to one player, to the caster's trackers, or to everyone online. The payload types
 * they send are declared in registerCommon, so it has to have run first on a server.
 */
package dev.solbevan.mo_mana.network;

import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;
import dev.solbevan.mo_mana.casting.ServerCastingManager;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.item.Annulment;
import dev.solbevan.mo_mana.item.TattooData;
import dev.solbevan.mo_mana.item.Tattoos;

/**
 * MoMana's networking layer: registers the client-to-server receivers and the
 * server-to-client payload types, and sends the server-to-client payloads.
 */
public final class MoManaNetworking {
    /**
     * Holds static members only; the private constructor prevents instances.
     */
    private MoManaNetworking() {
    }

    /**
     * Every receiver that uses this is registered on the C2S side, so the context's player is the
     * one who sent the packet. It is cast to the server player type that the handlers take.
     */
    private static net.minecraft.class_3222 sender(NetworkManager.PacketContext ctx) {
        return (net.minecraft.class_3222) ctx.getPlayer();
    }

    /** Register all payload codecs and receivers. Safe to call from both sides. */
    public static void registerCommon() {
        // The client-bound types are declared first, before any receiver or join hook exists that
        // could trigger a send.
        declareClientBoundTypes();

        // Each handler wraps its work in ctx.queue, so the casting and item code runs later
        // through the context's queue rather than inside the packet callback itself.
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, BeginCompositionC2SPayload.ID, BeginCompositionC2SPayload.CODEC,
                (payload, ctx) -> ctx.queue(() ->
                        ServerCastingManager.beginComposition(sender(ctx), payload.sessionId(), payload.queueing())));
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, CancelCompositionC2SPayload.ID, CancelCompositionC2SPayload.CODEC,
                (payload, ctx) -> ctx.queue(() ->
                        ServerCastingManager.cancelComposition(sender(ctx))));

        NetworkManager.registerReceiver(NetworkManager.Side.C2S, PrepareSpellC2SPayload.ID, PrepareSpellC2SPayload.CODEC,
                (payload, ctx) -> ctx.queue(() ->
                        ServerCastingManager.prepareSpell(sender(ctx), payload.sessionId(), payload.rune(),
                                payload.form(), payload.committedMana())));
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, ReleaseSpellC2SPayload.ID, ReleaseSpellC2SPayload.CODEC,
                (payload, ctx) -> ctx.queue(() ->
                        ServerCastingManager.releaseSpell(sender(ctx), payload.targetPosition())));
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, DiscardSpellC2SPayload.ID, DiscardSpellC2SPayload.CODEC,
                (payload, ctx) -> ctx.queue(() ->
                        ServerCastingManager.discardSpell(sender(ctx))));
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, RecastSpellC2SPayload.ID, RecastSpellC2SPayload.CODEC,
                (payload, ctx) -> ctx.queue(() ->
                        ServerCastingManager.recastSpell(sender(ctx), payload.queueing())));
        // Client-sent indexes are clamped before the enum lookups, so no value can throw. With N
        // stages, a stage of 99 becomes N-1 and a stage of -3 becomes 0. Tier is clamped to 0..2,
        // so only the first three ManipulationTier constants can be selected; a tier of 5 maps to
        // index 2. A null rune stays null instead of being looked up in the registry.
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, CompositionProgressC2SPayload.ID, CompositionProgressC2SPayload.CODEC,
                (payload, ctx) -> ctx.queue(() ->
                        ServerCastingManager.updateProgress(sender(ctx),
                                dev.solbevan.mo_mana.casting.CastStage.values()[
                                        Math.max(0, Math.min(payload.stage(), dev.solbevan.mo_mana.casting.CastStage.values().length - 1))],
                                payload.rune() == null ? null : dev.solbevan.mo_mana.rune.RuneDefinitionRegistry.get(payload.rune()),
                                dev.solbevan.mo_mana.manipulation.ManipulationTier.values()[Math.max(0, Math.min(payload.tier(), 2))])));
        // An annul request names one tattoo type for Annulment.handle, while the data-less rebirth
        // payload below triggers Annulment.wipe.
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, AnnulTattooC2SPayload.ID, AnnulTattooC2SPayload.CODEC,
                (payload, ctx) -> ctx.queue(() ->
                        Annulment.handle(sender(ctx), payload.type())));
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, RebirthC2SPayload.ID, RebirthC2SPayload.CODEC,
                (payload, ctx) -> ctx.queue(() ->
                        Annulment.wipe(sender(ctx))));
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, BindRuneC2SPayload.ID, BindRuneC2SPayload.CODEC,
                (payload, ctx) -> ctx.queue(() ->
                        dev.solbevan.mo_mana.rune.RuneBinding.toggle(sender(ctx), payload.rune())));
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, OrderSummonC2SPayload.ID, OrderSummonC2SPayload.CODEC,
                (payload, ctx) -> ctx.queue(() ->
                        dev.solbevan.mo_mana.entity.SummonOrders.handle(sender(ctx), payload.summonId(), payload.command(), payload.targetId(), payload.allSummons())));

        // Every joining player receives the server's config through syncConfig.
        PlayerEvent.PLAYER_JOIN.register(MoManaNetworking::syncConfig);
        // The casting manager attaches its own lifecycle listeners here, so they are added exactly
        // when networking is registered.
        ServerCastingManager.registerLifecycleHooks();
    }

    /** On the server, declare every server-to-client payload type so it can be sent. */
    private static void declareClientBoundTypes() {
        // Client-bound type declarations run only in a server environment; anywhere else this
        // returns before declaring any of the twelve types below.
        if (Platform.getEnvironment() != Env.SERVER) {
            return;
        }
        NetworkManager.registerS2CPayloadType(ManaSyncS2CPayload.ID, ManaSyncS2CPayload.CODEC);
        NetworkManager.registerS2CPayloadType(CastFeedbackS2CPayload.ID, CastFeedbackS2CPayload.CODEC);
        NetworkManager.registerS2CPayloadType(CastCircleFlashS2CPayload.ID, CastCircleFlashS2CPayload.CODEC);
        NetworkManager.registerS2CPayloadType(TattooGlowS2CPayload.ID, TattooGlowS2CPayload.CODEC);
        NetworkManager.registerS2CPayloadType(CompositionCancelledS2CPayload.ID, CompositionCancelledS2CPayload.CODEC);
        NetworkManager.registerS2CPayloadType(PreparedSpellS2CPayload.ID, PreparedSpellS2CPayload.CODEC);
        NetworkManager.registerS2CPayloadType(RuneKnowledgeS2CPayload.ID, RuneKnowledgeS2CPayload.CODEC);
        NetworkManager.registerS2CPayloadType(SpellParticlePatternS2CPayload.ID, SpellParticlePatternS2CPayload.CODEC);
        NetworkManager.registerS2CPayloadType(ConfigSyncS2CPayload.ID, ConfigSyncS2CPayload.CODEC);
        NetworkManager.registerS2CPayloadType(GroundEffectS2CPayload.ID, GroundEffectS2CPayload.CODEC);
        NetworkManager.registerS2CPayloadType(CastingPoseS2CPayload.ID, CastingPoseS2CPayload.CODEC);
        NetworkManager.registerS2CPayloadType(TattooSyncS2CPayload.ID, TattooSyncS2CPayload.CODEC);
    }

    /** Send the server's config to one player (on join). */
    public static void syncConfig(net.minecraft.class_3222 player) {
        // The whole config is serialized to JSON again on each call, so the player receives the
        // values current at join time.
        NetworkManager.sendToPlayer(player, new ConfigSyncS2CPayload(MoManaConfig.toJson()));
    }

    /** Tell one player that the composition with the given session was cancelled. */
    public static void cancelComposition(net.minecraft.class_3222 player, int sessionId) {
        NetworkManager.sendToPlayer(player, new CompositionCancelledS2CPayload(sessionId));
    }

    /** Send the authoritative mana state to one player. */
    public static void syncMana(net.minecraft.class_3222 player) {
        // Reads the player's live ManaData and sends all six fields in one payload; the client
        // gets a full snapshot, not a delta.
        dev.solbevan.mo_mana.mana.ManaData data = dev.solbevan.mo_mana.mana.ManaManager.of(player);
        NetworkManager.sendToPlayer(player, new ManaSyncS2CPayload(
                data.getCurrentMana(), data.getMaxMana(), data.getMaxManaDebt(),
                data.getRegenPerSecond(), data.getManaEfficiency(), data.isInfiniteMana()));
    }

    /** Send a casting pose to everyone tracking the caster, and to the caster. */
    public static void broadcastPose(net.minecraft.class_1309 caster,
                                     dev.solbevan.mo_mana.casting.CastingPose pose) {
        // The payload is built once and reused for every recipient. Stage and tier travel as enum
        // ordinals, so the client's enum order must match the server's.
        CastingPoseS2CPayload payload = new CastingPoseS2CPayload(
                caster.method_5628(), pose.stage().ordinal(), pose.holding(),
                pose.rune(), pose.tier().ordinal(), pose.seed());
        // The trackers receive the pose first; the caster receives it below only when the caster
        // is a server player.
        for (net.minecraft.class_3222 watcher : Watchers.tracking(caster)) {
            NetworkManager.sendToPlayer(watcher, payload);
        }
        // The caster gets their own pose too.
        if (caster instanceof net.minecraft.class_3222 self) {
            NetworkManager.sendToPlayer(self, payload);
        }
    }

    /** Announce one player's glow state to EVERYONE on the server. */
    public static void broadcastTattooGlow(net.minecraft.class_3222 player) {
        // With no server attached, the method returns without sending anything.
        if (player.method_5682() == null) return;
        TattooGlowS2CPayload payload = new TattooGlowS2CPayload(
                player.method_5628(), Tattoos.of(player).glowVisible());
        // Goes to every player in the server's player list, including the player whose glow
        // changed.
        for (net.minecraft.class_3222 recipient : player.method_5682().method_3760().method_14571()) {
            NetworkManager.sendToPlayer(recipient, payload);
        }
    }

    /** Send the glow state of every online player to one player. */
    public static void sendAllTattooGlows(net.minecraft.class_3222 recipient) {
        if (recipient.method_5682() == null) return;
        // Sends one payload per online player, the recipient's own entry included. With five
        // players online, the recipient gets five packets.
        for (net.minecraft.class_3222 other : recipient.method_5682().method_3760().method_14571()) {
            NetworkManager.sendToPlayer(recipient, new TattooGlowS2CPayload(
                    other.method_5628(), Tattoos.of(other).glowVisible()));
        }
    }

    /** Push a player's owned tattoos (types + capacity) to their own client. */
    public static void syncTattoos(net.minecraft.class_3222 player) {
        // Owned counts and capacity are sent together, so the client can show both used and total
        // slots from one packet.
        TattooData data = Tattoos.of(player);
        NetworkManager.sendToPlayer(player,
                new TattooSyncS2CPayload(data.countsInOrder(), data.capacity()));
    }

    /** Push a player's resting prepared spell (or {@link PreparedSpellS2CPayload#EMPTY}) + queue depth to their own client. */
    public static void syncPreparedSpell(net.minecraft.class_3222 player) {
        // A null prepared spell is sent as the shared EMPTY payload. Otherwise the spell's fields
        // are sent together with the queued count from the player's held state.
        dev.solbevan.mo_mana.casting.PreparedSpell prepared = ServerCastingManager.preparedSpell(player);
        NetworkManager.sendToPlayer(player, prepared == null
                ? PreparedSpellS2CPayload.EMPTY
                : new PreparedSpellS2CPayload(prepared.rune().id(), prepared.form().id(),
                        prepared.committedMana(), prepared.lockedTier(), prepared.recastChain(),
                        ServerCastingManager.held(player).queuedCount()));
    }

    /** Push a player's learn/bind state and recast unlock to their own client. */
    public static void syncRuneKnowledge(net.minecraft.class_3222 player) {
        dev.solbevan.mo_mana.rune.RuneKnowledge knowledge = dev.solbevan.mo_mana.rune.RuneKnowledgeManager.of(player);
        // Both id collections are copied into new lists, so the payload does not share the live
        // knowledge object's collections.
        NetworkManager.sendToPlayer(player, new RuneKnowledgeS2CPayload(
                new java.util.ArrayList<>(knowledge.knownIds()),
                new java.util.ArrayList<>(knowledge.boundIds()),
                dev.solbevan.mo_mana.rune.RecastUnlock.isUnlocked(player)));
    }

    /** Tell one client the outcome of their cast request (one of the FEEDBACK_* kinds). */
    public static void sendCastFeedback(net.minecraft.class_3222 player, byte kind) {
        // The kind byte should be one of the FEEDBACK_* constants below; it is passed through
        // unchecked.
        NetworkManager.sendToPlayer(player, new CastFeedbackS2CPayload(kind));
    }

    /** Tell one client to flash the cast circle for the given pose. */
    public static void sendCastCircleFlash(net.minecraft.class_3222 player,
                                           dev.solbevan.mo_mana.casting.CastingPose pose) {
        // Only the pose's rune, tier ordinal and seed are sent; the stage and holding flag are not
        // part of the flash.
        NetworkManager.sendToPlayer(player, new CastCircleFlashS2CPayload(pose.rune(), pose.tier().ordinal(), pose.seed()));
    }

    /** CastFeedbackS2CPayload kinds. */
    public static final byte FEEDBACK_SUCCESS = 0, FEEDBACK_REJECTED = 1, FEEDBACK_CATASTROPHE = 2,
            FEEDBACK_PREPARED = 3;
}
