/*
 * Keeps per-player casting state on the server. A timed composition session is opened by
 * beginComposition, its progress pose is updated while it runs, and a held prepared spell and a
 * recast memory are reached on the player object through HeldSpellHolder and RecastMemoryHolder.
 * prepareSpell closes the session and checks the rune, form and mana before holding or queueing
 * the spell, recastSpell builds a spell from RecastMemory, and releaseSpell resolves the held
 * spell through SpellResolver under a tick cooldown. State changes end in syncPose, which
 * broadcasts only when the derived pose differs from the stored one. Lifecycle hooks clear or copy
 * state on quit, death, clone and respawn, and a post-tick pass expires sessions and held spells.
 */
package dev.solbevan.mo_mana.casting;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.form.SpellFormRegistry;
import dev.solbevan.mo_mana.ground.GroundSynergy;
import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.manipulation.TierThresholds;
import dev.solbevan.mo_mana.network.MoManaNetworking;
import dev.solbevan.mo_mana.rune.RecastUnlock;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitionRegistry;
import dev.solbevan.mo_mana.rune.RuneKnowledgeManager;
import dev.solbevan.mo_mana.sound.ModSounds;
import dev.solbevan.mo_mana.spell.SpellResolver;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/** Tracks active manual composition sessions and validates their server authoritative release. */
public final class ServerCastingManager {
	/**
	 * Stores the client-chosen session id, the wall-clock start in milliseconds, and whether the
	 * result goes into the queue instead of needing an empty hold. isExpired reads the configured
	 * limit on every call, so a config change also applies to sessions already open. The
	 * comparison is strict, so a session exactly at the limit has not expired yet.
	 */
	private record Session(int sessionId, long startedAtMs, boolean queueing) {
		boolean isExpired(long nowMs) {
			return nowMs - startedAtMs > MoManaConfig.get().casting.maxCastDurationMs;
		}
	}

	/**
	 * Open composition sessions keyed by player UUID. An entry lives from beginComposition until
	 * prepareSpell, cancellation, expiry, death or quit removes it.
	 */
	private static final Map<UUID, Session> SESSIONS = new HashMap<>();
	/**
	 * Last pose broadcast for each player, used by syncPose to skip repeats. Invisible poses are
	 * stored as a missing entry, and a missing entry never equals the new pose, so such a pose is
	 * broadcast again.
	 */
	private static final Map<UUID, CastingPose> POSES = new HashMap<>();
	/**
	 * Progress pose of an open session. It takes priority over the held-spell pose in poseOf and
	 * is removed together with its session in removeComposition.
	 */
	private static final Map<UUID, CastingPose> PROGRESS = new HashMap<>();
	/**
	 * Value of method_8510 at each player's last successful release, used for the cast cooldown.
	 * Only releaseSpell writes it, and quickCast neither reads nor sets it.
	 */
	private static final Map<UUID, Long> LAST_CAST_TICK = new HashMap<>();

	private ServerCastingManager() {
	}

	/**
	 * Hooks the handlers that keep the UUID maps and the state attached to the player in step
	 * through the player's lifecycle, plus the per-tick expiry pass.
	 */
	public static void registerLifecycleHooks() {
		// Drops every UUID-keyed entry for the departing player. The held spell and recast memory
		// live on the player object and are left alone here.
		PlayerEvent.PLAYER_QUIT.register(quitting -> {
			UUID id = quitting.method_5667();
			removeComposition(id);
			LAST_CAST_TICK.remove(id);
			GroundSynergy.forget(id);
			POSES.remove(id);
		});
		// Resends the prepared spell and the pose so the client starts in step with the server's
		// state.
		PlayerEvent.PLAYER_JOIN.register(player -> {
			MoManaNetworking.syncPreparedSpell(player);
			syncPose(player);
		});
		// Held spell and recast memory are copied onto the new player object whatever the alive
		// flag says.
		PlayerEvent.PLAYER_CLONE.register((oldPlayer, newPlayer, alive) -> {
			held(newPlayer).copyFrom(held(oldPlayer));
			recall(newPlayer).copyFrom(recall(oldPlayer));
		});
		PlayerEvent.PLAYER_RESPAWN.register((newPlayer, conqueredEnd, removalReason) -> {
			MoManaNetworking.syncPreparedSpell(newPlayer);
			syncPose(newPlayer);
		});
		// An open composition is always cancelled on death. The held spell and recast memory are
		// wiped only when clearPreparedSpellOnDeath is set, and the event is always passed on.
		EntityEvent.LIVING_DEATH.register((entity, source) -> {
			if (entity instanceof class_3222 player) {
				cancelComposition(player);
				if (MoManaConfig.get().casting.clearPreparedSpellOnDeath) {
					clearPrepared(player);
					recall(player).clear();
				}
			}
			return EventResult.pass();
		});
		TickEvent.SERVER_POST.register(ServerCastingManager::tick);
	}

