// Stand-in for Minecraft's OtherClientPlayerEntity (net.minecraft.class_745): another player, as this client sees it.
package net.minecraft;

import java.util.UUID;

public class class_745 extends class_742 {
    public class_745(class_638 world, UUID uuid, String name) { super(world, uuid, name); }
}
