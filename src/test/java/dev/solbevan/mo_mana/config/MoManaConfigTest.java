/*
 * Checks how mo_mana.json is loaded across starts. A missing or empty file gets stamped defaults,
 * an edit is kept, an older version is backed up and replaced, and an unreadable file is left
 * alone while stamped defaults run. It also checks that a joining player takes the server's
 * config. Each test saves the file text first and writes it back afterwards, then reloads and
 * resyncs the host player, so later tests see the starting config.
 */
package dev.solbevan.mo_mana.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import dev.architectury.platform.Platform;
import dev.solbevan.mo_mana.network.ConfigSyncS2CPayload;
import dev.solbevan.mo_mana.network.MoManaNetworking;

import host.Host;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** mo_mana.json across starts, and the server's config on the client. */
class MoManaConfigTest {
    /**
     * The path and text are captured before each test, and restore writes this text back.
     */
    private Path file;
    private String original;

    @BeforeEach
    void keepTheFile() throws IOException {
        Host.start();
        file = Platform.getConfigFolder().resolve("mo_mana.json");
        original = Files.readString(file);
    }

    /** The file as it was, loaded as at the start, and the server's copy on the client again. */
    @AfterEach
    void restore() throws IOException {
        Files.writeString(file, original);
        MoManaConfig.load();
        MoManaNetworking.syncConfig(Host.player());
    }

    @Test
    void theFirstStartWritesDefaultsAndTheNextStartKeepsAnEdit() throws IOException {
        // Unstamped defaults in memory and no file: the file written is stamped all the same.
        MoManaConfig.replaceForTesting(new MoManaConfig());
        Files.delete(file);
        // With no file present, load writes one, and it must hold the default recast chain of 5.
        MoManaConfig.load();
        String written = Files.readString(file);
        assertTrue(written.contains("\"maxRecastChain\": 5"), written);

        // Only the text is changed and the version stamp is kept, so the next load keeps the edit
        // and reads 7 rather than replacing it.
        Files.writeString(file, written.replace("\"maxRecastChain\": 5", "\"maxRecastChain\": 7"));
        MoManaConfig.load();
        assertEquals(7, MoManaConfig.get().casting.maxRecastChain);
    }

    @Test
    void anEmptyFileAtTheFirstStartIsFilledWithStampedDefaults() throws Exception {
        Files.writeString(file, "");
        // The config classes loaded afresh, as a new start has them, read the empty file.
        URL classes = MoManaConfig.class.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader start = new URLClassLoader(new URL[] {classes}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Names outside the config class and its nested classes go to the parent, so the
                // game and Gson stay shared. Names starting with the class name are defined
                // afresh, with fresh static state, as at a new start.
                if (!name.startsWith(MoManaConfig.class.getName())) return super.loadClass(name, resolve);
                // Taking the loading lock and checking findLoadedClass first keeps this loader
                // from defining a class twice, which would throw.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        }) {
            // load is called on the fresh class by reflection, since that class is a different
            // type from the MoManaConfig visible here.
            start.loadClass(MoManaConfig.class.getName()).getMethod("load").invoke(null);
        }
        // The written file is parsed into the test's own class only to read its version, which
        // must not count as outdated.
        assertFalse(MoManaConfig.isOutdated(new Gson().fromJson(Files.readString(file), MoManaConfig.class).configVersion));
    }

    @Test
    void anOlderFileIsKeptAsABackupAndReplacedWithDefaults() throws IOException {
        // A file of version 3 is kept beside the original, with the version in the backup's name.
        Path backup = file.resolveSibling("mo_mana.json.v3.bak");
        Files.writeString(file, "{\"configVersion\": 3, \"casting\": {\"maxRecastChain\": 9}}");
        try {
            MoManaConfig.load();
            assertTrue(Files.readString(backup).contains("\"maxRecastChain\": 9"));
            // Defaults replace the old values, so the chain is 5 again and the rewritten file no
            // longer carries version 3.
            assertEquals(5, MoManaConfig.get().casting.maxRecastChain);
            assertFalse(Files.readString(file).contains("\"configVersion\": 3"));
        } finally {
            Files.deleteIfExists(backup);
        }
    }

    @Test
    void anUnreadableFileStaysAndStampedDefaultsRun() throws IOException {
        Files.writeString(file, "{ not json");
        MoManaConfig.load();
        // The bad text stays unchanged on disk, while the config in memory is a current-version
        // default.
        assertEquals("{ not json", Files.readString(file));
        assertFalse(MoManaConfig.isOutdated(MoManaConfig.get().configVersion));
    }

    @Test
    void aJoiningPlayerTakesTheServersConfigAndDropsItOnLeaving() {
        assertTrue(MoManaConfig.isServerAuthoritative());
        // Only the copy the client took from the server: leaving drops it, so the rejoin sends the file's value.
        MoManaConfig.get().casting.castCooldownTicks = 3;
        // Relog returns a new player object, whose outbox holds the sync sent on joining.
        class_3222 player = Host.relog(Host.player());
        ConfigSyncS2CPayload sync = (ConfigSyncS2CPayload) Host.outbox(player).stream()
                .filter(ConfigSyncS2CPayload.class::isInstance).reduce((a, b) -> b).orElseThrow();
        // The sync carries the server's config as JSON, and after it the cooldown reads 10 again,
        // the value in the file, not the 3 set in memory.
        assertEquals(MoManaConfig.toJson(), sync.json());
        assertTrue(MoManaConfig.isServerAuthoritative());
        assertEquals(10, MoManaConfig.get().casting.castCooldownTicks);
    }
}
