/*
 * Drives the client mana HUD and its layout editor inside the running host game. A synced mana
 * drop and a held-spell payload must show up as text lines, and an option flag must hide them. The
 * editor must move the bar by mouse drag and by a key nudge, save the result, and reset it. The
 * layout file must be clamped when out of range and ignored when unreadable. The after-each method
 * deletes mo_mana_hud.json and reloads it, so a layout saved by one test never carries into the
 * next.
 */
package dev.solbevan.mo_mana.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.mana.ManaData;
import dev.solbevan.mo_mana.mana.ManaManager;
import dev.solbevan.mo_mana.network.MoManaNetworking;
import dev.solbevan.mo_mana.network.PreparedSpellS2CPayload;

import host.ClientHost;
import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ManaHudTest {
    /**
     * The tests write, corrupt and delete this file directly, in the platform config folder, to
     * see what the loader makes of it.
     */
    private static final Path FILE = Platform.getConfigFolder().resolve("mo_mana_hud.json");

    @BeforeAll
    static void startGame() {
        Host.start();
    }

    @AfterEach
    void restoreLayout() throws Exception {
        // Deleting before loading gives the layout a missing file produces, and the editor test
        // depends on that for its starting bar position.
        Files.deleteIfExists(FILE);
        ManaHudConfig.load();
    }

    @Test
    void hudDrawsSyncedManaAndHeldSpellUnlessHidden() {
        ManaData mana = ManaManager.of(Host.player());
        double before = mana.getCurrentMana();
        mana.setCurrentMana(before - 30);
        // The payload travels the real server-to-client path, so the tick below must pass before
        // the client shows it. The assertions that follow show how its fields read on screen.
        NetworkManager.sendToPlayer(Host.player(), new PreparedSpellS2CPayload(MoMana.id("ignite"), MoMana.id("projectile"), 40, null, 2, 1));
        Host.tick();
        List<String> hud = ClientHost.hud();
        // The held spell freezes regen, which the bar notes after the numbers.
        assertTrue(hud.contains(Math.round(before - 30) + "/" + Math.round(mana.getMaxMana()) + " (regen frozen)"), hud::toString);
        assertTrue(hud.contains("Held: Ignite Projectile II 40 Re-cast x2"), hud::toString);
        // Only the end of the line is matched, so the text before the queue count can change
        // without failing the test.
        assertTrue(hud.stream().anyMatch(line -> line.endsWith("Queued 1/5")), hud::toString);

        // With this option flag set before the tick, the HUD must drop every line containing a
        // slash (the mana numbers) and every line starting with Held.
        class_310.method_1551().field_1690.field_1842 = true;
        Host.tick();
        assertFalse(ClientHost.hud().stream().anyMatch(line -> line.contains("/") || line.startsWith("Held")), ClientHost.hud()::toString);
        // The flag, the mana and the client's held-spell state are put back, so later tests in the
        // same game do not see the faked spell. Syncing sends the player's own held-spell state
        // over the one faked above.
        class_310.method_1551().field_1690.field_1842 = false;
        mana.setCurrentMana(before);
        MoManaNetworking.syncPreparedSpell(Host.player());
        Host.tick();
    }

    @Test
    void editorDragsNudgesSavesResetsAndTheNextStartLoads() throws Exception {
        class_310 client = class_310.method_1551();
        Host.pressKey(72);
        Host.tick();
        Host.releaseKey(72);
        // Holding key 72 for one tick must open the editor, and assertInstanceOf fails if another
        // screen or no screen is open.
        ManaHudEditorScreen editor = assertInstanceOf(ManaHudEditorScreen.class, client.field_1755);
        // Mouse moves are in window pixels, while origins are in scaled GUI units, so every offset
        // is multiplied by this factor. At scale 2, the 10 px grab point is 20 window pixels in
        // from the corner.
        double scale = client.method_22683().getScaleFactor();
        int barX = ManaHudOverlay.originX(editor.field_22789);
        int barY = ManaHudOverlay.originY(editor.field_22790);
        // Grab the bar 10 px in from its corner and drag it 60 px right and 50 px up.
        Host.moveMouse((barX + 10) * scale - client.field_1729.getX(), (barY + 10) * scale - client.field_1729.getY());
        Host.mouseButton(0, true);
        Host.moveMouse(60 * scale, -50 * scale);
        Host.tick();
        Host.mouseButton(0, false);
        assertEquals(barX + 60, ManaHudOverlay.originX(editor.field_22789));
        assertEquals(barY - 50, ManaHudOverlay.originY(editor.field_22790));
        // Key 262 must nudge the bar one unit to the right, taking it from barX + 60 to barX + 61.
        Host.pressKey(262);
        Host.releaseKey(262);
        assertEquals(barX + 61, ManaHudOverlay.originX(editor.field_22789));

        // Changing the position in memory and then loading must bring back the value the editor
        // already wrote, which proves the drag and the nudge were saved to the file.
        double savedX = ManaHudConfig.get().x;
        ManaHudConfig.setPosition(0.5, 0.5);
        ManaHudConfig.load();
        assertEquals(savedX, ManaHudConfig.get().x, 1e-9);

        // Reset must bring the default origin back and also save it, since moving to the middle
        // and reloading yields barY again.
        assertTrue(ClientHost.clickButton("Reset"));
        assertEquals(barX, ManaHudOverlay.originX(editor.field_22789));
        ManaHudConfig.setPosition(0.5, 0.5);
        ManaHudConfig.load();
        assertEquals(barY, ManaHudOverlay.originY(editor.field_22790));
        // Key 256 must close the editor and leave no screen open.
        Host.pressKey(256);
        Host.releaseKey(256);
        assertNull(client.field_1755);
    }

    @Test
    void layoutFileIsClampedAndABrokenOneKeepsTheDefaults() throws Exception {
        ManaHudConfig defaults = ManaHudConfig.get();
        Files.createDirectories(FILE.getParent());
        // Out-of-range fractions are clamped on load, so x 3 becomes 1.0 and y -1 becomes 0.0,
        // while the badge flag is kept as written.
        Files.writeString(FILE, "{\"x\": 3, \"y\": -1, \"showDrawKeyBadge\": false}");
        ManaHudConfig.load();
        assertEquals(1.0, ManaHudConfig.get().x);
        assertEquals(0.0, ManaHudConfig.get().y);
        assertFalse(ManaHudConfig.get().showDrawKeyBadge);
        // A truncated file must fail to parse and leave the defaults, not the values of the
        // previous load, so the badge flag is true again.
        Files.writeString(FILE, "{\"x\": [");
        ManaHudConfig.load();
        assertEquals(defaults.x, ManaHudConfig.get().x);
        assertTrue(ManaHudConfig.get().showDrawKeyBadge);
    }
}
