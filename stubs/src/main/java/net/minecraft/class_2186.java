// Stand-in for Minecraft's EntityArgumentType (net.minecraft.class_2186): one player, by name (selectors are not built).
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2186 implements ArgumentType<String> {
	public static class_2186 method_9305() { return new class_2186(); }

	/** The online player of that name, as the game resolves it when the command runs. */
	public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
		class_3222 player = context.getSource().method_9211().method_3760().method_14566(context.getArgument(name, String.class));
		if (player == null) throw new CommandSyntaxException(class_2561.method_43470("No player was found"));
		return player;
	}

	@Override public String parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		String name = reader.readString();
		if (name.isEmpty() || name.length() > 16) {
			reader.setCursor(start);
			throw new CommandSyntaxException("Invalid name or UUID", reader.getString(), start);
		}
		return name;
	}
}
