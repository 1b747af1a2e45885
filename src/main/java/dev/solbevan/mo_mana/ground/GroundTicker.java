/*
 * Runs the periodic effects of ground fields in one world. tick reads the world's field list and
 * uses the game time to decide which of three pulses fire on this tick. It then hands each
 * unexpired field of a matching type to burn, discharge or quench. Burn and discharge harm the
 * living entities that standingOn finds on the field, then scatter particles over random live
 * cells chosen by live. Quench walks every cell. A cell is live while the field's age is at or
 * past that cell's arrival tick and before its expiry tick.
 */
package dev.solbevan.mo_mana.ground;

import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.effect.ManaAfflictions;
import dev.solbevan.mo_mana.manipulation.ManaManipulations;
import dev.solbevan.mo_mana.spell.ModDamageTypes;
import dev.solbevan.mo_mana.spell.SpellEffects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3532;

/**
 * The fields' pulse. Burning fields set fire to living entities standing on them; Destabilized
 * fields damage whoever stands on them; Wet fields put out fire blocks over their cells.
 */
public final class GroundTicker {
	private GroundTicker() {
	}

	public static void tick(class_3218 world) {
		List<GroundField> fields = GroundEffects.fields(world);
		if (fields.isEmpty()) {
			return;
		}
		MoManaConfig.GroundEffects cfg = MoManaConfig.get().groundEffects;
		long now = world.method_8510();
		// Math.max(1, ...) keeps a zero or negative interval from dividing by zero, so such a
		// setting pulses on every tick. With burningPulseTicks 20 at time 40, 40 % 20 == 0 and
		// burning fires.
		boolean burning = now % Math.max(1, cfg.burningPulseTicks) == 0;
		boolean charged = now % Math.max(1, cfg.destabilizedPulseTicks) == 0;
		// Unlike the other two pulses, a non-positive wet interval switches quenching off instead
		// of pulsing it every tick.
		boolean quenching = cfg.wetExtinguishPulseTicks > 0 && now % cfg.wetExtinguishPulseTicks == 0;
		if (!burning && !charged && !quenching) {
			return;
		}
		// Iterate a snapshot so changes to the field list don't disturb the loop.
		List<GroundField> snapshot;
		// The copy is taken while holding the list's monitor, so code that locks the same list
		// cannot change it mid-copy.
		synchronized (fields) {
			snapshot = List.copyOf(fields);
		}
		for (GroundField field : snapshot) {
			if (field.isExpired(now)) {
				continue;
			}
			// A field has one type, so each field gets at most one of the three actions per tick.
			if (burning && field.type() == GroundEffectType.BURNING) {
				burn(world, field, cfg, now);
			} else if (charged && field.type() == GroundEffectType.DESTABILIZED) {
				discharge(world, field, cfg, now);
			} else if (quenching && field.type() == GroundEffectType.WET) {
				quench(world, field, now);
			}
		}
	}

	private static void burn(class_3218 world, GroundField field, MoManaConfig.GroundEffects cfg, long now) {
		for (class_1297 entity : standingOn(world, field, GroundEffectType.BURNING)) {
			// An entity for which either check is true gets neither fire nor the affliction.
			if (entity.method_5753() || entity.method_5721()) {
				continue;
			}
			// Taking the larger value means a longer burn the entity already has is never cut
			// short.
			entity.method_56073(Math.max(entity.method_20802(), cfg.burningFireTicks));
			// Also marks the entity with the Ignite affliction.
			ManaAfflictions.apply(entity, ManaManipulations.IGNITE.id(), cfg.burningFireTicks, 0);
		}
		flames(world, field, now);
	}

	private static void discharge(class_3218 world, GroundField field, MoManaConfig.GroundEffects cfg, long now) {
		for (class_1297 entity : standingOn(world, field, GroundEffectType.DESTABILIZED)) {
			SpellEffects.damage(entity, ModDamageTypes.source(world, ModDamageTypes.DESTABILIZE, null),
					cfg.destabilizedDamage);
			// Also applies the Destabilize affliction for the configured jitter time.
			ManaAfflictions.apply(entity, ManaManipulations.DESTABILIZE.id(), cfg.destabilizedJitterTicks, 0);
		}
		sparks(world, field, now);
	}

