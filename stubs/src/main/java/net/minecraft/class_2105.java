// Stand-in for Minecraft's NbtPredicate (net.minecraft.class_2105): the entity's NBT must contain the given NBT.
package net.minecraft;

public record class_2105(class_2487 nbt) {
	public boolean method_9072(class_1297 entity) { return matches(nbt, method_9076(entity)); }

	public static class_2487 method_9076(class_1297 entity) { return entity.method_5647(new class_2487()); }

	// Every key of the wanted compound is in the subject, compounds compared the same way, other values equal.
	static boolean matches(class_2520 wanted, class_2520 subject) {
		if (wanted == null) return true;
		if (subject == null) return false;
		if (wanted instanceof class_2487 w && subject instanceof class_2487 s) {
			for (String key : w.method_10541()) if (!matches(w.method_10580(key), s.method_10580(key))) return false;
			return true;
		}
		// Lists must be equal here; the game accepts a list that contains each wanted element.
		return wanted.equals(subject);
	}
}
