package dev.solbevan.mo_mana.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.architectury.platform.Platform;
import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.compat.ForeignSpellPower;
import dev.solbevan.mo_mana.compat.WizardRobes;
import dev.solbevan.mo_mana.rune.RuneAdvancements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All tunable rules of the mod, persisted as JSON.
 *
 * <p>Deliberately plain public fields: the serialised form <em>is</em> the configuration.
 */
public final class MoManaConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Starts as a default tree stamped with the current version, so an empty file at the first
     * load() is saved stamped; local points at this same object until load(),
     * resetToDefaults() or replaceForTesting() replaces both.
     */
    private static MoManaConfig INSTANCE = freshFile();

    /** The values read from disk. A joined server's values never replace these. */
    private static MoManaConfig local = INSTANCE;

    /** Whether {@link #INSTANCE} currently holds a server's values rather than the file's. */
    private static boolean serverAuthoritative;

    /**
     * Schema version of the file on disk. A file written with an older version is kept
     * as a backup and replaced with this build's defaults.
     */
    private static final int CURRENT_VERSION = 7;

    /**
     * A file without this field deserialises to 0, so isOutdated() and every migrate() step treat
     * it as the oldest schema.
     */
    public int configVersion = 0;

    public Mana mana = new Mana();

    public static final class Mana {
        public double defaultMaxMana = 100.0;
        public double defaultManaRegenPerSecond = 2.0;
        public double defaultMaxManaDebt = 80.0;
        public double defaultManaEfficiency = 1.0;
        public double defaultCatastropheResistance = 0.0;
        /** Scale flat mana values with the player's max-mana pool. */
        public boolean scaleFlatManaValuesWithPool = true;
        /** Max mana the flat values were tuned for. */
        public double poolScalingReferenceMaxMana = 100.0;
        /** Keep regeneration frozen while a spell is pending. */
        public boolean freezeRegenWhileSpellPending = true;
        /** Ticks to wait after a cast before regeneration resumes. */
        public int regenDelayTicksAfterCast = 20;
        /** Regeneration multiplier while repaying debt (1.0 = same rate). */
        public double debtRegenMultiplier = 1.0;
        public double manaOnDeath = 0.0;
        /** Reset spendable mana to full on respawn. */
        public boolean resetManaOnDeath = true;
        /** Mana restored by a lesser mana potion. */
        public double lesserManaPotionRestore = 80.0;
        /** Mana restored by a greater mana potion. */
        public double greaterManaPotionRestore = 160.0;
        /** Per-family mana cost multiplier (family id → multiplier). */
        public Map<String, Double> familyManaCost = new LinkedHashMap<>(Map.of("project", 1.4));
    }

    public Casting casting = new Casting();

    public static final class Casting {
        /** Which visualisation of the charge to use while shaping a spell. */
        public MeterStyle meterStyle = MeterStyle.SPIRAL;
        /** Base size of the spiral meter at the reference pool, in GUI pixels. */
        public int spiralMeterRadius = 96;
        /** How far the spiral zooms in at the reference pool. */
        public double spiralZoomDepthAtReferencePool = 4.0;
        /** How much the sweep slows across a tier boundary: 0 stops dead, 1 does nothing. */
        public double spiralGateSlowdown = 0.25;
        /** Width of the slowed band around a tier boundary, as a fraction of the sweep. */
        public double spiralGateSlowWidth = 0.3;
        /** Full trips around the dial per second. */
        public double meterSweepsPerSecond = 0.3;
        /** Ring one's share of a sweep. */
        public double meterTierOneBandShare = 0.222;
        /** Ring two's share of a sweep. */
        public double meterTierTwoBandShare = 0.333;
        /** Pen sensitivity: 0 = insensitive, ~0.5 = balanced, 1 = highly sensitive. Lower it for pen lag. */
        public double penSensitivity = 1.0;
        /** Match tolerance as a fraction of the shape's size. */
        public double runeRecognitionTolerance = 0.22;
        /** Recognition strictness for quick-cast commands. */
        public double commandRecognitionStrictness = 0.7;
        /** Whether runes are also matched mirror-imaged. */
        public boolean allowReversedRunes = true;
        /** When a drawing fails to match, retry it instead of restarting. */
        public boolean retryOnFailedRune = true;
        public long maxCastDurationMs = 30_000L;
        public int castCooldownTicks = 10;
        public double targetValidationTolerance = 4.0;
        /** Clear a prepared spell when its caster dies. */
        public boolean clearPreparedSpellOnDeath = true;
        /** Ticks a prepared spell lasts; 0 means no limit. */
        public int preparedSpellLifetimeTicks = 0;
        /** Whether a spell aimed at the caster can hit them. */
        public boolean selfHarmFromAimedSpells = true;
        /** Farthest away a spell's target can be, in blocks. */
        public double targetRange = 48.0;
        /** Whether a spell can be recast as a chain. */
        public boolean allowRecast = true;
        /** Extra cost per chain link already in place, as a fraction. */
        public double recastInterestRate = 0.15;
        /** Longest recast chain allowed. */
        public int maxRecastChain = 5;
    }

    public Tiers tiers = new Tiers();

    public static final class Tiers {
        public ThresholdMode thresholdMode = ThresholdMode.FRACTION_OF_MAX_MANA;
        public double tierTwoManaThreshold = 200.0;
        public double tierThreeManaThreshold = 500.0;
        public double tierTwoManaFraction = 0.40;
        public double tierThreeManaFraction = 0.70;
        public double tierOneMinimumCommitment = 10.0;
        /** Output growth per committed mana, per band. */
        public double tierOneGrowth = 1.0;
        public double tierTwoGrowth = 1.50;
        public double tierThreeGrowth = 2.20;
        /** Magnitude emphasis growth per committed mana, per band. */
        public double tierOneEmphasisGrowth = 1.0;
        public double tierTwoEmphasisGrowth = 2.6;
        public double tierThreeEmphasisGrowth = 5.0;
        /** Instability per band. */
        public double tierOneInstability = 1.0;
        public double tierTwoInstability = 1.5;
        public double tierThreeInstability = 2.25;
        /** Per-output growth overrides by effect id (e.g. {@code "mo_mana:burn_dps"}). */
        public Map<String, Double> outputOverrides = new LinkedHashMap<>();
        /** Per-output instability overrides by effect id (e.g. {@code "mo_mana:burn_dps": 5.0}). */
        public Map<String, Double> instabilityOverrides = new LinkedHashMap<>();
    }

    public enum ThresholdMode {
        ABSOLUTE,
        FRACTION_OF_MAX_MANA
    }

    public enum MeterStyle {
        BAR,
        SPIRAL
    }

    public Progression progression = new Progression();

    public static final class Progression {
        public boolean startWithAllRunes = false;
        public List<String> startingRunes = new ArrayList<>();
        /** Grant a rune when a player finishes the advancement mapped to it. */
        public boolean unlockRunesFromAdvancements = true;
        /** Rune id → advancement that grants it, as {@code namespace:path}. */
        public Map<String, String> runeAdvancements = RuneAdvancements.defaults();
        /** Grant runes from staves. */
        public boolean unlockRunesFromStaves = true;
        /** Treat every rune as known. */
        public boolean knowAllRunes = false;
        /** Advancement that unlocks recasting. */
        public String recastAdvancement = "minecraft:story/follow_ender_eye";
        /** Announce first discoveries in chat. */
        public boolean announceDiscoveries = true;
    }

    public Conjuration conjuration = new Conjuration();

    public static final class Conjuration {
        public int maxSummonsPerPlayer = 6;
        public double summonFollowStartDistance = 12.0;
        public double summonFollowStopDistance = 4.0;
        public double summonTeleportDistance = 28.0;
        public double summonFollowSpeed = 1.15;
        /** Summoned entities defend their summoner. */
        public boolean summonsDefendSummoner = true;
        /** Summoned entities join in when their summoner is fighting someone. */
        public boolean summonsAssistSummoner = true;
        /** Allow summons to hurt their own summoner. */
        public boolean summonsCanHurtSummoner = false;
        /** Whether summons drop loot. */
        public boolean summonsDropLoot = false;
        /** Ticks of warning before a decaying structure crumbles. */
        public int structureDecayWarningTicks = 60;
        /** Blocks removed per tick while a structure crumbles. */
        public int structureCrumbleBlocksPerTick = 6;
    }

    public GroundEffects groundEffects = new GroundEffects();

    public static final class GroundEffects {
        /** Spell strikes leave a persistent ground patch of their element. */
        public boolean enabled = true;
        /** Maximum patch radius in blocks. */
        public double maxRadius = 12.0;
        /** Hard limit on tracked cells. */
        public int maxCells = 512;
        /** Ticks between cell updates. */
        public int cellIntervalTicks = 2;
        /** How long a ground patch stays. */
        public int groundDurationTicks = 200;
        /** How long a cloud stays. */
        public int cloudDurationTicks = 400;
        /** Multiplier when destabilize meets wet ground. */
        public double wetDestabilizeMultiplier = 3.0;
        /** Multiplier for a slam onto frozen ground. */
        public double frozenSlamMultiplier = 2.0;
        /** Multiplier for fanning burning ground. */
        public double burningFanMultiplier = 1.6;
        /** How slippery frozen ground is (block friction). */
        public double frozenSlipperiness = 0.98;
        /** Ticks between a cloud's pulses. */
        public int cloudPulseTicks = 20;
        /** Announce patch synergies in chat. */
        public boolean announceSynergies = true;
        /** Duration multiplier for wet ground. */
        public double wetDurationMultiplier = 2.0;
        /** Ticks between a destabilized patch's jolts. */
        public int destabilizedPulseTicks = 10;
        /** Base damage per jolt. */
        public double destabilizedDamage = 1.0;
        /** Ticks between a destabilized patch's random redirects. */
        public int destabilizedJitterTicks = 30;
        /** How long burning ground lasts. */
        public int burningDurationTicks = 120;
        /** Ticks between a burning patch setting an entity alight. */
        public int burningPulseTicks = 10;
        /** Fire ticks applied per pulse. */
        public int burningFireTicks = 60;
        /** Wet ground extinguishes fire on an entity every this many ticks. */
        public int wetExtinguishPulseTicks = 10;
    }

    public Tattoos tattoos = new Tattoos();

    public static final class Tattoos {
        /** Whether tattoos are lost when their bearer dies. */
        public boolean loseOnDeath = false;
        /** Chance a wizard drops a tattoo on death. */
        public float wizardDropChance = 0.25f;
        /**
         * Packed as 0xAARRGGBB. The leading FF byte makes the colour fully opaque.
         */
        public int glowColour = 0xFF50BEFF;
        /** Base tattoo capacity. */
        public int capacityBase = 4;
        public int capacityPerRune = 4;
        public int capacityPerBoundRune = 2;
        /** Chance a dungeon chest carries one. */
        public float dungeonLootChance = 0.02f;
        /** Chance an End City chest carries one. */
        public float endCityLootChance = 0.06f;
        /** Chance a wandering trader sells one. */
        public float wanderingTraderChance = 0.1f;
        public int wanderingTraderPrice = 48;
        /**
         * Marks each track takes to fill. One number governs every track, since a single
         * capacity is shared between them.
         */
        public int placesPerTrack = 4;
        /** Share of a school's baseline spell power added per mark. */
        public double spellPowerPerUse = 0.25;
        public double spellPowerMax = 1.0;
        public double borrowedPowerPerUse = 50.0;
        public double borrowedPowerMax = 200.0;
        public double attunementPerUse = 100.0;
        public double attunementMax = 400.0;
        public double inspirationPerUse = 0.5;
        public double inspirationMax = 2.0;
        public double wardsPerUse = 0.05;
        public double wardsMax = 0.2;
    }

    public Staves staves = new Staves();

    public static final class Staves {
        /** Magnitude multiplier for spells cast through a staff. */
        public double staffPower = 1.0;
        /** Power bonus per runegraft. */
        public double runegraftPower = 0.25;
        public double greaterRunegraftPower = 0.5;
        /** Runegraft slots on a staff. */
        public int runegraftSlots = 2;
        /** Chance a wizard drops a runegraft on death. */
        public float wizardRunegraftChance = 0.25f;
        /** Mana a quick-cast commits. */
        public double quickCastMana = 30.0;
        /** Ticks between a staff's quick-casts. */
        public int quickCastCooldownTicks = 20;
        /** Greater runegraft drop chance per boss loot table. */
        public Map<String, Float> bossGreaterRunegraftChances = new LinkedHashMap<>(Map.of(
                "minecraft:entities/ender_dragon", 1.0f,
                "minecraft:entities/warden", 1.0f,
                "minecraft:entities/wither", 0.5f));
        /** Staff chance per chest loot table. */
        public Map<String, Float> chestStaffChances = new LinkedHashMap<>(Map.of(
                "minecraft:chests/simple_dungeon", 0.02f,
                "minecraft:chests/stronghold_corridor", 0.02f,
                "minecraft:chests/woodland_mansion", 0.05f,
                "minecraft:chests/ancient_city", 0.05f));
    }

    public Wizard wizard = new Wizard();

    public static final class Wizard {
        /** Spawn in the wild, the way a monster does. */
        public boolean naturalSpawns = true;
        public int spawnWeight = 5;
        /** Also spawn in the Nether. */
        public boolean spawnInNether = true;
        /** Runes a player must know before wizards spawn. */
        public int spawnRequiresRunes = 4;
        /** Radius around a player in which spawns are considered. */
        public double spawnPlayerRadius = 96.0;
        /** Ticks of wind-up before a cast lands. */
        public int windUpTicks = 18;
        /** Ticks of recovery after a cast. */
        public int recoveryTicks = 22;
        public double castAboveCommitmentFraction = 0.70;
        public double maxMana = 180.0;
        public double manaRegenPerSecond = 14.0;
        public double favouredSchoolChance = 0.70;
        public double favouredCommitmentFraction = 0.72;
        public double offSchoolCommitmentFraction = 0.30;
        /** Inside this distance, in blocks, it gives ground. */
        public double retreatWithin = 7.0;
        /** Outside this distance, in blocks, it walks closer rather than strafes. */
        public double engageWithin = 20.0;
        /** Closest range it will cast at. */
        public double minimumCastRange = 2.0;
        /** Speed multiplier while retreating. */
        public double retreatSpeedMultiplier = 1.35;
        /** How often the strafe changes direction. */
        public int strafeFlipTicks = 40;
        public double novaRange = 5.0;
        public double blastRange = 13.0;
        /** Whether it keeps moving while casting. */
        public boolean kiteWhileCasting = true;
    }

    public Compat compat = new Compat();

    public static final class Compat {
        /** Let RPG Mana own the mana pool. */
        public boolean deferManaToRpgMana = true;
        /** Fraction of RPG Mana's pool that may become debt. */
        public double rpgManaDebtFraction = 1.0;
        /** Block casting while in mana debt. */
        public boolean blockCastingInDebt = true;
        /** Retarget armour attributes to this mod's equivalents. */
        public boolean retargetArmorAttributes = true;
        /** Dress casters in wizard robes. */
        public boolean dressCastersInWizardRobes = true;
        /** Mods that can render robe models. */
        public List<String> robeModelProviders = new ArrayList<>(List.of(
                "armor_model_api",
                "azurelibarmor"));
        /** Family id → robe set. */
        public Map<String, String> wizardRobeSets = new LinkedHashMap<>(Map.of(
                "ignite", "wizards:fire_robe",
                "extract", "wizards:frost_robe",
                "project", "wizards:arcane_robe"));
        /** Robe set for families without a mapping. */
        public String wizardRobeFallbackSet = "wizards:wizard_robe";
        /** Robes are cosmetic only. */
        public boolean robesAreCosmeticOnly = true;
        /** Add another mod's spell power attribute to a school's baseline. */
        public boolean useForeignSpellPower = true;
        /** School id → attribute that school's power comes from. */
        public Map<String, String> spellPowerAttributes = new LinkedHashMap<>(Map.of(
                "ignite", "spell_power:fire",
                "extract", "spell_power:frost",
                "destabilize", "spell_power:lightning",
                "project", "spell_power:arcane"));
        /** Foreign spell power treated as the reference amount. */
        public double foreignSpellPowerReference = 20.0;
        /** Mana regen attributes frozen along with this mod's regeneration. */
        public List<String> freezeManaRegenAttributes = new ArrayList<>(List.of(
                "rpgmana:manaregen",
                "irons_spellbooks:mana_regen"));
    }

    public Magnitude magnitude = new Magnitude();

    public static final class Magnitude {
        public double referenceSpellPower = 6.0;
        public Map<String, String> tierEmphasis = new LinkedHashMap<>(Map.of(
                "ignite", "DAMAGE",
                "extract", "DURATION",
                "destabilize", "DAMAGE",
                "liquefy", "AREA",
                "condense", "AREA",
                "mobilize", "FORCE",
                "project", "DAMAGE"));
    }

    public Scaling scaling = new Scaling();

    public static final class Scaling {
        /** What one point of power is worth in damage. */
        public double baseDamagePerPower = 4.0;
        /** What one point of power adds to a projected missile's damage. */
        public double projectMissilePower = 2.0;
        /** The same, for Annihilator; see {@link #annihilatorFalloffStartBlocks}. */
        public double projectAnnihilatorPower = 1.0;
        /** How far the beam keeps its full strength, in blocks. */
        public double annihilatorFalloffStartBlocks = 8.0;
        /** Smallest share of its strength the beam falls off to. */
        public double annihilatorFalloffMinShare = 0.65;
        /** Radius per point of power. */
        public double baseRadiusPerPower = 3.5;
        /** Fraction of the radius hit at full strength. */
        public double falloffFullRadiusShare = 0.35;
        /** Edge intensity as a fraction of the core; 0 = linear falloff, 1 = flat. */
        public double falloffEdgeIntensity = 0.35;
        public double maxRadius = 24.0;
        public double baseProjectileSpeed = 1.1;
        public double maxProjectileSpeed = 3.0;
        public double baseKnockback = 0.8;
        public double baseExplosionPower = 0.9;
        public double maxExplosionPower = 6.0;
        /** Whether spell explosions break blocks. */
        public boolean spellExplosionsBreakBlocks = false;
        public double baseEffectDurationTicks = 60.0;
        public double baseSummonCount = 1.0;
        public int maxSummonCount = 8;
        public double baseSummonSeconds = 30.0;
        /** Ticks after arriving in which a flagged fall still slams. */
        public int slamWindowTicks = 40;
        /** A hop isn't a slam; below this speed it doesn't count. */
        public double slamMinimumSpeed = 0.6;
        /** Slam damage per unit of downward speed. */
        public double slamDamagePerSpeed = 3.0;
        public double maxSlamDamage = 9.0;
    }

    public Dripstone dripstone = new Dripstone();

    public static final class Dripstone {
        public boolean enabled = true;
        /** Ticks a body stays pinned by a spike. */
        public int impalePinTicks = 60;
        /** Air blocks searched upward for a ceiling. */
        public int ceilingScanHeight = 12;
        /** How much of the area's ceiling has to be covered for the rain to fall. */
        public double minCeilingCoverage = 0.35;
        public double maxRadius = 16.0;
        /** How long the rain lasts. */
        public int rainDurationTicks = 100;
        /** Extra duration underground, as a fraction. */
        public double caveDurationBonus = 0.75;
        public int rainPulseTicks = 8;
        /** Spikes per block of the footprint, per pulse. */
        public double spikesPerPulsePerBlock = 0.5;
        public int maxSpikesPerPulse = 12;
        /** Ticks a spike takes to form. */
        public int spikeFormTicks = 25;
        /** Damage per block fallen. */
        public double fallDamagePerBlock = 1.0;
        public double maxFallDamage = 6.0;
        /** Ticks between wave rings. */
        public int waveRingIntervalTicks = 3;
        public int waveSpikeLifetimeTicks = 30;
        public double waveDamage = 1.2;
        /** Upward launch in blocks per tick. */
        public double waveLift = 0.45;
    }

    public Catastrophe catastrophe = new Catastrophe();

    private static final double LEGACY_SPELL_POWER_PER_USE = 1.5;

    private static final double LEGACY_SPELL_POWER_MAX = 6.0;

    private static final double LEGACY_TIER_TWO_EMPHASIS = 2.0;

    private static final double LEGACY_TIER_THREE_EMPHASIS = 3.2;

    private static final double LEGACY_TIER_THREE_FRACTION = 1.0;

    private static final double LEGACY_WET_DESTABILIZE = 1.5;

    // Values shipped by older builds, recognised by migrate().
    private static final double LEGACY_BASE_DAMAGE = 6.0;

    private static final double LEGACY_BASE_DAMAGE_PIERCED = 2.5;

    private static final double LEGACY_BASE_EXPLOSION = 1.6;

    private static final double LEGACY_SLAM_PER_SPEED = 6.0;

    private static final double LEGACY_MAX_SLAM = 20.0;

    private static final double LEGACY_SPIKE_FALL_PER_BLOCK = 2.0;

    private static final double LEGACY_MAX_SPIKE_FALL = 12.0;

    private static final double LEGACY_WAVE_DAMAGE = 2.0;

    private static final double LEGACY_DESTABILIZED_DAMAGE = 1.5;

    public static final class Catastrophe {
        /** Scale of the catastrophe curve. */
        public double curveScale = 0.80;
        /** Exponent of the catastrophe curve. */
        public double curveExponent = 2.2;
        public double maxChance = 0.98;
        public double severityFloor = 0.02;
        public double severityToStrength = 1.0;
        public double maxStrength = 4.0;
        public boolean enabled = true;
    }

    /** Fixes files written by older builds so their values keep meaning what they meant. */
    private void migrate() {
        // Already stamped with this build's version, so every step below is skipped and the values
        // stay untouched.
        if (configVersion >= CURRENT_VERSION) return;

        if (configVersion < 1) {
            // Per-use values are derived from each ceiling so every track fills in the same number of marks.
            int places = Math.max(1, tattoos.placesPerTrack);
            // The non-short-circuit | evaluates every track, so moved is true if any per-use value
            // differs from its ceiling divided by places. It only decides whether to log.
            boolean moved = needsRescale(tattoos.borrowedPowerPerUse, tattoos.borrowedPowerMax, places)
                    | needsRescale(tattoos.attunementPerUse, tattoos.attunementMax, places)
                    | needsRescale(tattoos.inspirationPerUse, tattoos.inspirationMax, places)
                    | needsRescale(tattoos.wardsPerUse, tattoos.wardsMax, places)
                    | needsRescale(tattoos.spellPowerPerUse, tattoos.spellPowerMax, places);
            // Every per-use value is overwritten from its ceiling, even when moved is false. With
            // the defaults of 4 places, 200 / 4 = 50, 400 / 4 = 100, 2.0 / 4 = 0.5 and 0.2 / 4 =
            // 0.05.
            tattoos.borrowedPowerPerUse = tattoos.borrowedPowerMax / places;
            tattoos.attunementPerUse = tattoos.attunementMax / places;
            tattoos.inspirationPerUse = tattoos.inspirationMax / places;
            tattoos.wardsPerUse = tattoos.wardsMax / places;
            tattoos.spellPowerPerUse = tattoos.spellPowerMax / places;
            if (moved) {
                MoMana.LOGGER.info("Rescaled tattoo tracks to {} places each; a shared capacity needs every track finishable within it. "
                        + "Ceilings are unchanged.", places);
            }
        }

        if (configVersion < 2) {
            // Only retune values still on their shipped setting, so this never
            // overwrites someone's own balancing.
            MoManaConfig shipped = new MoManaConfig();
            boolean retuned = false;

            // Each value is compared with the legacy default. Only an exact match is replaced, so
            // a value the player changed stays as it is.
            if (isShipped(tiers.tierTwoEmphasisGrowth, LEGACY_TIER_TWO_EMPHASIS)) {
                tiers.tierTwoEmphasisGrowth = shipped.tiers.tierTwoEmphasisGrowth;
                retuned = true;
            }
            if (isShipped(tiers.tierThreeEmphasisGrowth, LEGACY_TIER_THREE_EMPHASIS)) {
                tiers.tierThreeEmphasisGrowth = shipped.tiers.tierThreeEmphasisGrowth;
                retuned = true;
            }
            if (isShipped(tiers.tierThreeManaFraction, LEGACY_TIER_THREE_FRACTION)) {
                tiers.tierThreeManaFraction = shipped.tiers.tierThreeManaFraction;
                retuned = true;
            }
            if (isShipped(groundEffects.wetDestabilizeMultiplier, LEGACY_WET_DESTABILIZE)) {
                groundEffects.wetDestabilizeMultiplier = shipped.groundEffects.wetDestabilizeMultiplier;
                retuned = true;
            }

            if (retuned) {
                MoMana.LOGGER.info("Retuned the tier curve: committing more mana used to buy a worse "
                        + "exchange rate than casting Tier I again. Values you had changed yourself "
                        + "were left alone.");
            }
        }

        if (configVersion < 3) {
            // Only the meter's appearance defaults move; every gameplay value is untouched.
            MoManaConfig shipped = new MoManaConfig();
            // These appearance fields are overwritten unconditionally, whatever the file held,
            // because none of them affects gameplay.
            casting.meterStyle = shipped.casting.meterStyle;
            casting.spiralMeterRadius = shipped.casting.spiralMeterRadius;
            casting.spiralZoomDepthAtReferencePool = shipped.casting.spiralZoomDepthAtReferencePool;
            casting.spiralGateSlowdown = shipped.casting.spiralGateSlowdown;
            casting.spiralGateSlowWidth = shipped.casting.spiralGateSlowWidth;
            MoMana.LOGGER.info("Adopted the spiral meter's defaults. Set casting.meterStyle back to "
                    + "BAR for the flat bar; every other value is untouched.");
        }

        // No step is keyed to version 4, so a version-4 file only runs the steps for 5, 6 and 7.
        if (configVersion < 5) {
            // Damage now pierces armour, so the old damage values would land roughly
            // doubled. Same rule as v2: only values still on their shipped setting move.
            MoManaConfig shipped = new MoManaConfig();
            boolean pierced = false;

            // baseDamagePerPower can also be moved by the version-7 step below. A file at 6.0 is
            // moved straight to the current default here, so the 2.5 test in that step no longer
            // matches it.
            if (isShipped(scaling.baseDamagePerPower, LEGACY_BASE_DAMAGE)) {
                scaling.baseDamagePerPower = shipped.scaling.baseDamagePerPower;
                pierced = true;
            }
            if (isShipped(scaling.baseExplosionPower, LEGACY_BASE_EXPLOSION)) {
                scaling.baseExplosionPower = shipped.scaling.baseExplosionPower;
                pierced = true;
            }
            if (isShipped(scaling.slamDamagePerSpeed, LEGACY_SLAM_PER_SPEED)) {
                scaling.slamDamagePerSpeed = shipped.scaling.slamDamagePerSpeed;
                pierced = true;
            }
            if (isShipped(scaling.maxSlamDamage, LEGACY_MAX_SLAM)) {
                scaling.maxSlamDamage = shipped.scaling.maxSlamDamage;
                pierced = true;
            }
            if (isShipped(dripstone.fallDamagePerBlock, LEGACY_SPIKE_FALL_PER_BLOCK)) {
                dripstone.fallDamagePerBlock = shipped.dripstone.fallDamagePerBlock;
                pierced = true;
            }
            if (isShipped(dripstone.maxFallDamage, LEGACY_MAX_SPIKE_FALL)) {
                dripstone.maxFallDamage = shipped.dripstone.maxFallDamage;
                pierced = true;
            }
            if (isShipped(dripstone.waveDamage, LEGACY_WAVE_DAMAGE)) {
                dripstone.waveDamage = shipped.dripstone.waveDamage;
                pierced = true;
            }
            if (isShipped(groundEffects.destabilizedDamage, LEGACY_DESTABILIZED_DAMAGE)) {
                groundEffects.destabilizedDamage = shipped.groundEffects.destabilizedDamage;
                pierced = true;
            }

            if (pierced) {
                MoMana.LOGGER.info("Retuned spell damage for armour piercing: armour used to remove "
                        + "about half of a large hit and three quarters of a small one, so the old "
                        + "values would now land roughly doubled. Values you had changed yourself "
                        + "were left alone.");
            }
        }

        if (configVersion < 6) {
            // School tattoos are now a share of a school's baseline rather than flat
            // spell power. Only the shipped pair is migrated; anything else is reported.
            MoManaConfig shipped = new MoManaConfig();
            // Both values must still be on their legacy defaults. If either was changed, neither
            // is touched and a warning is logged instead, because the old numbers were flat spell
            // power rather than shares.
            if (isShipped(tattoos.spellPowerPerUse, LEGACY_SPELL_POWER_PER_USE)
                    && isShipped(tattoos.spellPowerMax, LEGACY_SPELL_POWER_MAX)) {
                // With these defaults a mark adds 0.25 of a school's baseline, up to 1.0, which
                // the log below shows as +25% and +100%.
                tattoos.spellPowerPerUse = shipped.tattoos.spellPowerPerUse;
                tattoos.spellPowerMax = shipped.tattoos.spellPowerMax;
                MoMana.LOGGER.info("School tattoos are now a share of a school's baseline: +{}% each, "
                        + "up to +{}%. The doubling is unchanged; it now survives a staff being held.",
                        Math.round(tattoos.spellPowerPerUse * 100), Math.round(tattoos.spellPowerMax * 100));
            } else {
                MoMana.LOGGER.warn("tattoos.spellPowerPerUse/Max are now shares of a school's baseline "
                        + "rather than flat spell power. Yours are {} and {}, which were not the "
                        + "shipped values, so they were left alone - check they still mean what you "
                        + "intended.", tattoos.spellPowerPerUse, tattoos.spellPowerMax);
            }
        }

        if (configVersion < 7) {
            // Migrate only a value still on its shipped setting.
            MoManaConfig shipped = new MoManaConfig();
            // Only catches a file still holding 2.5, the value left by the version-5 step, and
            // moves it to the current default of 4.0.
            if (isShipped(scaling.baseDamagePerPower, LEGACY_BASE_DAMAGE_PIERCED)) {
                scaling.baseDamagePerPower = shipped.scaling.baseDamagePerPower;
                MoMana.LOGGER.info("Raised base spell damage from {} to {}; every family and tier "
                        + "moves with it.", LEGACY_BASE_DAMAGE_PIERCED, scaling.baseDamagePerPower);
            }
        }

        // Stamped last, so a second call on the same instance returns at the first check.
        configVersion = CURRENT_VERSION;
    }

    private static boolean isShipped(double value, double legacy) {
        // An absolute tolerance of 1e-9 absorbs rounding from the JSON round-trip while still
        // treating any real edit as the player's own value.
        return Math.abs(value - legacy) < 1e-9;
    }

    private static boolean needsRescale(double perUse, double max, int places) {
        // True when perUse is not already max / places. It is used only to decide whether the
        // rescale is worth logging.
        return Math.abs(perUse - max / places) > 1e-9;
    }

    public static MoManaConfig get() {
        return INSTANCE;
    }

    /**
     * Discards the current values, including any a server sent, and persists the
     * defaults.
     */
    public static MoManaConfig resetToDefaults() {
        // freshFile() stamps the current version, so the next load() does not treat the saved
        // defaults as outdated and archive them.
        MoManaConfig fresh = freshFile();
        INSTANCE = fresh;
        local = fresh;
        serverAuthoritative = false;
        // A cached foreign-spell-power value would otherwise keep reflecting the replaced
        // configuration.
        ForeignSpellPower.invalidate();
        save();
        return fresh;
    }

    /** Intended for tests; normal code uses {@link #get()}. */
    public static void replaceForTesting(MoManaConfig replacement) {
        // local is replaced as well, so save() and restoreLocalConfig() act on the replacement.
        INSTANCE = replacement;
        local = replacement;
        serverAuthoritative = false;
    }

    public static boolean isServerAuthoritative() {
        return serverAuthoritative;
    }

    /** The active configuration as JSON. */
    public static String toJson() {
        // INSTANCE may hold a server's values, unlike save(), which always writes local.
        return GSON.toJson(INSTANCE);
    }

    /**
     * Installs configuration received from a server. From this point on the session
     * plays by the server's rules; {@link #restoreLocalConfig()} undoes it.
     *
     * <p>Parse failure is logged and the session keeps its local rules.
     */
    public static void applyServerConfig(String json) {
        try {
            // Gson returns null for empty or blank input. That case is ignored and the local rules
            // stay in force.
            MoManaConfig fromServer = GSON.fromJson(json, MoManaConfig.class);
            if (fromServer == null) {
                return;
            }
            // Must run before migrate(), which reads and writes the nested sections and would fail
            // on any the server left out.
            fromServer.fillMissingSections();
            // A server running an older schema is brought up to date with the same
            // keep-player-edits rules as a local file.
            fromServer.migrate();
            // Client-side feel settings stay the player's own.
            fromServer.casting.penSensitivity = local.casting.penSensitivity;
            fromServer.casting.retryOnFailedRune = local.casting.retryOnFailedRune;
            fromServer.casting.meterStyle = local.casting.meterStyle;
            fromServer.casting.spiralMeterRadius = local.casting.spiralMeterRadius;
            fromServer.casting.spiralZoomDepthAtReferencePool = local.casting.spiralZoomDepthAtReferencePool;
            // local is deliberately left alone, so restoreLocalConfig() can return to it and
            // save() keeps writing the player's file.
            INSTANCE = fromServer;
            serverAuthoritative = true;
            ForeignSpellPower.invalidate();
        } catch (Exception e) {
            MoMana.LOGGER.error("Rejected malformed config from server; keeping local values.", e);
        }
    }

    /** Returns to the locally loaded values, discarding whatever the server sent. */
    public static void restoreLocalConfig() {
        // A no-op unless a server's values are installed, so calling it twice or without a server
        // causes no cache invalidation.
        if (serverAuthoritative) {
            INSTANCE = local;
            serverAuthoritative = false;
            ForeignSpellPower.invalidate();
        }
    }

    private static Path path() {
        return Platform.getConfigFolder().resolve(CONFIG_FILE);
    }

    public static void load() {
        Path file = path();
        try {
            if (Files.exists(file)) {
                MoManaConfig loaded = GSON.fromJson(Files.readString(file), MoManaConfig.class);
                // An outdated file is moved aside and replaced with fresh defaults rather than
                // passed through migrate(). A null parse from an empty file falls through, and
                // INSTANCE keeps its current object.
                if (loaded != null && isOutdated(loaded.configVersion)) {
                    // The move happens before anything is written, so the save() below creates a
                    // new file instead of overwriting the old one.
                    archive(file, loaded.configVersion);
                    MoMana.LOGGER.info("Config file was version {}; this build ships version {} and has written a fresh one. "
                            + "The old file is kept beside it as {}, so any tuning can be re-applied from there.",
                            loaded.configVersion, CURRENT_VERSION, backupName(loaded.configVersion));
                    INSTANCE = freshFile();
                } else if (loaded != null) {
                    INSTANCE = loaded;
                    // Sections that are null after parsing would otherwise cause a
                    // NullPointerException in any caller reading them through get().
                    INSTANCE.fillMissingSections();
                }
            } else {
                // With no file, fresh defaults stamped with the current version become local and
                // are written by save(), so the next load() keeps them instead of archiving them.
                INSTANCE = freshFile();
            }
            local = INSTANCE;
            serverAuthoritative = false;
            // Caches derived from the configuration are cleared so they are rebuilt from the
            // values just loaded.
            ForeignSpellPower.invalidate();
            WizardRobes.invalidate();
            // Persist the loaded (and freshly defaulted) tree straight away, so the
            // file on disk reflects the values this build is actually running.
            save();
        } catch (Exception e) {
            // Nothing is saved on this path, so the unreadable file stays on disk as it was, and
            // the next load() tries it again.
            MoMana.LOGGER.error("Failed to read {}; falling back to defaults.", file, e);
            // Any server configuration is dropped too, because local and INSTANCE are reset
            // together.
            INSTANCE = freshFile();
            local = INSTANCE;
            serverAuthoritative = false;
        }
    }

    /** Whether a file carrying this version is older than this build's schema. */
    public static boolean isOutdated(int fileVersion) {
        // A file version above CURRENT_VERSION is not outdated, so it is loaded as it is.
        return fileVersion < CURRENT_VERSION;
    }

    /** A new default configuration stamped with the current version. */
    public static MoManaConfig freshFile() {
        MoManaConfig fresh = new MoManaConfig();
        fresh.configVersion = CURRENT_VERSION;
        return fresh;
    }

    /** File name of the backup kept for a replaced file of the given version. */
    private static String backupName(int oldVersion) {
        // For example, version 3 gives "mo_mana.json.v3.bak", placed beside the live file.
        return CONFIG_FILE + ".v" + oldVersion + ".bak";
    }

    private static final String CONFIG_FILE = "mo_mana.json";

    private static void archive(Path file, int oldVersion) {
        try {
            // REPLACE_EXISTING overwrites an earlier backup of the same version rather than
            // failing on it.
            Files.move(file, file.resolveSibling(backupName(oldVersion)),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // A missing backup is not fatal.
            MoMana.LOGGER.warn("Could not keep a backup of the previous config", e);
        }
    }

    /** Persists the locally-authored values, never a server's. */
    public static void save() {
        try {
            Path file = path();
            Files.createDirectories(file.getParent());
            // local is written, never INSTANCE, so joining a server never writes that server's
            // rules into the player's file.
            Files.writeString(file, GSON.toJson(local));
        } catch (IOException e) {
            // A write failure is only logged. The values in memory stay in effect, so the file can
            // fall behind them.
            MoMana.LOGGER.error("Failed to write config", e);
        }
    }

    // Sections a file leaves null are filled back in with their defaults, each independently.
    private void fillMissingSections() {
        if (mana == null) mana = new Mana();
        if (casting == null) casting = new Casting();
        if (tiers == null) tiers = new Tiers();
        // The nested maps are checked after their section is guaranteed non-null. A file can carry
        // a section with an explicit null map, and callers iterate these maps.
        if (tiers.outputOverrides == null) tiers.outputOverrides = new LinkedHashMap<>();
        if (tiers.instabilityOverrides == null) tiers.instabilityOverrides = new LinkedHashMap<>();
        if (groundEffects == null) groundEffects = new GroundEffects();
        if (tattoos == null) tattoos = new Tattoos();
        if (staves == null) staves = new Staves();
        if (staves.bossGreaterRunegraftChances == null)
            staves.bossGreaterRunegraftChances = new Staves().bossGreaterRunegraftChances;
        if (compat == null) compat = new Compat();
        if (wizard == null) wizard = new Wizard();
        if (magnitude == null) magnitude = new Magnitude();
        // Unlike the boss table, a null emphasis map becomes empty rather than taking the
        // defaults.
        if (magnitude.tierEmphasis == null) magnitude.tierEmphasis = new LinkedHashMap<>();
        if (progression == null) progression = new Progression();
        if (progression.startingRunes == null) progression.startingRunes = new ArrayList<>();
        // A null advancement map takes the defaults again, so runes can still be unlocked from
        // advancements.
        if (progression.runeAdvancements == null) progression.runeAdvancements = RuneAdvancements.defaults();
        if (conjuration == null) conjuration = new Conjuration();
        if (scaling == null) scaling = new Scaling();
        if (catastrophe == null) catastrophe = new Catastrophe();
        if (dripstone == null) dripstone = new Dripstone();
    }
}
