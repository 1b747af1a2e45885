package dev.solbevan.mo_mana.compat;

import dev.architectury.platform.Platform;
import dev.solbevan.mo_mana.MoMana;

import java.lang.reflect.Method;

import net.minecraft.class_1657;

import org.jetbrains.annotations.Nullable;

/**
 * Reflective bridge to RPGMana. When it is installed, mana reads, spends and refills go through its
 * public {@code ManaInterface} API so that one player has one mana number.
 *
 * <p>Every call is reflective and resolved once. A failure is logged and disables only the bridge,
 * after which mana carries on under this mod's ownership again — the same behaviour a pack without
 * RPGMana gets.
 */
public final class RpgManaBridge {

    public static final String MOD_ID = "rpgmana";

    private static final String MANA_INTERFACE = "com.cleannrooster.rpgmana.api.ManaInterface";
    private static final String MANA_COSTS = "com.cleannrooster.rpgmana.internals.ManaCosts";
    private static final String RPGMANA = "com.cleannrooster.rpgmana.Rpgmana";

    private static boolean resolved;
    private static boolean available;

    @Nullable
    private static Class<?> manaInterface;
    @Nullable
    private static Method getMana;
    @Nullable
    private static Method getMaxMana;
    @Nullable
    private static Method getManaRegen;
    @Nullable
    private static Method spendMana;
    @Nullable
    private static Method canAfford;
    /** See {@link #usingIronsMana}. */
    @Nullable
    private static Method usingIronsMana;

    private RpgManaBridge() {
    }

    public static boolean isAvailable() {
        resolve();
        return available;
    }

    private static synchronized void resolve() {
        if (resolved) return;
        // The flag is set before any loading is tried, so a failed attempt is never retried until
        // restart.
        resolved = true;
        if (!Platform.isModLoaded(MOD_ID)) return;

        try {
            // Every member must resolve before available turns true; one missing method leaves the
            // whole bridge off.
            manaInterface = Class.forName(MANA_INTERFACE);
            getMana = manaInterface.getMethod("getMana");
            getMaxMana = manaInterface.getMethod("getMaxMana");
            getManaRegen = manaInterface.getMethod("getManaRegen");
            spendMana = manaInterface.getMethod("spendMana", double.class);
            // canAfford and usingIronsMana are static, which is why they are later invoked with a
            // null receiver.
            canAfford = Class.forName(MANA_COSTS).getMethod("canAfford", class_1657.class, float.class);
            usingIronsMana = Class.forName(RPGMANA).getMethod("usingIronsMana");
            available = true;
            MoMana.LOGGER.info("RPGMana detected; deferring the mana pool to it.");
        } catch (ReflectiveOperationException | LinkageError e) {
            // A signature moved: behave exactly as though RPGMana were absent, so this mod's pool keeps
            // working rather than reading zero from methods that no longer resolve.
            available = false;
            MoMana.LOGGER.warn("RPGMana is installed but its API did not resolve; running on this mod's "
                    + "own mana instead.", e);
        }
    }

    /** Whether {@code player} implements RPGMana's {@code ManaInterface}, i.e. carries its pool. */
    private static boolean holdsPool(class_1657 player) {
        // A player that does not implement the interface takes the fallback path even while the
        // bridge is available.
        return isAvailable() && manaInterface != null && manaInterface.isInstance(player);
    }

    /** The mana RPGMana says {@code player} holds, or {@code 0.0} when it is not installed. */
    public static double mana(class_1657 player) {
        return invoke(player, getMana, 0.0);
    }

    /** The maximum mana RPGMana grants {@code player}. */
    public static double maxMana(class_1657 player) {
        return invoke(player, getMaxMana, 0.0);
    }

    /** Mana regained per second, for the HUD. RPGMana reports per tick; the HUD reports per second. */
    public static double regenPerSecond(class_1657 player) {
        // RPGMana's rate is per tick; at 20 ticks per second, 0.25 per tick reads as 5.0 per
        // second.
        return invoke(player, getManaRegen, 0.0) * 20.0;
    }

    /** Adds {@code amount} through RPGMana's own {@code spendMana}, so its own accounting runs. */
    public static void addMana(class_1657 player, double amount) {
        // Spending a negative amount adds it; the result is ignored.
        invoke(player, spendMana, 0.0, -amount);
    }

    /** Whether RPGMana will let {@code player} spend {@code cost}; {@code true} when it cannot be asked. */
    public static boolean canAfford(class_1657 player, double cost) {
        if (!isAvailable() || canAfford == null) return true;
        try {
            // The cost is narrowed to float to match the looked-up signature, so very large or
            // precise costs lose precision.
            return (boolean) canAfford.invoke(null, player, (float) cost);
        } catch (ReflectiveOperationException e) {
            // An unanswerable affordability check lets the spend go ahead rather than blocking
            // every cast.
            return true;
        }
    }

    /** Whether RPGMana reports that it is using Iron's Spells mana; {@code false} when it cannot be asked. */
    public static boolean usingIronsMana() {
        if (!isAvailable() || usingIronsMana == null) return false;
        try {
            return (boolean) usingIronsMana.invoke(null);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private static double invoke(class_1657 player, @Nullable Method method, double fallback, Object... args) {
        if (!holdsPool(player) || method == null) return fallback;
        try {
            Object result = method.invoke(player, args);
            // A non-numeric or null result falls back without turning the bridge off.
            return result instanceof Number n ? n.doubleValue() : fallback;
        } catch (ReflectiveOperationException e) {
            // Log the failure and stop using the bridge.
            MoMana.LOGGER.error("RPGMana call {} failed; disabling the bridge.", method.getName(), e);
            // Only this path turns available off after a successful resolve; other reflective
            // failures leave it on. The field is written outside the lock, so other threads may
            // not see it immediately.
            available = false;
            return fallback;
        }
    }
}
