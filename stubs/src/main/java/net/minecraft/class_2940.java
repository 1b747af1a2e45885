// Stand-in for Minecraft's TrackedData (net.minecraft.class_2940): an id and a handler for one synced entity value.
package net.minecraft;

public final class class_2940<T> {
    private final int id;
    private final class_2941<T> type;

    public class_2940(int id, class_2941<T> type) { this.id = id; this.type = type; }

    public class_2941<T> method_12712() { return type; }
    @Override public boolean equals(Object o) { return o instanceof class_2940<?> d && d.id == id; }
    @Override public int hashCode() { return id; }
    @Override public String toString() { return "<entity data: " + id + ">"; }
}
