// Stand-in for Minecraft's Random (net.minecraft.class_5819): only what the mod calls.
package net.minecraft;

public interface class_5819 {
	static class_5819 method_43047() { return method_43049(System.nanoTime() ^ 0x5DEECE66DL); }

	/** A seeded random backed by java.util.Random. */
	static class_5819 method_43049(long seed) {
		java.util.Random r = new java.util.Random(seed);
		return new class_5819() {
			public int method_43054() { return r.nextInt(); }
			public int method_43048(int bound) { return r.nextInt(bound); }
			public long method_43055() { return r.nextLong(); }
			public float method_43057() { return r.nextFloat(); }
			public double method_43058() { return r.nextDouble(); }
		};
	}

	int method_43054();
	int method_43048(int bound);
	long method_43055();
	float method_43057();
	double method_43058();
}
