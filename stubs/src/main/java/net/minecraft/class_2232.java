// Stand-in for Minecraft's IdentifierArgumentType (net.minecraft.class_2232): a command argument read as an identifier.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2232 implements ArgumentType<class_2960> {
	public static class_2232 method_9441() { return new class_2232(); }

	public static class_2960 method_9443(CommandContext<class_2168> context, String name) { return context.getArgument(name, class_2960.class); }

	/** Reads the characters an identifier may hold ([0-9a-z_:/.-]), then parses them; an invalid one is "Invalid ID". */
	@Override public class_2960 parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		while (reader.canRead() && ("_:/.-".indexOf(reader.peek()) >= 0 || reader.peek() >= '0' && reader.peek() <= '9' || reader.peek() >= 'a' && reader.peek() <= 'z')) reader.skip();
		try {
			return class_2960.method_60654(reader.getString().substring(start, reader.getCursor()));
		} catch (class_151 e) {
			reader.setCursor(start);
			throw new CommandSyntaxException("Invalid ID", reader.getString(), start);
		}
	}
}
