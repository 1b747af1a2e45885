package dev.solbevan.mo_mana.item;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.casting.ServerCastingManager;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.form.SpellForms;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDiscovery;
import dev.solbevan.mo_mana.rune.ViewerRuneKnowledge;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5536;
import net.minecraft.class_5630;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * A staff of one spell school.
 *
 * <p><b>The rune is taught.</b> Using the staff in the main hand teaches its school's rune (when
 * {@code MoManaConfig.Progression#unlockRunesFromStaves} allows it) and then quick-casts that rune
 * as a tier I projectile for the configured mana, followed by a cooldown.
 *
 * <p><b>It grants its power.</b> While carried, the staff keeps its attribute modifiers in line
 * with its school's power and its grafts.
 *
 * <p><b>Grafting.</b> Clicking the staff with a runegraft on the cursor grafts it onto the staff.
 */
public class StaffItem extends class_1792 {
    /**
     * One warning per run is enough for a misauthored staff; one per tick would drown the log.
     */
    private static boolean warnedAboutEmptyModifiers;

    private final SpellSchool school;

    public StaffItem(SpellSchool school, class_1792.class_1793 settings) {
        super(settings);
        this.school = school;
    }

    public SpellSchool school() {
        return school;
    }

    /**
     * Read from the config, not a constant.
     */
    public static double staffPower() {
        return MoManaConfig.get().staves.staffPower;
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        // Only the server reconciles; the client sees the result through the synced component.
        if (world.field_9236) {
            return;
        }
        /*
         * Reconciled rather than granted once. Set the modifier at pickup and nothing follows
         * rebalancing, so every existing staff would keep a value the config no longer gives.
         */
        class_9285 expected = StaffPower.component(school, graftsOn(stack));
        // An empty component means some contribution's attribute is unregistered; the existing
        // modifiers are left as they are rather than cleared.
        if (expected.comp_2393().isEmpty()) {
            if (!warnedAboutEmptyModifiers) {
                warnedAboutEmptyModifiers = true;
                MoMana.LOGGER.error(
                        "{} resolved no spell power attribute, so it grants nothing. Its school is {}; the attribute it wants is mo_mana:{}_power.",
                        stack.method_7909(), school, school.path()
                );
            }
            return;
        }
        // Written only when it differs, so an unchanged staff is not rewritten every inventory
        // tick.
        if (!expected.equals(stack.method_57824(class_9334.field_49636))) {
            stack.method_57379(class_9334.field_49636, expected);
        }
    }

    private @Nullable RuneDefinition rune() {
        return school.rune();
    }

    /**
     * Teaches the staff's rune, when the config lets staves unlock runes.
     */
    private void teach(class_3222 player, RuneDefinition rune) {
        if (!MoManaConfig.get().progression.unlockRunesFromStaves) {
            return;
        }
        RuneDiscovery.learn(player, rune, RuneDiscovery.Source.STAFF);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // The off hand and a cooling-down staff both pass, letting the other hand's item act.
        if (hand != class_1268.field_5808 || user.method_7357().method_7904(this)) {
            return class_1271.method_22430(stack);
        }
        // The client reports success without casting; the server decides the cast.
        if (world.field_9236) {
            return class_1271.method_29237(stack, true);
        }
        if (!(user instanceof class_3222 player)) {
            return class_1271.method_22430(stack);
        }
        RuneDefinition rune = rune();
        if (rune == null) {
            return class_1271.method_22430(stack);
        }
        // Taught before casting, so the rune is learned even when the cast then fails.
        teach(player, rune);

        MoManaConfig.Staves cfg = MoManaConfig.get().staves;
        boolean cast = ServerCastingManager.quickCast(
                player, rune, SpellForms.PROJECTILE, cfg.quickCastMana, ManipulationTier.I
        );
        // A failed cast sets no cooldown, so the player can retry at once.
        if (!cast) {
            return class_1271.method_22431(stack);
        }
        // A negative configured cooldown is clamped to zero ticks.
        user.method_7357().method_7906(this, Math.max(0, cfg.quickCastCooldownTicks));
        return class_1271.method_22427(stack);
    }

    /** Everything grafted on this staff - empty until the first one takes. */
    public static List<Runegraft> graftsOn(class_1799 stack) {
        return stack.method_57825(ModComponents.RUNEGRAFTS.get(), List.of());
    }

    /** Graft slots on every staff, from the config and never negative. */
    public static int graftSlots() {
        return Math.max(0, MoManaConfig.get().staves.runegraftSlots);
    }

    /**
     * Graft {@code incoming} onto a staff, consuming nothing: the callers take the item only once
     * this reports a change, because an occupied or full staff must not swallow a graft.
     */
    public static RunegraftRules.Result graft(class_1799 staff, Runegraft incoming) {
        // A non-staff is reported as FULL, so callers treat it as a refusal and keep the graft.
        if (!(staff.method_7909() instanceof StaffItem item)) {
            return RunegraftRules.Result.FULL;
        }
        RunegraftRules.Outcome outcome = RunegraftRules.resolve(graftsOn(staff), incoming, graftSlots());
        if (outcome.result().changedAnything()) {
            // Both components are written together so the granted power matches the new grafts
            // before the next inventory tick.
            staff.method_57379(ModComponents.RUNEGRAFTS.get(), outcome.grafts());
            /* Recomputed for the new grafts. */
            staff.method_57379(class_9334.field_49636, StaffPower.component(item.school, outcome.grafts()));
        }
        return outcome.result();
    }

    /**
     * Clicking the staff in a slot with a runegraft on the cursor grafts it onto the staff.
     */
    @Override
    public boolean method_31566(
            class_1799 stack, class_1799 otherStack, class_1735 slot,
            class_5536 clickType, class_1657 player, class_5630 cursorStackReference
    ) {
        // Only the one click type with a runegraft on the cursor is handled; anything else falls
        // through to normal slot handling.
        if (clickType != class_5536.field_27014 || !(otherStack.method_7909() instanceof RunegraftItem item)) {
            return false;
        }
        // A slot the player may not take from cannot be grafted on, which stops edits to locked or
        // output slots.
        if (!slot.method_7674(player)) {
            return false;
        }
        Runegraft incoming = item.asGraft();
        switch (graft(stack, incoming)) {
            case APPLIED -> consume(otherStack, cursorStackReference, player, incoming, stack, false);
            case UPGRADED -> consume(otherStack, cursorStackReference, player, incoming, stack, true);
            case OCCUPIED -> refuse(
                    player,
                    "message.mo_mana.runegraft_occupied",
                    stack.method_7964(),
                    incoming.school().displayName()
            );
            case FULL -> refuse(
                    player,
                    "message.mo_mana.runegraft_full",
                    stack.method_7964(),
                    class_2561.method_43470(String.valueOf(graftSlots()))
            );
        }
        /*
         * The staff was offered the graft, so the click is handled here
         * and never reaches the slot behind it.
         */
        return true;
    }

    private static void consume(
            class_1799 runegraft, class_5630 cursorStackReference, class_1657 player,
            Runegraft incoming, class_1799 staff, boolean upgraded
    ) {
        // Only one graft is spent even when the cursor holds a stack.
        runegraft.method_7934(1);
        if (runegraft.method_7960()) {
            // Once the count hits zero the cursor is set to the empty stack.
            cursorStackReference.method_32332(class_1799.field_8037);
        }
        // Sound and message go only to a server player; the client copy of the click does neither.
        if (player instanceof class_3222 server) {
            server.method_17356(
                    class_3417.field_26980, class_3419.field_15248, 0.7f, upgraded ? 1.2f : 1.0f
            );
            server.method_7353(
                    class_2561.method_43469(
                            upgraded ? "message.mo_mana.runegraft_deepened" : "message.mo_mana.runegraft_cut",
                            incoming.displayName(), staff.method_7964()
                    ).method_27692(class_124.field_1076),
                    true
            );
        }
    }

    private static void refuse(class_1657 player, String key, class_2561 first, class_2561 second) {
        if (player instanceof class_3222 server) {
            server.method_7353(
                    class_2561.method_43469(key, first, second).method_27692(class_124.field_1061), true
            );
        }
    }

    @Override
    public void method_7851(
            class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 tooltipType
    ) {
        MoManaConfig.Staves cfg = MoManaConfig.get().staves;
        RuneDefinition rune = rune();

        tooltip.add(
                class_2561.method_43469(
                        "item.mo_mana.staff.quick_cast",
                        ManipulationTier.I.numeral(), school.displayName(), (long) cfg.quickCastMana
                ).method_27692(class_124.field_1078)
        );
        // ViewerRuneKnowledge reflects what the viewing client knows, so the hint disappears once
        // the rune is learned.
        if (rune != null && MoManaConfig.get().progression.unlockRunesFromStaves
                && !ViewerRuneKnowledge.knows(rune)) {
            tooltip.add(
                    class_2561.method_43469("item.mo_mana.staff.teaches", school.displayName()).method_27692(class_124.field_1076)
            );
        }
        for (Runegraft graft : graftsOn(stack)) {
            tooltip.add(class_2561.method_43469("item.mo_mana.staff.graft", graft.displayName()).method_27692(class_124.field_1075));
        }
        // Can go negative when the config lowers slots below what a staff already holds; that
        // shows as full.
        int free = graftSlots() - graftsOn(stack).size();
        tooltip.add(
                (free > 0
                        ? class_2561.method_43469("item.mo_mana.staff.graft_slots", free)
                        : class_2561.method_43471("item.mo_mana.staff.graft_full")
                ).method_27692(class_124.field_1063)
        );
    }
}