	/**
	 * Sessions expire by wall-clock milliseconds, while held spells expire against
	 * preparedSpellLifetimeTicks using the world's method_8510 value. Each kind of expiry notifies
	 * the client and resyncs the pose.
	 */
	private static void tick(MinecraftServer server) {
		long nowMs = System.currentTimeMillis();
		int lifetime = MoManaConfig.get().casting.preparedSpellLifetimeTicks;
		for (class_3222 player : server.method_3760().method_14571()) {
			Session expired = removeExpiredComposition(player.method_5667(), nowMs);
			if (expired != null) {
				MoManaNetworking.cancelComposition(player, expired.sessionId());
				syncPose(player);
				reject(player, "message.mo_mana.composition_expired");
			}
			// expire returns true only when it dropped something, and only then are the client
			// update and the dispersal message sent.
			if (held(player).expire(player.method_37908().method_8510(), lifetime)) {
				MoManaNetworking.syncPreparedSpell(player);
				syncPose(player);
				player.method_7353(class_2561.method_43471("message.mo_mana.spell_dispersed")
						.method_27692(class_124.field_1080), true);
			}
		}
	}

	/**
	 * Any session the player already had is replaced. On refusal the client is told to cancel that
	 * id and false is returned. On success the progress pose starts at DRAWING_MANIPULATION and
	 * tier I, and the session id fills the pose's last value.
	 */
	public static boolean beginComposition(class_3222 player, int sessionId, boolean queueing) {
		if (!player.method_5805() || player.method_7325()) {
			MoManaNetworking.cancelComposition(player, sessionId);
			return false;
		}
		// canPrepare sends its own rejection message, so only the cancel is added here.
		if (!canPrepare(player, queueing)) {
			MoManaNetworking.cancelComposition(player, sessionId);
			return false;
		}
		SESSIONS.put(player.method_5667(), new Session(sessionId, System.currentTimeMillis(), queueing));
		PROGRESS.put(player.method_5667(), new CastingPose(CastStage.DRAWING_MANIPULATION, false, null,
				ManipulationTier.I, sessionId));
		syncPose(player);
		return true;
	}

	/**
	 * With no open session nothing is cancelled on the client, but the pose is still resynced.
	 */
	public static void cancelComposition(class_3222 player) {
		Session session = removeComposition(player.method_5667());
		if (session != null) {
			MoManaNetworking.cancelComposition(player, session.sessionId());
		}
		syncPose(player);
	}

	/**
	 * Drops the session and its progress pose together and returns the removed session, or null if
	 * there was none.
	 */
	private static @Nullable Session removeComposition(UUID id) {
		PROGRESS.remove(id);
		return SESSIONS.remove(id);
	}

	/**
	 * A live session stays in place, and null is returned both when none exists and when it has
	 * not expired.
	 */
	private static @Nullable Session removeExpiredComposition(UUID id, long nowMs) {
		Session session = SESSIONS.get(id);
		return session != null && session.isExpired(nowMs) ? removeComposition(id) : null;
	}

