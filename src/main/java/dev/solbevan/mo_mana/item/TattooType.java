package dev.solbevan.mo_mana.item;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.compat.ManaCompat;
import dev.solbevan.mo_mana.compat.RpgManaAttributes;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.mana.ManaAttributes;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_6880;

import org.jetbrains.annotations.Nullable;

/**
 * What a tattoo is charged with.
 */
public enum TattooType {
    /** More mana debt. */
    BORROWED_POWER("borrowed_power", class_1322.class_1323.field_6328),

    /** More mana, forever. */
    ATTUNEMENT("attunement", class_1322.class_1323.field_6328),

    /** Faster regeneration, forever. */
    INSPIRATION("inspiration", class_1322.class_1323.field_6330),

    /** Catastrophe resistance. */
    WARDS("wards", class_1322.class_1323.field_6328),

    // Spell power, one per family.

    IGNITE_POWER("ignite_power", "ignite"),
    /**
     * Spell-power types always add their bonus to the base value and carry their family path.
     */
    EXTRACT_POWER("extract_power", "extract"),
    DESTABILIZE_POWER("destabilize_power", "destabilize"),
    LIQUEFY_POWER("liquefy_power", "liquefy"),
    CONDENSE_POWER("condense_power", "condense"),
    MOBILIZE_POWER("mobilize_power", "mobilize"),
    PROJECT_POWER("project_power", "project");

    private final String path;
    private final class_1322.class_1323 operation;

    /** Non-null for the spell-power tattoos: the spell family they boost. */
    @Nullable
    private final String familyPath;

    TattooType(String path, class_1322.class_1323 operation) {
        this(path, operation, null);
    }

    TattooType(String path, String familyPath) {
        // Spell power always uses the add-to-base operation.
        this(path, class_1322.class_1323.field_6330, familyPath);
    }

    TattooType(String path, class_1322.class_1323 operation, @Nullable String familyPath) {
        this.path = path;
        this.operation = operation;
        this.familyPath = familyPath;
    }

    public boolean isSpellPower() {
        return familyPath != null;
    }

    @Nullable
    public String familyPath() {
        return familyPath;
    }

    /** The id stem shared by the item and the modifier. */
    public String path() {
        return path;
    }

    public String itemId() {
        return "tattoo_of_" + path;
    }

    public class_2960 modifierId() {
        return MoMana.id("tattoo/" + path);
    }

    public class_1322.class_1323 operation() {
        return operation;
    }

    public class_2561 displayName() {
        return class_2561.method_43471("item.mo_mana." + itemId());
    }

    public double perUse() {
        MoManaConfig.Tattoos cfg = MoManaConfig.get().tattoos;
        if (isSpellPower()) {
            // All spell-power families share one per-use and maximum setting.
            return cfg.spellPowerPerUse;
        }
        return switch (this) {
            case BORROWED_POWER -> cfg.borrowedPowerPerUse;
            case ATTUNEMENT -> cfg.attunementPerUse;
            case INSPIRATION -> cfg.inspirationPerUse;
            case WARDS -> cfg.wardsPerUse;
            // Unreachable for the current constants; zero makes maxUses return zero.
            default -> 0.0;
        };
    }

    public double maximum() {
        MoManaConfig.Tattoos cfg = MoManaConfig.get().tattoos;
        if (isSpellPower()) {
            return cfg.spellPowerMax;
        }
        return switch (this) {
            case BORROWED_POWER -> cfg.borrowedPowerMax;
            case ATTUNEMENT -> cfg.attunementMax;
            case INSPIRATION -> cfg.inspirationMax;
            case WARDS -> cfg.wardsMax;
            default -> 0.0;
        };
    }

    /**
     * How many uses reach the maximum, rounded down; zero when a use adds nothing.
     */
    public int maxUses() {
        double per = perUse();
        // The epsilon keeps an exact ratio from rounding down, so a maximum of 0.3 with 0.1 per
        // use gives 3, not 2.
        return per <= 0.0 ? 0 : (int) Math.floor(maximum() / per + 1e-9);
    }

    /**
     * The bonus after the given number of uses, capped at the maximum.
     */
    public double totalFor(int uses) {
        // Negative use counts count as zero; 4 uses at 0.1 with a maximum of 0.3 give 0.3.
        return Math.min(maximum(), Math.max(0, uses) * perUse());
    }

    /**
     * For the tooltips and the take message: percentages for the multiplier tattoos,
     * plain numbers otherwise.
     */
    public String format(double value) {
        if (isPercentage()) {
            // A multiplier of 0.15 shows as "15%".
            return Math.round(value * 100.0) + "%";
        }
        // One decimal; whole numbers drop the trailing ".0"
        double rounded = Math.round(value * 10.0) / 10.0;
        // 2.04 shows as "2" and 2.25 as "2.3".
        return rounded == Math.rint(rounded)
                ? String.valueOf((long) rounded)
                : String.valueOf(rounded);
    }

    public boolean isPercentage() {
        return this == INSPIRATION || this == WARDS || isSpellPower();
    }

    /**
     * The attribute a tattoo raises, or null when it has none.
     *
     * <p>When the compat layer defers and armor attributes are retargeted, the mana tattoos
     * point at the RPG mana attributes instead, and Borrowed Power has no attribute.</p>
     */
    @Nullable
    public class_6880<class_1320> attribute() {
        if (familyPath != null) {
            return ManaAttributes.spellPower(familyPath);
        }

        // Read on every call, so an item can become inert or usable again when the compat state or
        // config changes.
        boolean deferred = ManaCompat.deferred() && MoManaConfig.get().compat.retargetArmorAttributes;

        return switch (this) {
            case BORROWED_POWER -> deferred ? null : ManaAttributes.maxManaDebt();

            case ATTUNEMENT -> deferred ? RpgManaAttributes.mana() : ManaAttributes.maxMana();

            case INSPIRATION -> deferred ? RpgManaAttributes.manaRegen() : ManaAttributes.manaRegen();

            case WARDS -> ManaAttributes.catastropheResistance();

            default -> null;
        };
    }

    /**
     * True when the tattoo has no attribute to raise, so it cannot be taken.
     */
    public boolean isInert() {
        // Depends on attribute(), so the answer can change with the compat setting.
        return attribute() == null;
    }

    @Nullable
    public static TattooType byPath(String path) {
        for (TattooType type : values()) {
            if (type.path.equals(path)) {
                return type;
            }
        }
        return null;
    }
}
