// Stand-in for Minecraft's ServerCommonNetworkHandler (net.minecraft.class_8609): keeps the last packets sent to the player.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.server.MinecraftServer;

public class class_8609 {
    protected final MinecraftServer field_45012;
    /** The last 256 packets sent (titles, velocity updates...); the client twin is kept in step by host.Host instead. */
    public final Deque<class_2596> sent = new ArrayDeque<>();

    public class_8609(MinecraftServer server) { this.field_45012 = server; }

    public void method_14364(class_2596 packet) {
        if (sent.size() == 256) sent.removeFirst();
        sent.addLast(packet);
    }
}
