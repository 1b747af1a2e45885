/*
 * Sends configuration text, held as a JSON string, from server to client in one payload.
 */
package dev.solbevan.mo_mana.network;

import dev.solbevan.mo_mana.MoMana;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ConfigSyncS2CPayload(String json) implements class_8710 {

    /**
     * Caps the string at 262,144 characters (256 * 1024). The writer and the reader pass this same
     * limit to the string codec, so the bound is enforced on both ends.
     */
    private static final int MAX_LENGTH = 256 * 1024;

    public static final class_8710.class_9154<ConfigSyncS2CPayload> ID =
        new class_8710.class_9154<>(MoMana.id("config_sync"));

    public static final class_9139<class_9129, ConfigSyncS2CPayload> CODEC =
        class_9139.method_56438(
            (value, buf) -> buf.method_10788(value.json(), MAX_LENGTH),
            buf -> new ConfigSyncS2CPayload(buf.method_10800(MAX_LENGTH))
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
