// Stand-in for Minecraft's PersistentStateManager (net.minecraft.class_26): world data by id; saves dirty states, reads saved ones back.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_26 {
    /** What the game writes to data/<id>.dat, kept per world for the life of the server. */
    private final Map<String, class_2487> saved = new HashMap<>();
    private final Map<String, class_18> loaded = new HashMap<>();
    private final class_1937 world;

    public class_26(class_1937 world) { this.world = world; }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            class_2487 nbt = saved.get(id);
            state = nbt != null ? type.deserializer().apply(nbt.method_10562("data"), world.method_30349()) : type.constructor().get();
            loaded.put(id, state);
        }
        return (T) state;
    }

    /** Writes every dirty state. */
    public void method_125() {
        loaded.forEach((id, state) -> {
            if (!state.method_79()) return;
            class_2487 file = new class_2487();
            file.method_10566("data", state.method_75(new class_2487(), world.method_30349()));
            saved.put(id, file);
            state.method_78(false);
        });
    }
}
