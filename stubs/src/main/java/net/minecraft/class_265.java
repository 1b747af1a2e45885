// Stand-in for Minecraft's VoxelShape (net.minecraft.class_265): a list of boxes in block-local coordinates.
package net.minecraft;

import java.util.List;

public final class class_265 {
	private final List<class_238> boxes;

	class_265(List<class_238> boxes) { this.boxes = List.copyOf(boxes); }

	public boolean method_1110() { return boxes.isEmpty(); }

	public List<class_238> method_1090() { return boxes; }

	public double method_1105(class_2350.class_2351 axis) {
		return boxes.stream().mapToDouble(b -> axis.method_10173(b.field_1320, b.field_1325, b.field_1324)).max().orElse(Double.NEGATIVE_INFINITY);
	}
}
