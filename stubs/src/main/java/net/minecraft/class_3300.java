// Stand-in for Minecraft's ResourceManager (net.minecraft.class_3300): only what the mod calls.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

@FunctionalInterface
public interface class_3300 {
	/** Resources under a folder of every namespace, keyed by id (path includes the folder and extension). */
	Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate);

	default Optional<class_3298> method_14486(class_2960 id) {
		String dir = id.method_12832().contains("/") ? id.method_12832().substring(0, id.method_12832().lastIndexOf('/')) : "";
		return Optional.ofNullable(method_14488(dir, id::equals).get(id));
	}
}
