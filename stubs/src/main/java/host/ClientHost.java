// The client half of the stand-in host (not a game class): client ticks, frames, and the player's input entry points for host.Host and tests.
package host;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.level.entity.EntityRendererRegistry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1007;
import net.minecraft.class_1068;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4184;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_5617;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_761;
import net.minecraft.class_8685;
import net.minecraft.class_897;
import net.minecraft.class_9779;
import org.lwjgl.glfw.GLFW;

public final class ClientHost {
    /** Frames are drawn right after a tick, at the newest positions. */
    private static final float TICK_DELTA = 1.0F;
    /**
     * The partial tick is fixed at 1 and the freeze flag is ignored, whereas the game's partial
     * tick varies between 0 and 1 across a tick.
     */
    private static final class_9779 TICK_COUNTER = ignoreFreeze -> TICK_DELTA;
    private static final Map<class_1299<?>, class_897<?>> RENDERERS = new HashMap<>();
    private static class_1007 wideRenderer, slimRenderer;
    private static List<String> hud = List.of();
    private static List<String> layers = List.of();
    private static int vertices;
    private static boolean releaseRightAfterTick;

    private record Frame(class_4587 matrixStack, class_4597 consumers, class_4184 camera, class_9779 tickCounter) implements WorldRenderContext {}

    private static class_310 client() { return class_310.method_1551(); }

    /** The client joins: world and player bound, renderers built, cursor locked, join event. */
    public static void start(class_638 world, class_746 player) {
        class_310 client = client();
        client.field_1687 = world;
        client.field_1724 = player;
        class_5617.class_5618 context = new class_5617.class_5618();
        RENDERERS.clear();
        EntityRendererRegistry.FACTORIES.forEach((type, factory) -> RENDERERS.put(type.get(), factory.create(context)));
        wideRenderer = new class_1007(context, false);
        slimRenderer = new class_1007(context, true);
        client.method_1507(null);
        ClientPlayerEvent.CLIENT_PLAYER_JOIN.invoker().join(player);
    }

    /** The client leaves its world: quit event, then nothing bound. */
    public static void stop() {
        class_310 client = client();
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.invoker().quit(client.field_1724);
        client.field_1755 = null;
        client.field_1724 = null;
        client.field_1687 = null;
        client.field_1765 = null;
    }