	/**
	 * Ignored when no session is open or the stage is not active, so an update arriving after
	 * prepare or cancel cannot bring a progress pose back. The pose carries the stored session's
	 * id.
	 */
	public static void updateProgress(class_3222 player, CastStage stage,
			@Nullable RuneDefinition rune, ManipulationTier tier) {
		Session session = SESSIONS.get(player.method_5667());
		if (session == null || !stage.isActive()) {
			return;
		}
		PROGRESS.put(player.method_5667(), new CastingPose(stage, false,
				rune == null ? null : rune.id(), tier, session.sessionId()));
		syncPose(player);
	}

	/**
	 * The stored copy is kept only for visible poses, and the broadcast goes out whenever the
	 * derived pose differs from it.
	 */
	public static void syncPose(class_3222 player) {
		CastingPose pose = poseOf(player);
		CastingPose previous = POSES.get(player.method_5667());
		if (pose.equals(previous)) {
			return;
		}
		if (pose.visible()) {
			POSES.put(player.method_5667(), pose);
		} else {
			POSES.remove(player.method_5667());
		}
		MoManaNetworking.broadcastPose(player, pose);
	}

	/**
	 * Precedence is the open composition's progress pose, then the held spell, then NONE. A held
	 * spell's tier is its locked tier when set, otherwise the tier its committed mana reaches
	 * under thresholds built from the player's current max mana and efficiency. The shown tier can
	 * therefore move if those stats change.
	 */
	private static CastingPose poseOf(class_3222 player) {
		CastingPose composing = PROGRESS.get(player.method_5667());
		if (composing != null) {
			return composing;
		}
		PreparedSpell prepared = held(player).get();
		if (prepared == null) {
			return CastingPose.NONE;
		}
		ManaData mana = ManaManager.of(player);
		ManipulationTier tier = prepared.lockedTier() != null ? prepared.lockedTier()
				: TierThresholds.of(mana.getMaxMana(), mana.getManaEfficiency()).tierFor(prepared.committedMana());
		return heldPose(prepared.rune(), prepared.form(), tier);
	}

	/**
	 * The seed is the rune id hash times 31, plus the form id hash times 7, plus the tier ordinal.
	 * The same rune, form and tier therefore always give an equal pose, which lets syncPose skip
	 * the broadcast. Example: hashes 10 and 4 with ordinal 2 give 310 + 28 + 2 = 340.
	 */
	private static CastingPose heldPose(RuneDefinition rune, SpellForm form, ManipulationTier tier) {
		long seed = rune.id().hashCode() * 31L
				+ form.id().hashCode() * 7L + tier.ordinal();
		return new CastingPose(CastStage.IDLE, true, rune.id(), tier, seed);
	}

	public static boolean isSpellPending(class_3222 player) {
		return SESSIONS.containsKey(player.method_5667()) || held(player).get() != null;
	}

