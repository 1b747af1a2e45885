// Host plumbing (not Minecraft): the server's dynamic registry manager; data-driven registries (damage types) are read from data/*/<registry>/**.json.
package host;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.class_2370;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

public final class DataRegistries {
	private static final Map<class_5321<?>, Function<JsonObject, ?>> PARSERS = new ConcurrentHashMap<>();
	private static final Map<class_5321<?>, class_2370<?>> LOADED = new ConcurrentHashMap<>();
	private static final Map<class_5321<?>, class_2370<?>> CREATED = new ConcurrentHashMap<>();

	static {
		define(class_7924.field_42534, json -> new class_8110(json.get("message_id").getAsString()));
	}

	/** The registry manager that worlds hand out: data-driven registries first, then the static ones. */
	public static final class_5455 MANAGER = new class_5455() {
		@Override @SuppressWarnings("unchecked")
		public <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key) {
			if (PARSERS.containsKey(key)) return Optional.of((class_2378<E>) LOADED.computeIfAbsent(key, DataRegistries::load));
			class_2378<?> r = class_7923.field_41167.method_10223(key.method_29177());
			return Optional.ofNullable((class_2378<E>) (r != null ? r : CREATED.get(key)));
		}
	};

	/** Declares a data-driven registry: each data/<ns>/<registry path>/<path>.json becomes entry <ns>:<path>. */
	public static <T> void define(class_5321<? extends class_2378<T>> key, Function<JsonObject, T> parser) { PARSERS.put(key, parser); }

	/** Drops the loaded entries; the next lookup reads the data files again (server start). */
	public static void reload() { LOADED.clear(); }

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static class_2370<?> load(class_5321<?> key) {
		class_2370 registry = new class_2370((class_5321) key);
		if (key.equals(class_7924.field_42534)) net.minecraft.class_8111.method_48842(registry); // vanilla damage types, built in code
		String dir = key.method_29177().method_12832();
		Function<JsonObject, ?> parser = PARSERS.get(key);
		for (String path : Resources.glob("data/*/" + dir + "/**.json")) {
			String[] parts = path.split("/", 3);
			String entry = parts[2].substring(dir.length() + 1, parts[2].length() - ".json".length());
			registry.add(class_5321.method_29179((class_5321) key, class_2960.method_60655(parts[1], entry)), parser.apply(Resources.json(path).getAsJsonObject()));
		}
		return registry;
	}
}
