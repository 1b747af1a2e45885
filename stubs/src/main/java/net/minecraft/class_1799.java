// Stand-in for Minecraft's ItemStack (net.minecraft.class_1799): only what the mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;

public final class class_1799 implements class_9322 {
	public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

	private final class_1792 item;
	private int count;
	// The stack's components: the item's defaults overlaid by the stack's own values.
	private final Map<class_9331<?>, Object> components;

	public class_1799(class_1935 item) { this(item, 1); }

	public class_1799(class_1935 item, int count) {
		this.item = item == null ? null : item.method_8389();
		this.count = count;
		this.components = this.item == null ? new HashMap<>() : new HashMap<>(this.item.components);
	}

	public boolean method_7960() { return item == null || item == class_1802.field_8162 || count <= 0; }

	public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

	public int method_7947() { return method_7960() ? 0 : count; }

	public void method_7939(int count) { this.count = count; }

	public void method_7933(int amount) { count += amount; }

	public void method_7934(int amount) { count -= amount; }

	public void method_57008(int amount, class_1309 entity) {
		if (!(entity instanceof class_1657 player && player.method_7337())) method_7934(amount);
	}

	public int method_7914() { return method_57825(class_9334.field_50071, 1); }

	@SuppressWarnings("unchecked")
	@Override public <T> T method_57824(class_9331<? extends T> type) { return (T) components.get(type); }

	@SuppressWarnings("unchecked")
	public <T> T method_57379(class_9331<? super T> type, T value) {
		return (T) (value == null ? components.remove(type) : components.put(type, value));
	}

	public class_1799 method_7972() {
		if (method_7960()) return field_8037;
		class_1799 copy = new class_1799(item, count);
		copy.components.clear();
		copy.components.putAll(components);
		return copy;
	}

	public class_2561 method_7964() {
		class_2561 custom = method_57824(class_9334.field_49631);
		return custom != null ? custom : method_7909().method_7864(this);
	}

	public class_1271<class_1799> method_7913(class_1937 world, class_1657 user, class_1268 hand) {
		return method_7909().method_7836(world, user, hand);
	}

	public class_1799 method_7910(class_1937 world, class_1309 user) { return method_7909().method_7861(this, world, user); }

	public int method_7935(class_1309 user) { return method_7909().method_7881(this, user); }

	public void method_7917(class_1937 world, class_1297 entity, int slot, boolean selected) {
		// No bobbing timer counts down here, unlike the game, which does that before the item's
		// tick.
		if (!method_7960()) method_7909().method_7888(this, world, entity, slot, selected);
	}

	// The ATTRIBUTE_MODIFIERS entries whose slot matches.
	public void method_57354(class_1304 slot, BiConsumer<class_6880<class_1320>, class_1322> action) {
		// Enchantment modifiers are not added here; the game adds them after the component's own.
		method_57825(class_9334.field_49636, class_9285.field_49326).method_57482(slot, action);
	}

	public static boolean method_7973(class_1799 a, class_1799 b) {
		if (a == b) return true;
		return a.method_7947() == b.method_7947() && method_31577(a, b);
	}

	public static boolean method_31577(class_1799 a, class_1799 b) {
		return a.method_7909() == b.method_7909() && (a.method_7960() && b.method_7960() || Objects.equals(a.components, b.components));
	}

	// NBT as the game saves stacks: id, count and the components that have a codec, stored as JSON text.
	public class_2520 method_57358(class_7225.class_7874 registries) {
		if (method_7960()) throw new IllegalStateException("Cannot encode empty ItemStack");
		class_2487 nbt = new class_2487();
		nbt.method_10582("id", class_7923.field_41178.method_10221(item).toString());
		nbt.method_10569("count", count);
		class_2487 saved = class_9331.encodeAll(components, item.components);
		if (!saved.method_10541().isEmpty()) nbt.method_10566("components", saved);
		return nbt;
	}

	public static class_1799 method_57359(class_7225.class_7874 registries, class_2487 nbt) {
		if (nbt.method_10541().isEmpty() || !nbt.method_10545("id")) return field_8037;
		class_1792 item = class_7923.field_41178.method_10223(class_2960.method_12829(nbt.method_10558("id")));
		class_1799 stack = new class_1799(item, nbt.method_10545("count") ? nbt.method_10550("count") : 1);
		if (nbt.method_10545("components")) class_9331.decodeAll(nbt.method_10562("components"), stack.components);
		return stack;
	}

	@Override public String toString() { return method_7947() + " " + method_7909(); }
}