	/**
	 * The session must match the client's id, and it is consumed before any other check. Any later
	 * rejection therefore ends the composition, and the client has to begin a new one.
	 */
	public static boolean prepareSpell(class_3222 player, int sessionId, class_2960 runeId,
			class_2960 formId, double committedMana) {
		Session session = SESSIONS.get(player.method_5667());
		if (session == null || session.sessionId() != sessionId) {
			reject(player, "message.mo_mana.no_active_composition");
			return false;
		}
		// Removed before the expiry test, so an expired session is cleared as well.
		removeComposition(player.method_5667());
		syncPose(player);
		if (session.isExpired(System.currentTimeMillis())) {
			reject(player, "message.mo_mana.composition_expired");
			return false;
		}
		// Checked again because the held spell or the queue may have changed since
		// beginComposition.
		if (!canPrepare(player, session.queueing())) {
			return false;
		}

		RuneDefinition rune = RuneDefinitionRegistry.get(runeId);
		if (rune == null) {
			reject(player, rejectionKey(SpellResolver.Rejection.UNKNOWN_MANIPULATION));
			return false;
		}
		if (!canUseRune(player, rune)) {
			return false;
		}
		SpellForm form = SpellFormRegistry.get(formId);
		if (form == null) {
			reject(player, rejectionKey(SpellResolver.Rejection.UNKNOWN_FORM));
			return false;
		}
		// Refuses NaN, infinite and negative amounts; zero passes on to atLeastMinimum.
		if (Double.isNaN(committedMana) || Double.isInfinite(committedMana) || committedMana < 0.0) {
			reject(player, rejectionKey(SpellResolver.Rejection.INVALID_MANA));
			return false;
		}

		ManaData mana = ManaManager.of(player);
		TierThresholds thresholds = TierThresholds.of(mana.getMaxMana(), mana.getManaEfficiency());
		// The value from atLeastMinimum, not the client's raw amount, goes into the spell and into
		// recast memory.
		double charged = thresholds.atLeastMinimum(committedMana);
		PreparedSpell prepared = new PreparedSpell(rune, form, charged,
				player.method_37908().method_8510());
		if (session.queueing()) {
			held(player).enqueue(prepared);
		} else {
			held(player).set(prepared);
		}
		// Every fresh preparation overwrites recast memory, with the tier computed from the
		// charged mana.
		recall(player).remember(rune, form, charged, thresholds.tierFor(charged));
		syncPose(player);
		player.method_17356(ModSounds.CAST_PREPARED, class_3419.field_15248, 0.7f, 1.0f);
		MoManaNetworking.syncPreparedSpell(player);
		MoManaNetworking.sendCastFeedback(player, MoManaNetworking.FEEDBACK_PREPARED);
		if (session.queueing()) {
			announceQueued(player, prepared, thresholds);
		} else {
			player.method_7353(class_2561.method_43469("message.mo_mana.spell_prepared",
					prepared.describe(thresholds)).method_27692(class_124.field_1075), true);
		}
		return true;
	}

	/**
	 * The player is cast to HeldSpellHolder, so a player object without that interface throws
	 * ClassCastException.
	 */
	public static HeldSpell held(class_1657 player) {
		return ((HeldSpellHolder) player).mo_mana$getHeldSpell();
	}

	public static @Nullable PreparedSpell preparedSpell(class_3222 player) {
		return held(player).get();
	}

	public static RecastMemory recall(class_1657 player) {
		return ((RecastMemoryHolder) player).mo_mana$getRecastMemory();
	}

	/** Prepares the rune and form remembered from this player's last prepared spell again. */
	public static boolean recastSpell(class_3222 player, boolean queueing) {
		// An open session is cancelled before the holding and queue checks, so a recast attempt
		// discards a composition in progress even when the recast itself is then refused.
		if (!player.method_5805() || player.method_7325()) {
			return false;
		}
		if (!MoManaConfig.get().casting.allowRecast) {
			reject(player, "message.mo_mana.recast_disabled");
			return false;
		}
		if (SESSIONS.containsKey(player.method_5667())) {
			cancelComposition(player);
		}
		if (held(player).get() != null && !queueing) {
			reject(player, "message.mo_mana.recast_holding");
			return false;
		}
		if (!canPrepare(player, queueing)) {
			return false;
		}
		// Players for whom method_7337 is true skip the unlock check, as they skip the rune checks
		// in canUseRune.
		if (!player.method_7337() && !RecastUnlock.isUnlocked(player)) {
			reject(player, "message.mo_mana.recast_unknown");
			return false;
		}
		RecastMemory memory = recall(player);
		if (!memory.isPresent()) {
			reject(player, "message.mo_mana.recast_nothing");
			return false;
		}
		RuneDefinition rune = memory.rune();
		SpellForm form = memory.form();
		if (rune == null || form == null) {
			reject(player, "message.mo_mana.recast_nothing");
			return false;
		}
		if (!canUseRune(player, rune)) {
			return false;
		}
		if (!memory.canRecast()) {
			reject(player, "message.mo_mana.recast_exhausted");
			return false;
		}
		// A non-finite cost fails with no rejection message. advance runs only after every check
		// has passed, so a refused recast does not use up a chain step.
		double cost = memory.nextCost();
		if (Double.isNaN(cost) || Double.isInfinite(cost)) {
			return false;
		}
		memory.advance();
		// Unlike prepareSpell, the cost is used as given, the tier and chain come from memory, and
		// remember is not called again.
		PreparedSpell prepared = new PreparedSpell(rune, form, cost, player.method_37908().method_8510(),
				memory.tier(), memory.chain());
		if (queueing) {
			held(player).enqueue(prepared);
		} else {
			held(player).set(prepared);
		}
		syncPose(player);
		player.method_17356(ModSounds.CAST_PREPARED, class_3419.field_15248, 0.7f, 1.15f);
		MoManaNetworking.syncPreparedSpell(player);
		MoManaNetworking.sendCastFeedback(player, MoManaNetworking.FEEDBACK_PREPARED);
		ManaData mana = ManaManager.of(player);
		if (queueing) {
			announceQueued(player, prepared, TierThresholds.of(mana.getMaxMana(), mana.getManaEfficiency()));
		} else {
			player.method_7353(class_2561.method_43469("message.mo_mana.spell_recast",
					prepared.describe(TierThresholds.of(mana.getMaxMana(), mana.getManaEfficiency())), memory.chain())
					.method_27692(class_124.field_1075), true);
		}
		return true;
	}

