/*
 * Server-to-client snapshot of a player's rune knowledge: the known ids, the bound ids and the
 * recast-unlock flag. Each list is written as a count followed by that many identifiers, and the
 * two lists are read back in the same order before the flag.
 */
package dev.solbevan.mo_mana.network;

/**
 * Server -> Client: the authoritative rune learn/bind state, plus whether
 * re-casting is unlocked.
 */
public record RuneKnowledgeS2CPayload(java.util.List<net.minecraft.class_2960> known,
                                       java.util.List<net.minecraft.class_2960> bound,
                                       boolean recast) implements net.minecraft.class_8710 {
    public static final net.minecraft.class_8710.class_9154<RuneKnowledgeS2CPayload> ID =
            new net.minecraft.class_8710.class_9154(dev.solbevan.mo_mana.MoMana.id("rune_knowledge"));
    public static final net.minecraft.class_9139<net.minecraft.class_9129, RuneKnowledgeS2CPayload> CODEC =
            net.minecraft.class_9139.method_56438(
                    (v, b) -> {
                        writeIds(b, v.known());
                        writeIds(b, v.bound());
                        b.method_52964(v.recast());
                    },
                    b -> new RuneKnowledgeS2CPayload(readIds(b), readIds(b), b.readBoolean()));

    /**
     * Writes the size first and then each id in list order, so the reader knows how many ids to
     * consume; an empty list costs just the zero count.
     */
    private static void writeIds(net.minecraft.class_9129 buf, java.util.List<net.minecraft.class_2960> ids) {
        buf.method_10804(ids.size());
        for (net.minecraft.class_2960 id : ids) buf.method_10812(id);
    }

    /**
     * Reads the count, presizes the list and reads exactly that many ids. For example, known [a,
     * b] with bound empty is encoded as 2, a, b, 0, flag, and decodes to the same two lists.
     */
    private static java.util.List<net.minecraft.class_2960> readIds(net.minecraft.class_9129 buf) {
        int count = buf.method_10816();
        java.util.List<net.minecraft.class_2960> ids = new java.util.ArrayList<>(count);
        for (int i = 0; i < count; i++) ids.add(buf.method_10810());
        return ids;
    }

    @Override
    public net.minecraft.class_8710.class_9154<? extends net.minecraft.class_8710> method_56479() {
        return ID;
    }
}