    /** One client tick: events around the game's tick, the player's input sent to its server twin. */
    public static void tick() {
        class_310 client = client();
        ClientTickEvent.CLIENT_PRE.invoker().tick(client);
        client.tick();
        class_746 player = client.field_1724;
        if (player != null) {
            // The client player's movement packet: its own look and sneaking, which the server takes as sent.
            player.method_5660(client.field_1690.field_1832.method_1434());
            class_3222 twin = Host.player();
            twin.method_36456(player.method_36454());
            twin.method_36457(player.method_36455());
            twin.method_5660(player.method_5715());
        }
        ClientTickEvent.CLIENT_POST.invoker().tick(client);
        if (releaseRightAfterTick) {
            releaseRightAfterTick = false;
            mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, false);
        }
    }

    /** One frame: mouse, entities in view, the world render event, the HUD event and the open screen. */
    public static void frame() {
        class_310 client = client();
        client.field_1729.method_55793();
        int[] count = {0};
        class_4588 sink = new class_4588() {
            @Override
            public class_4588 method_22912(float x, float y, float z) {
                count[0]++;
                return this;
            }
        };
        List<String> requested = new ArrayList<>();
        class_4597 consumers = layer -> {
            requested.add(layer.toString());
            return sink;
        };
        if (client.field_1724 != null && client.field_1687 != null) {
            class_4587 matrices = new class_4587();
            class_4184 camera = new class_4184();
            camera.update(client.field_1724);
            renderEntities(client, matrices, consumers, camera);
            WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(new Frame(matrices, consumers, camera, TICK_COUNTER));
            checkBalanced(matrices, "world render");
        }
        class_332 context = new class_332(client);
        ClientGuiEvent.RENDER_HUD.invoker().renderHud(context, TICK_COUNTER);
        if (client.field_1755 != null) {
            double scale = client.method_22683().getScaleFactor();
            client.field_1755.method_25394(context, (int) (client.field_1729.getX() / scale), (int) (client.field_1729.getY() / scale), TICK_DELTA);
        }
        checkBalanced(context.method_51448(), "HUD");
        hud = List.copyOf(context.strings());
        vertices = count[0];
        layers = List.copyOf(requested);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void renderEntities(class_310 client, class_4587 matrices, class_4597 consumers, class_4184 camera) {
        class_4604 frustum = new class_4604(camera);
        class_243 cam = camera.method_19326();
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity == client.field_1724 && client.field_1690.method_31044().method_31034()) continue;
            class_897 renderer = entity instanceof class_742 player
                    ? (class_1068.method_4648(player.method_5667()).comp_1629() == class_8685.class_7920.field_41122 ? slimRenderer : wideRenderer)
                    : RENDERERS.get(entity.method_5864());
            if (renderer == null || !renderer.method_3933(entity, frustum, cam.field_1352, cam.field_1351, cam.field_1350)) continue;
            matrices.method_22903();
            matrices.method_22904(entity.method_23317() - cam.field_1352, entity.method_23318() - cam.field_1351, entity.method_23321() - cam.field_1350);
            renderer.method_3936(entity, entity.method_36454(), TICK_DELTA, matrices, consumers, class_761.method_23794(client.field_1687, entity.method_24515()));
            matrices.method_22909();
            checkBalanced(matrices, "the renderer of " + entity);
        }
    }

    private static void checkBalanced(class_4587 matrices, String where) {
        if (matrices.depth() != 0) throw new IllegalStateException("Matrix stack not empty after " + where + ": depth " + matrices.depth());
    }

    /** Strings drawn by the HUD and the open screen in the last frame. */
    public static List<String> hud() { return hud; }

    /** Render layers (name and texture) the last frame's world render asked for, in order. */
    public static List<String> layers() { return layers; }

    /** The server half of a right click (the interact-item packet). */
    public static boolean useItemOnServer(class_1268 hand) { return Host.useItem(Host.player(), hand); }

    public static void pressKey(int glfwKey) { key(glfwKey, GLFW.GLFW_PRESS); }

    public static void releaseKey(int glfwKey) { key(glfwKey, GLFW.GLFW_RELEASE); }

    private static void key(int glfwKey, int action) {
        client().keyboard.method_1466(client().method_22683().method_4490(), glfwKey, 0, action, 0);
    }

    /** Moves the cursor by window pixels; the next frame's mouse tick spends the motion. */
    public static void moveMouse(double dx, double dy) {
        class_312 mouse = client().field_1729;
        long window = client().method_22683().method_4490();
        // The window reports where the cursor is before it reports the move.
        mouse.onCursorPos(window, mouse.getX(), mouse.getY());
        mouse.onCursorPos(window, mouse.getX() + dx, mouse.getY() + dy);
    }

    public static void mouseButton(int glfwButton, boolean pressed) {
        client().field_1729.method_1601(client().method_22683().method_4490(), glfwButton, pressed ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
    }

    /** A right click: the button goes down, the use happens now, and the button comes up after the next tick. */
    public static void rightClick() {
        if (releaseRightAfterTick) mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, false);
        mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, true);
        class_310 client = client();
        if (client.field_1755 == null && client.field_1724 != null) {
            while (client.field_1690.field_1904.method_1436()) client.method_1583();
        }
        releaseRightAfterTick = true;
    }

    /** Left click at a point in scaled screen coordinates. */
    public static void clickAt(double x, double y) {
        class_310 client = client();
        double scale = client.method_22683().getScaleFactor();
        long window = client.method_22683().method_4490();
        client.field_1729.onCursorPos(window, x * scale, y * scale);
        client.field_1729.onCursorPos(window, x * scale, y * scale);
        mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, true);
        mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, false);
    }

    /** Clicks the open screen's button with this label; false if there is none. */
    public static boolean clickButton(String label) {
        class_437 screen = client().field_1755;
        if (screen == null) return false;
        for (class_364 child : screen.children()) {
            if (child instanceof class_4185 button && button.getMessage().getString().equals(label)) {
                clickAt(button.x + button.width / 2.0, button.y + button.height / 2.0);
                return true;
            }
        }
        return false;
    }

    /** Labels of the open screen's buttons. */
    public static List<String> buttons() {
        List<String> labels = new ArrayList<>();
        class_437 screen = client().field_1755;
        if (screen != null) {
            for (class_364 child : screen.children()) if (child instanceof class_4185 button) labels.add(button.getMessage().getString());
        }
        return labels;
    }
}
