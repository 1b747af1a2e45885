// Stand-in for Minecraft's VoxelShape (net.minecraft.class_265): a list of boxes in block-local coordinates.
package net.minecraft;

import java.util.List;

public final class class_265 {
	private final List<class_238> boxes;

	class_265(List<class_238> boxes) { this.boxes = List.copyOf(boxes); }

	public boolean method_1110() { return boxes.isEmpty(); }

	public List<class_238> method_1090() { return boxes; }

	public double method_1091(class_2350.class_2351 axis) {
		return boxes.stream().mapToDouble(b -> axis.method_10173(b.field_1323, b.field_1322, b.field_1321)).min().orElse(Double.POSITIVE_INFINITY);
	}

	public double method_1105(class_2350.class_2351 axis) {
		return boxes.stream().mapToDouble(b -> axis.method_10173(b.field_1320, b.field_1325, b.field_1324)).max().orElse(Double.NEGATIVE_INFINITY);
	}

	public class_238 method_1107() {
		if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
		class_2350.class_2351 x = class_2350.class_2351.field_11048, y = class_2350.class_2351.field_11052, z = class_2350.class_2351.field_11051;
		return new class_238(method_1091(x), method_1091(y), method_1091(z), method_1105(x), method_1105(y), method_1105(z));
	}

	public class_265 method_1096(double x, double y, double z) {
		return new class_265(boxes.stream().map(b -> b.method_989(x, y, z)).toList());
	}
}
