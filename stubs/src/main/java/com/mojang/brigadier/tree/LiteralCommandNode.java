// Stand-in for Brigadier's LiteralCommandNode: a fixed word of a command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
	private final String literal;

	public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
		super(command, requirement);
		this.literal = literal;
	}

	@Override public String getName() { return literal; }

	@Override public Object parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		if (reader.canRead(literal.length()) && reader.getString().startsWith(literal, start)) {
			int end = start + literal.length();
			if (end == reader.getString().length() || reader.getString().charAt(end) == ' ') {
				reader.setCursor(end);
				return null;
			}
		}
		throw new CommandSyntaxException("Expected literal " + literal, reader.getString(), start);
	}
}
