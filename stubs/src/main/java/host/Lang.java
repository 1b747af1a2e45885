// Host plumbing (not Minecraft): the en_us language, read from every assets/*/lang/en_us.json on the classpath.
package host;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

public final class Lang {
	private static volatile Map<String, String> table;

	public static boolean has(String key) { return table().containsKey(key); }

	/** The translation of a key, or the key itself when no lang file has it. */
	public static String get(String key) { return table().getOrDefault(key, key); }

	public static synchronized void reload() { table = null; }

	private static Map<String, String> table() {
		Map<String, String> t = table;
		if (t == null) {
			synchronized (Lang.class) {
				if (table == null) {
					Map<String, String> loaded = new HashMap<>();
					// Reads only en_us; the game also loads the selected language.
					for (String path : Resources.glob("assets/*/lang/en_us.json")) {
						for (Map.Entry<String, JsonElement> e : Resources.json(path).getAsJsonObject().entrySet()) {
							if (e.getValue().isJsonPrimitive()) loaded.put(e.getKey(), e.getValue().getAsString());
						}
					}
					table = loaded;
				}
				t = table;
			}
		}
		return t;
	}
}
