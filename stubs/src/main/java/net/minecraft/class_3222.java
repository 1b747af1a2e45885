// Stand-in for Minecraft's ServerPlayerEntity (net.minecraft.class_3222): the server's player; its messages go to host.Host.
package net.minecraft;

import dev.architectury.event.events.common.PlayerEvent;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public class_3244 field_13987;

    public class_3222(MinecraftServer server, class_3218 world, UUID uuid, String name) {
        super(world, uuid, name);
        this.field_13995 = server;
        this.field_13987 = new class_3244(server, this);
    }

    public class_2985 method_14236() { return field_13995.method_3760().method_14578(this); }
    public class_3218 method_51469() { return (class_3218) method_37908(); }

    @Override
    public void method_7353(class_2561 message, boolean overlay) { host.Host.receive(this, message, overlay); }

    /** playSoundToPlayer: the sound goes to this player's connection, as the game sends it. */
    @Override
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) { field_13987.method_14364(new class_2767(sound, category, volume, pitch)); }

    public boolean method_7336(class_1934 mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }

    /** Death: the game's death message goes to every player, then the living death. */
    @Override
    public void method_6078(class_1282 source) {
        boolean wasDead = field_6272;
        super.method_6078(source);
        if (!wasDead && field_6272) {
            class_2561 message = source.method_5506(this);
            for (class_3222 p : field_13995.method_3760().method_14571()) p.method_7353(message, false);
        }
    }

    /** The respawn copy: a living copy keeps health and equipment; then PlayerEvent.PLAYER_CLONE. */
    public void method_14203(class_3222 oldPlayer, boolean alive) {
        gameMode = oldPlayer.gameMode;
        // Only health and equipment slots are copied; the game copies the whole inventory and
        // experience as well.
        if (alive) {
            method_6033(oldPlayer.method_6032());
            for (class_1304 slot : class_1304.values()) method_5673(slot, oldPlayer.method_6118(slot));
        }
        PlayerEvent.PLAYER_CLONE.invoker().clone(oldPlayer, this, alive);
    }
}
