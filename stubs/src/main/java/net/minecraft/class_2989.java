// Stand-in for Minecraft's ServerAdvancementLoader (net.minecraft.class_2989): advancements read from data/*/advancement/**.json.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class class_2989 {
    private Map<class_2960, class_8779> advancements = Map.of();

    public class_8779 method_12896(class_2960 id) { return advancements.get(id); }

    /** Host plumbing: reads every advancement on the classpath (server data load). Requirements default to all criteria. */
    public void load() {
        Map<class_2960, class_8779> loaded = new LinkedHashMap<>();
        for (String path : host.Resources.glob("data/*/advancement/**.json")) {
            String[] parts = path.split("/", 4);
            class_2960 id = class_2960.method_60655(parts[1], parts[3].substring(0, parts[3].length() - ".json".length()));
            JsonObject json = host.Resources.json(path).getAsJsonObject();
            // Only criterion names, requirements and parent are read; the game's loader also
            // parses each criterion's trigger and conditions, the display and the rewards.
            List<String> criteria = new ArrayList<>(json.getAsJsonObject("criteria").keySet());
            List<List<String>> requirements = new ArrayList<>();
            if (json.has("requirements")) {
                for (JsonElement group : json.getAsJsonArray("requirements")) {
                    List<String> names = new ArrayList<>();
                    for (JsonElement name : group.getAsJsonArray()) names.add(name.getAsString());
                    requirements.add(names);
                }
            } else {
                for (String c : criteria) requirements.add(List.of(c));
            }
            Optional<class_2960> parent = json.has("parent") ? Optional.ofNullable(class_2960.method_12829(json.get("parent").getAsString())) : Optional.empty();
            loaded.put(id, new class_8779(id, new class_161(parent, criteria, requirements)));
        }
        advancements = loaded;
    }
}
