package dev.solbevan.mo_mana;

import dev.solbevan.mo_mana.casting.PreparedSpell;
import dev.solbevan.mo_mana.entity.ModEntities;
import dev.solbevan.mo_mana.entity.WizardEntity;
import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.ground.GroundEffects;
import dev.solbevan.mo_mana.ground.GroundField;
import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.spell.SpellResolver;

import host.Host;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1934;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

/** The spells tests' corner of the shared world (x 7000..7200, z 0..200, floor at y 64) and the player's visit to it. */
public final class SpellsArea {
    /**
     * The class doc's x and z bounds, taken from y 0 to 320 for clearing.
     */
    private static final class_238 AREA = new class_238(7000, 0, 0, 7200, 320, 200);
    private static class_243 home;
    private static class_1934 mode;
    private static double mana;

    private SpellsArea() {
    }

    /** The player, in creative with a full pool, stands at (x, 64, z) facing +z, looking down by pitch degrees. */
    public static class_3222 enter(double x, double z, float pitch) {
        Host.start();
        class_3222 player = Host.player();
        // Position, mode and mana are kept so leave can restore them.
        home = player.method_19538();
        mode = player.gameMode();
        ManaData data = ManaManager.of(player);
        mana = data.getCurrentMana();
        data.setCurrentMana(data.getMaxMana());
        // Creative, so the wizards hurt on the player's account do not hunt them.
        player.method_7336(class_1934.field_9220);
        player.method_5808(x, 64, z, 0F, pitch);
        return player;
    }

    /** A still wizard with 500 health standing at (x, 64, z). */
    public static WizardEntity mob(double x, double z) {
        WizardEntity mob = ModEntities.WIZARD.get().method_5883(Host.world());
        mob.method_5996(class_5134.field_23719).method_6192(0.0);
        mob.method_5996(class_5134.field_23716).method_6192(500.0);
        mob.method_6033(500F);
        mob.method_5814(x, 64, z);
        Host.world().method_8649(mob);
        return mob;
    }

    /** The player releases this spell as a recast locked at the tier would be, through the resolver. */
    public static boolean cast(RuneDefinition rune, SpellForm form, ManipulationTier tier) {
        return SpellResolver.resolve(Host.player(), new PreparedSpell(rune, form, 10.0,
                Host.world().method_8510(), tier, 0), null).success();
    }

    /** Discards every entity but players in the area and the area's ground fields. */
    public static void clear() {
        // Players are kept, so the test player is never discarded.
        Host.world().method_8333(null, AREA, e -> !(e instanceof class_3222)).forEach(class_1297::method_31472);
        List<GroundField> fields = GroundEffects.fields(Host.world());
        // Removal happens under the list's own monitor, so it does not interleave with other code
        // that locks it.
        synchronized (fields) {
            // A field counts as inside the area by its center alone.
            fields.removeIf(field -> AREA.method_1006(field.center()));
        }
    }

    /** Clears the area and sends the player back as they came, mana, mode and all. */
    public static void leave() {
        clear();
        class_3222 player = Host.player();
        // Reset before the move home, so nothing picked up in the area carries over.
        player.method_5646();
        player.method_32317(0);
        player.method_18800(0, 0, 0);
        player.field_6017 = 0F;
        player.method_33574(home);
        player.method_7336(mode);
        ManaManager.of(player).setCurrentMana(mana);
    }
}
