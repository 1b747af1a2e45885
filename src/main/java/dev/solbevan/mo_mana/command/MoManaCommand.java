package dev.solbevan.mo_mana.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_7157;

// SKELETON (lead): signature only, so MoManaMod compiles; the command issue writes the command.
public final class MoManaCommand {

    private MoManaCommand() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess,
            class_2170.class_5364 environment) {
    }
}
