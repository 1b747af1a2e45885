// Host plumbing (not Minecraft): loads loot tables from data/*/loot_table/**.json, lets LootEvent.MODIFY_LOOT_TABLE
// add pools once per table, and rolls them for entity drops.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import dev.architectury.event.events.common.LootEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_219;
import net.minecraft.class_221;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_44;
import net.minecraft.class_47;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_5341;
import net.minecraft.class_55;
import net.minecraft.class_5658;
import net.minecraft.class_5819;
import net.minecraft.class_77;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_79;

public final class LootTables {
	private static Map<class_2960, class_52> tables;

	/** Every table by id, loaded on first use (after the mods' initialisers registered their LootEvent listeners). */
	public static synchronized Map<class_2960, class_52> all() {
		if (tables == null) load();
		return tables;
	}

	/** Reads the tables again, firing MODIFY_LOOT_TABLE for each, as a data reload does. */
	public static synchronized void reload() { tables = null; all(); }

	public static class_52 get(class_2960 id) { return all().get(id); }

	/** What an entity drops when killed: its type's table "<ns>:entities/<path>", rolled with the killing source. */
	public static List<class_1799> dropsFor(class_1309 killed, class_1282 source, class_1657 killerOrNull) {
		class_2960 type = class_7923.field_41177.method_10221(killed.method_5864());
		class_52 table = type == null ? null : get(class_2960.method_60655(type.method_12836(), "entities/" + type.method_12832()));
		if (table == null || !(killed.method_37908() instanceof class_3218 world)) return List.of();
		return table.generate(new class_47(world, killed.method_59922(), killed.method_19538(), killed, source, killerOrNull));
	}

	/** A table rolled with no entity involved, as a chest is filled. */
	public static List<class_1799> roll(class_2960 id, class_3218 world, class_243 origin, class_5819 random) {
		class_52 table = get(id);
		return table == null ? List.of() : table.generate(new class_47(world, random, origin, null, null, null));
	}

	private static void load() {
		Map<class_2960, class_52> loaded = new LinkedHashMap<>();
		String suffix = ".json";
		for (String path : Resources.glob("data/*/loot_table/**.json")) {
			String[] parts = path.split("/", 4);
			class_2960 id = class_2960.method_60655(parts[1], parts[3].substring(0, parts[3].length() - suffix.length()));
			List<class_55> pools = new ArrayList<>();
			JsonObject json = Resources.json(path).getAsJsonObject();
			try {
				// Only the "pools" array is read here; table-level "functions" in a loot table
				// JSON, which the game applies to every drop, are ignored.
				if (json.has("pools")) for (JsonElement pool : json.getAsJsonArray("pools")) pools.add(pool(pool.getAsJsonObject()));
			} catch (RuntimeException e) {
				throw new IllegalStateException("Bad loot table " + id + ": " + e.getMessage(), e);
			}
			LootEvent.MODIFY_LOOT_TABLE.invoker().modifyLootTable(class_5321.method_29179(class_7924.field_50079, id), pools::add, true);
			loaded.put(id, new class_52(pools));
		}
		tables = loaded;
	}

	private static class_55 pool(JsonObject json) {
		// Only "rolls", "conditions" and "entries" are read from a pool; the game also reads
		// "bonus_rolls" and the pool's own "functions", which this stub skips.
		class_55.class_56 pool = class_55.method_347().method_352(number(json.get("rolls")));
		for (JsonElement c : array(json, "conditions")) pool.method_356(condition(c.getAsJsonObject()));
		for (JsonElement e : array(json, "entries")) {
			JsonObject entry = e.getAsJsonObject();
			String type = entry.get("type").getAsString();
			int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
			List<class_5341> conditions = new ArrayList<>();
			for (JsonElement c : array(entry, "conditions")) conditions.add(condition(c.getAsJsonObject()).method_840());
			class_5658 count = class_44.method_32448(1);
			for (JsonElement f : array(entry, "functions")) {
				JsonObject function = f.getAsJsonObject();
				switch (function.get("function").getAsString().replace("minecraft:", "")) {
					case "set_count" -> count = number(function.get("count"));
					case "enchanted_count_increase" -> { } // no enchantments in the host: adds nothing
					default -> throw new IllegalArgumentException("unsupported loot function " + function.get("function"));
				}
			}
			class_79 built = switch (type.replace("minecraft:", "")) {
				case "item" -> new class_77(class_7923.field_41178.method_10223(class_2960.method_12829(entry.get("name").getAsString())), weight, count, conditions);
				case "empty" -> new class_79(conditions) {
					@Override public int weight() { return weight; }
					@Override public void generate(java.util.function.Consumer<class_1799> out, class_47 context) {}
				};
				default -> throw new IllegalArgumentException("unsupported loot entry " + type);
			};
			pool.method_351(new class_79.class_80() { @Override public class_79 method_419() { return built; } });
		}
		return pool.method_355();
	}

	private static class_5341.class_210 condition(JsonObject json) {
		String type = json.get("condition").getAsString().replace("minecraft:", "");
		return switch (type) {
			case "random_chance" -> class_219.method_932(json.get("chance").getAsFloat());
			// The game raises this chance by the killer's enchantment level through
			// "enchanted_chance"; this stub always uses "unenchanted_chance".
			case "random_chance_with_enchanted_bonus" -> class_219.method_932(json.get("unenchanted_chance").getAsFloat());
			case "killed_by_player" -> class_221.method_939();
			default -> throw new IllegalArgumentException("unsupported loot condition " + type);
		};
	}

	private static class_5658 number(JsonElement json) {
		if (json == null) return class_44.method_32448(1);
		if (json.isJsonPrimitive()) return class_44.method_32448(json.getAsFloat());
		JsonObject o = json.getAsJsonObject();
		if (o.has("min")) {
			float min = o.get("min").getAsFloat(), max = o.get("max").getAsFloat();
			return new class_5658() {
				@Override public float method_32454(class_47 c) { return min + c.method_294().method_43057() * (max - min); }
				@Override public int method_366(class_47 c) { return Math.round(min) + c.method_294().method_43048(Math.round(max) - Math.round(min) + 1); }
			};
		}
		return class_44.method_32448(o.get("value").getAsFloat());
	}

	private static Iterable<JsonElement> array(JsonObject json, String key) {
		return json.has(key) ? json.getAsJsonArray(key) : List.of();
	}
}
