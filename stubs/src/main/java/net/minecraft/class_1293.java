// Stand-in for Minecraft's StatusEffectInstance (net.minecraft.class_1293): an effect with duration and amplifier.
package net.minecraft;

public class class_1293 {
	private final class_6880<class_1291> type;
	private int duration;
	private int amplifier;
	private boolean ambient;
	private boolean showParticles;

	public class_1293(class_6880<class_1291> type, int duration, int amplifier) { this(type, duration, amplifier, false, true); }

	public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean visible) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.showParticles = visible;
	}

	public class_6880<class_1291> method_5579() { return type; }

	public int method_5578() { return amplifier; }

	// One tick; false once it has run out. A duration of -1 never runs out.
	public boolean method_5585(class_1309 entity, Runnable overwriteCallback) {
		if (duration == -1) return true;
		if (duration > 0) duration--;
		return duration > 0;
	}

	// A stronger effect replaces this one; an equal one only extends it.
	public boolean method_5590(class_1293 that) {
		if (that.type != type) return false;
		boolean changed = false;
		if (that.amplifier > amplifier) {
			amplifier = that.amplifier;
			duration = that.duration;
			changed = true;
		} else if (that.amplifier == amplifier && that.duration > duration) {
			duration = that.duration;
			changed = true;
		}
		if (that.ambient != ambient || that.showParticles != showParticles) {
			ambient = that.ambient;
			showParticles = that.showParticles;
			changed = true;
		}
		return changed;
	}

	@Override public String toString() { return type.comp_349().method_5567() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
