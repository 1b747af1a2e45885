// Stand-in for Minecraft's LootPool (net.minecraft.class_55): rolls weighted entries when its conditions hold.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_55 {
	private final List<class_79> entries;
	private final List<class_5341> conditions;
	private final class_5658 rolls;

	public class_55(List<class_79> entries, List<class_5341> conditions, class_5658 rolls) {
		this.entries = entries;
		this.conditions = conditions;
		this.rolls = rolls;
	}

	public static class_56 method_347() { return new class_56(); }

	public void method_341(Consumer<class_1799> out, class_47 context) {
		for (class_5341 condition : conditions) if (!condition.test(context)) return;
		for (int roll = rolls.method_366(context); roll > 0; roll--) {
			List<class_79> choices = new ArrayList<>();
			int total = 0;
			for (class_79 entry : entries) {
				if (entry.test(context) && entry.weight() > 0) {
					choices.add(entry);
					// Luck is ignored here; the game weighs an entry as weight plus quality times
					// luck, floored and at least zero.
					total += entry.weight();
				}
			}
			if (total == 0) continue;
			// A number is drawn even when only one entry qualifies; the game skips the draw then,
			// so later rolls see another sequence.
			int pick = context.method_294().method_43048(total);
			for (class_79 entry : choices) {
				pick -= entry.weight();
				if (pick < 0) {
					entry.generate(out, context);
					break;
				}
			}
		}
	}

	public static class class_56 {
		private final List<class_79> entries = new ArrayList<>();
		private final List<class_5341> conditions = new ArrayList<>();
		private class_5658 rolls = class_44.method_32448(1);

		public class_56 method_352(class_5658 rolls) { this.rolls = rolls; return this; }

		public class_56 method_351(class_79.class_80 entry) { entries.add(entry.method_419()); return this; }

		public class_56 method_356(class_5341.class_210 condition) { conditions.add(condition.method_840()); return this; }

		public class_55 method_355() { return new class_55(List.copyOf(entries), List.copyOf(conditions), rolls); }
	}
}
