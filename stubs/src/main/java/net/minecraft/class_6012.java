// Stand-in for Minecraft's Pool (net.minecraft.class_6012): a list of weighted entries.
package net.minecraft;

import java.util.List;

public class class_6012<E> {
    private final List<E> entries;

    public class_6012(List<E> entries) { this.entries = List.copyOf(entries); }

    public List<E> method_34994() { return entries; }
}
