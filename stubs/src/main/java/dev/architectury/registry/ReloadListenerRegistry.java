// Stand-in for Architectury API's ReloadListenerRegistry: listeners run through host.Resources.reload.
package dev.architectury.registry;

import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_4013;

public final class ReloadListenerRegistry {
	public static void register(class_3264 type, class_4013 listener, class_2960 id) {
		host.Resources.addReloader(type, listener);
	}
}
