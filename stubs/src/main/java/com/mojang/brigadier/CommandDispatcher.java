// Stand-in for Brigadier's CommandDispatcher: parses a line into literals and arguments, checks requires, runs executes.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Brigadier's dispatcher, it has no separate parse step, redirects, forks or suggestions;
 * execute parses and runs the line in one pass.
 */
public class CommandDispatcher<S> {
	private final RootCommandNode<S> root;

	private record Result<S>(Map<String, Object> args, Command<S> command, int cursor, List<CommandSyntaxException> errors) {}

	public CommandDispatcher() { this(new RootCommandNode<>()); }

	public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

	/**
	 * Brigadier returns the built node; here the root's literal child of that name is returned,
	 * which differs when one was already registered.
	 */
	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		return root.getChild(node.getName()) instanceof LiteralCommandNode<S> merged ? merged : node;
	}

	public int execute(String input, S source) throws CommandSyntaxException { return execute(new StringReader(input), source); }

	public int execute(StringReader reader, S source) throws CommandSyntaxException {
		String input = reader.getString();
		int start = reader.getCursor();
		Result<S> result = parseNodes(root, reader, source, new LinkedHashMap<>());
		if (result.cursor < input.length()) {
			if (result.errors.size() == 1) throw result.errors.get(0);
			if (result.cursor == start) throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, result.cursor);
			throw new CommandSyntaxException("Incorrect argument for command", input, result.cursor);
		}
		if (result.command == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, result.cursor);
		return result.command.run(new CommandContext<>(source, input, result.args, result.command));
	}

	/** Tries each usable child; the first full parse that ends on a command wins, else the attempt that got furthest. */
	private Result<S> parseNodes(CommandNode<S> node, StringReader in, S source, Map<String, Object> args) {
		int start = in.getCursor();
		List<CommandSyntaxException> errors = new ArrayList<>();
		Result<S> furthest = null;
		for (CommandNode<S> child : relevant(node, in)) {
			if (!child.canUse(source)) continue;
			StringReader r = new StringReader(in.getString());
			r.setCursor(start);
			Map<String, Object> a = new LinkedHashMap<>(args);
			try {
				Object value = child.parse(r);
				if (child instanceof ArgumentCommandNode) a.put(child.getName(), value);
				if (r.canRead() && r.peek() != ' ')
					throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", r.getString(), r.getCursor());
			} catch (CommandSyntaxException e) {
				errors.add(e);
				continue;
			}
			Result<S> res;
			if (r.canRead(2)) {
				r.skip();
				res = parseNodes(child, r, source, a);
			} else {
				res = new Result<>(a, child.getCommand(), r.getCursor(), List.of());
			}
			if (res.command != null && res.errors.isEmpty() && res.cursor == r.getString().length()) return res;
			if (furthest == null || res.cursor > furthest.cursor) furthest = res;
		}
		return furthest != null ? furthest : new Result<>(args, null, start, errors);
	}

	/** A literal matching the next word is the only candidate; otherwise the argument children are. */
	private List<CommandNode<S>> relevant(CommandNode<S> node, StringReader in) {
		String rest = in.getRemaining();
		int space = rest.indexOf(' ');
		CommandNode<S> literal = node.getChild(space < 0 ? rest : rest.substring(0, space));
		if (literal instanceof LiteralCommandNode) return List.of(literal);
		List<CommandNode<S>> out = new ArrayList<>();
		for (CommandNode<S> child : node.getChildren()) if (child instanceof ArgumentCommandNode) out.add(child);
		return out;
	}
}
