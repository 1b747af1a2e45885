// Stand-in for Minecraft's ServerCommandSource (net.minecraft.class_2168): a command run by a player, with a permission level.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
	private final class_3222 player;
	private final MinecraftServer server;
	private final int level;

	public class_2168(class_3222 player, MinecraftServer server, int level) {
		this.player = player;
		this.server = server;
		this.level = level;
	}

	public boolean method_9259(int level) { return this.level >= level; }

	public class_3222 method_9207() throws CommandSyntaxException {
		if (player == null) throw new CommandSyntaxException(class_2561.method_43471("permissions.requires.player"));
		return player;
	}

	public MinecraftServer method_9211() { return server; }

	/** Feedback goes to the player as a chat message. */
	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
		if (player != null) player.method_7353(feedback.get(), false);
	}

	public void method_9213(class_2561 message) {
		if (player != null) player.method_7353(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061), false);
	}
}
