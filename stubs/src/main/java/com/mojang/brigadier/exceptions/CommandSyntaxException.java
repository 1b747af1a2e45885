// Stand-in for Brigadier's CommandSyntaxException: a command error with the place in the line where it happened.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
	private final Message message;
	private final String input;
	private final int cursor;

	public CommandSyntaxException(Message message) { this(message, null, -1); }

	public CommandSyntaxException(String message, String input, int cursor) { this(() -> message, input, cursor); }

	public CommandSyntaxException(Message message, String input, int cursor) {
		// Never records stack traces; Brigadier records them unless switched off.
		super(message.getString(), null, false, false);
		this.message = message;
		this.input = input;
		this.cursor = cursor;
	}

	/** The message, followed by the line up to the error as the game shows it ("... at position N: ...<--[HERE]"). */
	@Override public String getMessage() {
		String m = message.getString();
		if (input == null || cursor < 0) return m;
		int start = Math.max(0, cursor - 10);
		return m + " at position " + cursor + ": " + (start > 0 ? "..." : "") + input.substring(start, Math.min(cursor, input.length())) + "<--[HERE]";
	}
}
