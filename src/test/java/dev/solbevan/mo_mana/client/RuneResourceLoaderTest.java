/*
 * Checks that a rune glyph file in a resource pack replaces ignite's built-in pattern on reload,
 * and that deleting the file and reloading brings the built-in template back. The file is written
 * under the test classes' own location, which puts it on the classpath. It is deleted in finally
 * even if the assertion fails.
 */
package dev.solbevan.mo_mana.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.solbevan.mo_mana.rune.RuneDefinitions;
import dev.solbevan.mo_mana.rune.RunePattern;
import dev.solbevan.mo_mana.rune.RunePoint;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RuneResourceLoaderTest {

    @BeforeAll
    static void startGame() {
        Host.start();
    }

    @Test
    void packTemplateReplacesTheBuiltInGlyphOnReloadUntilRemoved() throws Exception {
        // A resource pack on the classpath, written for this test and taken away again.
        Path root = Path.of(RuneResourceLoaderTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path file = root.resolve("assets/mo_mana/runes/manipulation/ignite.json");
        Files.createDirectories(file.getParent());
        // The same three coordinate pairs are passed to RunePattern.of below, so the expected
        // template is built the same way as the loaded one.
        Files.writeString(file, "{\"points\": [[0, 0], [10, 10], [20, 0]]}");
        // Captured before any reload, for comparison once the pack file is gone.
        List<RunePoint> builtIn = RuneDefinitions.IGNITE.pattern().template();
        try {
            Host.reloadResources();
            List<RunePoint> chevron = RunePattern.of(RuneDefinitions.IGNITE.pattern().id(), 0, 0, 10, 10, 20, 0).template();
            assertEquals(chevron, RuneDefinitions.IGNITE.activePattern().template());
        } finally {
            Files.delete(file);
            Host.reloadResources();
        }
        // Checked after the second reload, once the file is deleted.
        assertEquals(builtIn, RuneDefinitions.IGNITE.activePattern().template());
    }
}
