// Stand-in for Minecraft's ParticleType (net.minecraft.class_2396): a named particle kind.
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
	private final boolean alwaysShow;
	private final String name;

	protected class_2396(boolean alwaysShow, String name) {
		this.alwaysShow = alwaysShow;
		this.name = name;
	}

	@Override public String toString() { return name; }
}
