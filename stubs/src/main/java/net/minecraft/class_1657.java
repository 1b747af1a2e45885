// Stand-in for Minecraft's PlayerEntity (net.minecraft.class_1657): game mode, item cooldowns, equipped-item ticks; a name for a profile.
package net.minecraft;

import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    private final String name;
    private final class_1796 itemCooldownManager = new class_1796();
    private final class_1661 inventory = new class_1661(this);
    protected class_1934 gameMode = class_1934.field_9215;
    private boolean ignoreFallDamageFromCurrentExplosion;

    protected class_1657(class_1937 world, UUID uuid, String name) {
        super(class_1299.field_6097, world);
        this.uuid = uuid;
        this.name = name;
    }

    public static class_5132.class_5133 method_26956() {
        return class_1309.method_26827().method_26868(class_5134.field_23721, 1.0).method_26868(class_5134.field_23719, 0.1)
                .method_26867(class_5134.field_23723).method_26867(class_5134.field_23726);
    }

    @Override public class_2561 method_5477() { return class_2561.method_43470(name); }
    public class_1796 method_7357() { return itemCooldownManager; }
    public class_1661 method_31548() { return inventory; }

    /** The main hand is the selected hotbar slot of the inventory. */
    @Override
    public class_1799 method_6118(class_1304 slot) { return slot == class_1304.field_6173 ? inventory.method_7391() : super.method_6118(slot); }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) inventory.method_5447(inventory.field_7545, stack);
        else super.method_5673(slot, stack);
    }

    /** Throws a stack from the eyes along the look direction. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960() || method_37908().field_9236) return null;
        class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack);
        item.method_18799(method_5720().method_1021(0.3));
        method_37908().method_8649(item);
        return item;
    }
    public boolean method_7337() { return gameMode == class_1934.field_9220; }
    @Override public boolean method_7325() { return gameMode == class_1934.field_9219; }
    /** Host plumbing: the mode the client twin shows. */
    public class_1934 gameMode() { return gameMode; }
    /**
     * Plays and shows nothing here; the game plays the sound and displays the message.
     */
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {}
    public void method_7353(class_2561 message, boolean overlay) {}
    public void method_60984(boolean ignore) { this.ignoreFallDamageFromCurrentExplosion = ignore; }

    /**
     * Creative and spectator block every source here; in the game, sources that bypass
     * invulnerability, such as the void, still hurt them.
     */
    @Override
    public boolean method_5679(class_1282 source) { return super.method_5679(source) || method_7325() || method_7337(); }

    @Override
    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
        if (ignoreFallDamageFromCurrentExplosion) {
            ignoreFallDamageFromCurrentExplosion = false;
            return false;
        }
        return super.method_5747(fallDistance, damageMultiplier, source);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        itemCooldownManager.method_7903();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960()) stack.method_7917(method_37908(), this, i, i == inventory.field_7545);
        }
        for (class_1304 slot : class_1304.values()) {
            class_1799 stack = slot == class_1304.field_6173 ? class_1799.field_8037 : method_6118(slot);
            if (!stack.method_7960()) stack.method_7917(method_37908(), this, 36 + slot.ordinal(), false);
        }
    }

    /** A dead player stays until it respawns. */
    @Override
    protected void method_6108() { field_6213++; }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10569("playerGameType", gameMode.ordinal());
        // Saves only the 36 main slots; the game also writes armor and offhand slots here.
        class_2499 items = new class_2499();
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_7960()) continue;
            class_2487 entry = (class_2487) inventory.method_5438(i).method_57358(method_37908().method_30349());
            entry.method_10567("Slot", (byte) i);
            items.add(entry);
        }
        nbt.method_10566("Inventory", items);
        nbt.method_10569("SelectedItemSlot", inventory.field_7545);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        gameMode = class_1934.values()[Math.max(0, Math.min(3, nbt.method_10550("playerGameType")))];
        class_2499 items = nbt.method_10554("Inventory", 10);
        for (int i = 0; i < items.size(); i++) {
            class_2487 entry = items.method_10602(i);
            int slot = entry.method_10571("Slot") & 255;
            if (slot < inventory.method_5439()) inventory.method_5447(slot, class_1799.method_57359(method_37908().method_30349(), entry));
        }
        inventory.field_7545 = Math.max(0, Math.min(8, nbt.method_10550("SelectedItemSlot")));
    }
}
