// Stand-in for Minecraft's AbstractClientPlayerEntity (net.minecraft.class_742): a player in the client world.
package net.minecraft;

import java.util.UUID;

public abstract class class_742 extends class_1657 {
    protected class_742(class_638 world, UUID uuid, String name) { super(world, uuid, name); }

    /** Host plumbing: the client twin shows the server player's game mode. */
    public void setGameMode(class_1934 mode) { this.gameMode = mode; }
}
