// Stand-in for Minecraft's ResourceManager (net.minecraft.class_3300): only what the mod calls.
package net.minecraft;

import java.util.Map;
import java.util.function.Predicate;

@FunctionalInterface
public interface class_3300 {
	/** Resources under a folder of every namespace, keyed by id (path includes the folder and extension). */
	Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate);
}