	/** Living entities near the field whose ground is of this type and that the field may harm. */
	private static List<class_1297> standingOn(class_3218 world, GroundField field, GroundEffectType type) {
		class_243 center = field.center();
		double reach = field.radius();
		// The box spans the radius on x and z and runs from two blocks below the center to three
		// above. It is square, so the per-entity checks below do the real filtering.
		class_238 box = new class_238(center.field_1352 - reach, center.field_1351 - 2, center.field_1350 - reach,
				center.field_1352 + reach, center.field_1351 + 3, center.field_1350 + reach);
		List<class_1297> found = new ArrayList<>();
		for (class_1297 entity : world.method_8333(null, box, e -> e instanceof class_1309)) {
			// An entity counts only if the ground under it is of the pulsing type and the field's
			// canHarm check passes for its position and UUID.
			if (GroundEffects.under(entity) == type
					&& field.canHarm(world.method_8510(), entity.method_19538(), entity.method_5667())) {
				found.add(entity);
			}
		}
		return found;
	}

	/**
	 * Wet ground eats fire: fire blocks at a live cell's surface or one block above it are removed.
	 */
	private static void quench(class_3218 world, GroundField field, long now) {
		for (SurfaceFlood.Cell cell : field.cells()) {
			// With a start tick of 100 and now at 130, age is 30. The cell is skipped unless its
			// arrival tick is at most 30 and its expiry tick is above 30.
			int age = (int) (now - field.startTick());
			if (age < field.arrivalTick(cell) || age >= field.expiryTick(cell)) {
				continue; // not flooded yet at this distance, or already dried
			}
			int x = field.origin().method_10263() + cell.dx();
			int z = field.origin().method_10260() + cell.dz();
			// surfaceYOffset is a float, so it is floored to a block y. An origin y of 64 with an
			// offset of -1.0 gives 63.
			int y = class_3532.method_15375(field.origin().method_10264() + cell.surfaceYOffset());
			// Looks at the cell's surface block and the block directly above it.
			for (int above = 0; above <= 1; above++) {
				class_2338 pos = new class_2338(x, y + above, z);
				if (world.method_8320(pos).method_26164(class_3481.field_21952)) {
					world.method_8650(pos, false);
					world.method_8396(null, pos, class_3417.field_15102, class_3419.field_15245, 0.6f, 2.2f);
					world.method_14199(class_2398.field_11237, pos.method_10263() + 0.5, pos.method_10264() + 0.3,
							pos.method_10260() + 0.5, 4, 0.2, 0.1, 0.2, 0.0);
				}
			}
		}
	}

	private static void flames(class_3218 world, GroundField field, long now) {
		// This makes up to 24 random picks, or fewer on a small field. Picks can repeat, and dead
		// picks are skipped, so fewer flames than picks may appear.
		for (int i = 0; i < Math.min(24, field.cells().size()); i++) {
			// A random cell; only cells the field currently covers get a flame.
			SurfaceFlood.Cell cell = live(world, field, now);
			if (cell == null) {
				continue;
			}
			double x = field.origin().method_10263() + cell.dx() + world.field_9229.method_43058();
			double z = field.origin().method_10260() + cell.dz() + world.field_9229.method_43058();
			double y = field.origin().method_10264() + cell.surfaceYOffset() + 0.1;
			world.method_14199(class_2398.field_11240, x, y, z, 1, 0.1, 0.02, 0.1, 0.01);
			// About one flame in four also gets a second particle 0.2 blocks higher.
			if (world.field_9229.method_43048(4) == 0) {
				world.method_14199(class_2398.field_11251, x, y + 0.2, z, 1, 0.1, 0.05, 0.1, 0.01);
			}
		}
	}

	private static void sparks(class_3218 world, GroundField field, long now) {
		for (int i = 0; i < Math.min(16, field.cells().size()); i++) {
			SurfaceFlood.Cell cell = live(world, field, now);
			if (cell == null) {
				continue;
			}
			world.method_14199(class_2398.field_29644,
					field.origin().method_10263() + cell.dx() + world.field_9229.method_43058(),
					field.origin().method_10264() + cell.surfaceYOffset() + 0.15,
					field.origin().method_10260() + cell.dz() + world.field_9229.method_43058(),
					1, 0.1, 0.05, 0.1, 0.02);
		}
	}

	private static SurfaceFlood.Cell live(class_3218 world, GroundField field, long now) {
		// The callers loop zero times when cells is empty, so this pick always has at least one
		// cell to choose from.
		SurfaceFlood.Cell cell = field.cells().get(world.field_9229.method_43048(field.cells().size()));
		int age = (int) (now - field.startTick());
		return age < field.arrivalTick(cell) || age >= field.expiryTick(cell) ? null : cell;
	}
}
