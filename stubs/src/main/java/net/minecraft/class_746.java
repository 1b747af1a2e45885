// Stand-in for Minecraft's ClientPlayerEntity (net.minecraft.class_746): this client's player; its chat and action bar go to host.Host.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_742 {
    public class_746(class_638 world, UUID uuid, String name) { super(world, uuid, name); }

    @Override
    public void method_7353(class_2561 message, boolean overlay) { host.Host.receive(this, message, overlay); }
}
