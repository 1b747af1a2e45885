// Host plumbing (not Minecraft): tags read from data/*/tags/<registry>/**.json on the classpath, with '#' includes.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6862;

public final class Tags {
	private static final Map<class_6862<?>, Set<class_2960>> RESOLVED = new ConcurrentHashMap<>();
	private static final Map<class_6862<?>, Set<class_2960>> BUILT_IN = new ConcurrentHashMap<>();

	/** True if the entry with this key is in the tag (the key must belong to the tag's registry). */
	public static boolean isIn(class_6862<?> tag, class_5321<?> key) {
		return key.method_41185().equals(tag.comp_326().method_29177()) && members(tag).contains(key.method_29177());
	}

	public static boolean isIn(class_6862<?> tag, class_2960 id) { return members(tag).contains(id); }

	/** The ids of every entry in a tag, includes resolved; a missing tag is empty. */
	public static Set<class_2960> members(class_6862<?> tag) {
		Set<class_2960> cached = RESOLVED.get(tag);
		if (cached == null) {
			cached = resolve(tag.comp_326(), tag.comp_327(), new HashSet<>());
			RESOLVED.put(tag, cached);
		}
		return cached;
	}

	public static void reload() { RESOLVED.clear(); }

	/** Adds an entry to a tag in code (vanilla data that ships no JSON here); merged with the tag's JSON files. */
	public static void add(class_6862<?> tag, class_2960 id) {
		BUILT_IN.computeIfAbsent(tag, t -> new LinkedHashSet<>()).add(id);
		RESOLVED.clear();
	}

	/** data/<ns>/tags/<registry path>/<path>.json; registries outside minecraft put their namespace in the folder. */
	public static String path(class_5321<? extends class_2378<?>> registry, class_2960 tagId) {
		class_2960 r = registry.method_29177();
		String dir = r.method_12836().equals("minecraft") ? r.method_12832() : r.method_12836() + "/" + r.method_12832();
		return "data/" + tagId.method_12836() + "/tags/" + dir + "/" + tagId.method_12832() + ".json";
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Set<class_2960> resolve(class_5321<? extends class_2378<?>> registry, class_2960 tagId, Set<class_2960> visiting) {
		Set<class_2960> out = new LinkedHashSet<>();
		if (!visiting.add(tagId)) return out;
		out.addAll(BUILT_IN.getOrDefault(class_6862.method_40092((class_5321) registry, tagId), Set.of()));
		for (String text : Resources.readAll(path(registry, tagId))) {
			JsonObject json = JsonParser.parseString(text).getAsJsonObject();
			if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
			for (JsonElement value : json.getAsJsonArray("values")) {
				// Ids go unchecked and "required" is ignored; Minecraft drops a tag with a missing
				// required entry.
				String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
				// A missing or cyclic include adds nothing here; Minecraft reports an error.
				if (id.startsWith("#")) out.addAll(resolve(registry, class_2960.method_60654(id.substring(1)), visiting));
				else out.add(class_2960.method_60654(id));
			}
		}
		visiting.remove(tagId);
		return out;
	}
}
