package dev.solbevan.mo_mana.item;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.config.MoManaConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_9274;
import net.minecraft.class_9285;

/**
 * The spell power a staff grants: its own school's power, plus the power of each graft in that
 * graft's school.
 */
public final class StaffPower {
    private StaffPower() {
    }

    private static class_2960 baseModifierId(SpellSchool school) {
        return MoMana.id("staff/" + school.path());
    }

    private static class_2960 graftModifierId(SpellSchool school) {
        return MoMana.id("runegraft/" + school.path());
    }

    /** The school a modifier adds to, and how much it adds. */
    public record Contribution(SpellSchool school, double amount) {
    }

    /**
     * Everything the staff adds, keyed by its modifier id. Zero amounts are left out.
     */
    public static Map<class_2960, Contribution> contributions(SpellSchool staffSchool, List<Runegraft> grafts) {
        Map<class_2960, Contribution> byId = new LinkedHashMap<>();

        // A staff power of zero adds no base modifier, and the component can still carry graft
        // power.
        double staffPower = MoManaConfig.get().staves.staffPower;
        if (staffPower != 0.0) {
            byId.put(baseModifierId(staffSchool), new Contribution(staffSchool, staffPower));
        }
        for (Runegraft graft : grafts) {
            if (graft.power() != 0.0) {
                // The id is per graft school, so a graft in the staff's own school gets its own id
                // and stacks on the base power instead of replacing it.
                byId.put(graftModifierId(graft.school()), new Contribution(graft.school(), graft.power()));
            }
        }
        return byId;
    }

    public static class_9285 component(SpellSchool staffSchool, List<Runegraft> grafts) {
        class_9285.class_9286 builder = class_9285.method_57480();
        for (Map.Entry<class_2960, Contribution> entry : contributions(staffSchool, grafts).entrySet()) {
            class_6880<class_1320> attribute = entry.getValue().school().attribute();
            // All or nothing: a partial component would grant only some power, so none is granted.
            if (attribute == null) {
                /*
                 * One missing attribute empties the whole component; StaffItem logs that once.
                 */
                return class_9285.field_49326;
            }
            builder.method_57487(
                    attribute,
                    new class_1322(entry.getKey(), entry.getValue().amount(), class_1322.class_1323.field_6330),
                    class_9274.field_49217
            );
        }
        return builder.method_57486();
    }
}
