/*
 * Holds every rune under two keys, its own id and its pattern id. Both maps keep registration
 * order. register also passes the rune's pattern to RunePatternRegistry, so lookups by pattern and
 * by the registry's active pattern line up. family and forManipulation walk the runes in
 * registration order and compare manipulations by identity.
 */
package dev.solbevan.mo_mana.rune;

import dev.solbevan.mo_mana.manipulation.ManaManipulation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/** Registry of runes by id and by pattern id. */
public final class RuneDefinitionRegistry {
	private static final Map<class_2960, RuneDefinition> BY_ID = new LinkedHashMap<>();
	// Each pattern id belongs to exactly one rune.
	private static final Map<class_2960, RuneDefinition> BY_PATTERN = new LinkedHashMap<>();

	private RuneDefinitionRegistry() {}

	public static RuneDefinition register(RuneDefinition rune) {
		// A repeated rune id throws before any pattern is recorded.
		if (BY_ID.putIfAbsent(rune.id(), rune) != null) {
			throw new IllegalStateException("Duplicate rune: " + rune.id());
		}
		// A repeated pattern id throws, so one pattern can never resolve to two runes.
		if (BY_PATTERN.putIfAbsent(rune.pattern().id(), rune) != null) {
			throw new IllegalStateException("Duplicate rune pattern: " + rune.pattern().id());
		}
		RunePatternRegistry.register(rune.pattern());
		return rune;
	}

	@Nullable
	public static RuneDefinition get(class_2960 id) {
		return BY_ID.get(id);
	}

	@Nullable
	public static RuneDefinition byPattern(class_2960 patternId) {
		return BY_PATTERN.get(patternId);
	}

	public static Collection<RuneDefinition> all() {
		// The view is read-only but live, so runes registered later appear in it.
		return Collections.unmodifiableCollection(BY_ID.values());
	}

	/** The runes of one family, in registration order. */
	public static List<RuneDefinition> family(ManaManipulation manipulation) {
		List<RuneDefinition> result = new ArrayList<>();
		for (RuneDefinition rune : BY_ID.values()) {
			// Identity comparison: only the very same manipulation instance counts as the same
			// family.
			if (rune.manipulation() == manipulation) {
				result.add(rune);
			}
		}
		return result;
	}

	/** The first registered rune of the family, or null if none. */
	@Nullable
	public static RuneDefinition forManipulation(ManaManipulation manipulation) {
		// Because BY_ID is a LinkedHashMap, this returns the earliest registered rune of the
		// family.
		for (RuneDefinition rune : BY_ID.values()) {
			if (rune.manipulation() == manipulation) {
				return rune;
			}
		}
		return null;
	}
}
