// Stand-in for Minecraft's WorldAccess (net.minecraft.class_1936): random, sounds and world events.
package net.minecraft;

public interface class_1936 extends class_4538, class_1924 {
    class_5819 method_8409();
    void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch);
    void method_20290(int eventId, class_2338 pos, int data);
}
