// Stand-in for Minecraft's CommandManager (net.minecraft.class_2170): the server's command dispatcher.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2170 {
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

	public enum class_5364 { field_25421 }

	public static LiteralArgumentBuilder<class_2168> method_9247(String literal) { return LiteralArgumentBuilder.literal(literal); }

	public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }

	public CommandDispatcher<class_2168> method_9235() { return dispatcher; }

	/** Runs a typed line ("/" optional); a syntax or command error is sent to the source in red, as the game does. */
	public void method_44252(class_2168 source, String command) {
		String line = command.strip();
		if (line.startsWith("/")) line = line.substring(1);
		try {
			dispatcher.execute(line, source);
		} catch (CommandSyntaxException e) {
			source.method_9213(class_2561.method_43470(e.getMessage()));
		} catch (RuntimeException e) {
			source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e));
		}
	}
}