	/**
	 * Only the current held spell is released. Rune access is checked again, then the cooldown,
	 * and the pose is captured before resolving so the flash shows this spell's circle rather than
	 * the next queued one. The cooldown tick and the queue advance happen only when SpellResolver
	 * returns no rejection, so a refused cast stays held.
	 */
	public static SpellResolver.Outcome releaseSpell(class_3222 player, @Nullable class_243 clientTarget) {
		PreparedSpell prepared = held(player).get();
		if (prepared == null) {
			reject(player, "message.mo_mana.nothing_prepared");
			return SpellResolver.Outcome.rejected(SpellResolver.Rejection.NOTHING_PREPARED);
		}
		if (!canUseRune(player, prepared.rune())) {
			return SpellResolver.Outcome.rejected(SpellResolver.Rejection.NOT_ALLOWED_TO_CAST);
		}
		long now = player.method_37908().method_8510();
		Long last = LAST_CAST_TICK.get(player.method_5667());
		// Example: with castCooldownTicks 10 and a last cast at 100, a release at 109 is refused
		// and one at 110 proceeds.
		if (last != null && now - last < MoManaConfig.get().casting.castCooldownTicks) {
			reject(player, rejectionKey(SpellResolver.Rejection.ON_COOLDOWN));
			return SpellResolver.Outcome.rejected(SpellResolver.Rejection.ON_COOLDOWN);
		}
		CastingPose circle = poseOf(player);
		SpellResolver.Outcome outcome = SpellResolver.resolve(player, prepared, clientTarget);
		if (outcome.rejection() != null) {
			reject(player, rejectionKey(outcome.rejection()));
			return outcome;
		}
		LAST_CAST_TICK.put(player.method_5667(), now);
		MoManaNetworking.sendCastCircleFlash(player, circle);
		advancePrepared(player);
		return outcome;
	}

