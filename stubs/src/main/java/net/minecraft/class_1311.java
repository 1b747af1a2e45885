// Stand-in for Minecraft's SpawnGroup (net.minecraft.class_1311): spawn groups with their natural-spawn caps.
package net.minecraft;

public enum class_1311 {
    field_6302("monster", 70), field_6294("creature", 10), field_17715("misc", -1);

    private final String name;
    private final int capacity;

    class_1311(String name, int capacity) { this.name = name; this.capacity = capacity; }

    public int method_6134() { return capacity; }
}
