// Stand-in for Minecraft's MinecraftClient (net.minecraft.class_310): the client's player, world, options, input, screen and crosshair; host.ClientHost drives its ticks and frames.
package net.minecraft;

import dev.architectury.event.CompoundEventResult;
import dev.architectury.event.events.common.InteractionEvent;
import host.ClientHost;
import org.jetbrains.annotations.Nullable;

public class class_310 {
    private static final double BLOCK_RANGE = 4.5, ENTITY_RANGE = 3.0;
    private static class_310 instance;

    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public final class_312 field_1729;
    public final class_309 keyboard;
    public @Nullable class_746 field_1724;
    public @Nullable class_638 field_1687;
    public @Nullable class_437 field_1755;
    public @Nullable class_239 field_1765;
    private final class_1041 window = new class_1041();
    private boolean windowFocused = true;
    private int itemUseCooldown;

    private class_310() {
        field_1729 = new class_312(this);
        keyboard = new class_309(this);
    }

    /** getInstance: made on first use, so entrypoints can run before a world is joined. */
    public static synchronized class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    /** getWindow. */
    public class_1041 method_22683() { return window; }

    /** isWindowFocused. */
    public boolean method_1569() { return windowFocused; }

    /** setScreen: a screen frees the cursor and takes input; none locks the cursor again. */
    public void method_1507(@Nullable class_437 screen) {
        if (field_1755 != null) field_1755.removed();
        field_1755 = screen;
        if (screen != null) {
            field_1729.unlockCursor();
            class_304.unpressAll();
            screen.init(this, window.getScaledWidth(), window.getScaledHeight());
        } else {
            field_1729.lockCursor();
        }
    }

    public void openGameMenu() {
        method_1507(new class_437(class_2561.method_43471("menu.game")) {});
    }

    /** tick: the crosshair, the open screen, else the input bound to keys. */
    public void tick() {
        if (itemUseCooldown > 0) itemUseCooldown--;
        updateCrosshairTarget();
        if (field_1755 != null) field_1755.tick();
        else if (field_1724 != null) handleInputEvents();
    }

    /**
     * Only queued presses use the item here; the game also uses it again while the key is held and
     * the cooldown is zero.
     */
    private void handleInputEvents() {
        while (field_1690.togglePerspectiveKey.method_1436()) field_1690.setPerspective(field_1690.method_31044().next());
        while (field_1690.field_1904.method_1436()) method_1583();
    }

    /** doItemUse: each hand's stack in turn; the client's use event, then the server uses the item (as the interact packet makes it). */
    public void method_1583() {
        itemUseCooldown = 4;
        if (field_1724 == null) return;
        // Item use only: unlike the game, which first tries the crosshair's entity or block, this
        // stub never interacts with them.
        for (class_1268 hand : class_1268.values()) {
            if (field_1724.method_5998(hand).method_7960()) continue;
            CompoundEventResult<class_1799> result = InteractionEvent.RIGHT_CLICK_ITEM.invoker().click(field_1724, hand);
            if (result.interruptsFurtherEvaluation()) {
                // As Fabric's use hook: a successful client result is still sent to the server.
                if (result.isTrue()) ClientHost.useItemOnServer(hand);
                return;
            }
            if (ClientHost.useItemOnServer(hand)) return;
        }
    }

    /** What the player looks at: an entity within 3 blocks in front of any block, else the block within 4.5 (or a miss). */
    public void updateCrosshairTarget() {
        field_1765 = null;
        if (field_1724 == null || field_1687 == null) return;
        class_746 player = field_1724;
        class_243 eye = player.method_33571(), look = player.method_5828(1.0F);
        class_239 block = field_1687.method_17742(new class_3959(eye, eye.method_1019(look.method_1021(BLOCK_RANGE)),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        double reach = block.method_17783() == class_239.class_240.field_1333 ? ENTITY_RANGE
                : Math.min(ENTITY_RANGE, block.method_17784().method_1022(eye));
        class_243 end = eye.method_1019(look.method_1021(reach));
        class_3966 entity = class_1675.method_18075(player, eye, end, new class_238(eye, end).method_1014(1.0),
                e -> !e.method_7325() && e.method_5863(), reach * reach);
        field_1765 = entity != null ? entity : block;
    }
}