	/** Resolves a rune composition immediately, without holding it as a prepared spell. */
	public static boolean quickCast(class_3222 player, RuneDefinition rune, SpellForm form,
			double mana, ManipulationTier tier) {
		// Refused with no message while a session is open or a spell is held.
		if (isSpellPending(player)) {
			return false;
		}
		if (!canUseRune(player, rune)) {
			return false;
		}
		// The given mana is turned into committed mana by dividing by the rune's cost multiplier,
		// after raising negative values to zero. A multiplier of zero or below leaves the amount
		// undivided. Example: 30 mana with multiplier 1.5 commits 20.
		double multiplier = rune.manipulation().manaCostMultiplier();
		double committed = multiplier > 0.0 ? Math.max(0.0, mana) / multiplier : Math.max(0.0, mana);
		// Chain 0 and no cooldown entry, since this spell is never held.
		PreparedSpell spell = new PreparedSpell(rune, form, committed, player.method_37908().method_8510(), tier, 0);
		// Nothing is held here, so the flash takes the pose this spell would have held.
		CastingPose circle = heldPose(rune, form, tier);
		SpellResolver.Outcome outcome = SpellResolver.resolve(player, spell, null);
		if (outcome.rejection() != null) {
			reject(player, rejectionKey(outcome.rejection()));
			return false;
		}
		MoManaNetworking.sendCastCircleFlash(player, circle);
		return true;
	}

	/**
	 * Called only after a successful release, to move the queue on to its next spell.
	 */
	private static void advancePrepared(class_3222 player) {
		if (held(player).advance()) {
			MoManaNetworking.syncPreparedSpell(player);
			syncPose(player);
		}
	}

	/**
	 * The client is updated only when clear reports that something was removed.
	 */
	public static void clearPrepared(class_3222 player) {
		if (held(player).clear()) {
			MoManaNetworking.syncPreparedSpell(player);
			syncPose(player);
		}
	}

	/**
	 * Drops only the current spell, the same way a release does but without casting. Nothing is
	 * sent when no spell was held.
	 */
	public static void discardSpell(class_3222 player) {
		if (held(player).advance()) {
			MoManaNetworking.syncPreparedSpell(player);
			syncPose(player);
			player.method_7353(class_2561.method_43471("message.mo_mana.spell_discarded")
					.method_27692(class_124.field_1080), true);
		}
	}

	/**
	 * Queueing needs free queue space. Without queueing, nothing at all may be held. Each failure
	 * sends its own rejection.
	 */
	private static boolean canPrepare(class_3222 player, boolean queueing) {
		if (queueing && !held(player).canQueue()) {
			reject(player, "message.mo_mana.queue_full");
			return false;
		}
		if (!queueing && held(player).isPresent()) {
			reject(player, "message.mo_mana.spell_holding");
			return false;
		}
		return true;
	}

	private static void announceQueued(class_3222 player, PreparedSpell prepared,
			TierThresholds thresholds) {
		// The queue limit is only shown in the message text.
		player.method_7353(class_2561.method_43469("message.mo_mana.spell_queued",
				prepared.describe(thresholds), held(player).queuedCount(), HeldSpell.MAX_QUEUED)
				.method_27692(class_124.field_1061), true);
	}

	/**
	 * Players for whom method_7337 is true pass at once. Others must know the rune, and it must
	 * not be bound. Each failure sends its own rejection.
	 */
	private static boolean canUseRune(class_3222 player, RuneDefinition rune) {
		if (player.method_7337()) {
			return true;
		}
		if (!RuneKnowledgeManager.knows(player, rune)) {
			reject(player, "message.mo_mana.rune_unknown");
			return false;
		}
		if (RuneKnowledgeManager.of(player).isBound(rune)) {
			reject(player, "message.mo_mana.rune_bound");
			return false;
		}
		return true;
	}

	/**
	 * Example: ON_COOLDOWN maps to message.mo_mana.rejected.on_cooldown. Locale.ROOT keeps the
	 * lower-casing the same whatever the server's locale.
	 */
	private static String rejectionKey(SpellResolver.Rejection rejection) {
		return "message.mo_mana.rejected." + rejection.name().toLowerCase(Locale.ROOT);
	}

	/**
	 * Shows the translated key in red and also sends the rejected feedback code, so every
	 * rejection reaches the player both ways.
	 */
	private static void reject(class_3222 player, String translationKey) {
		player.method_7353(class_2561.method_43471(translationKey).method_27692(class_124.field_1061), true);
		MoManaNetworking.sendCastFeedback(player, MoManaNetworking.FEEDBACK_REJECTED);
	}
}
