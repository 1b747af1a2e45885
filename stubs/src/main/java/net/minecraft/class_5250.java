// Stand-in for Minecraft's MutableText (net.minecraft.class_5250): only what the mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_5250 implements class_2561 {
	private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
	private final String literal;
	private final String key;
	private final String fallback;
	private final Object[] args;
	private final List<class_2561> siblings = new ArrayList<>();
	private class_2583 style = class_2583.field_24360;

	private class_5250(String literal, String key, String fallback, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.fallback = fallback;
		this.args = args;
	}

	static class_5250 literalOf(String s) { return new class_5250(s, null, null, null); }

	static class_5250 translatableOf(String key, String fallback, Object... args) { return new class_5250(null, key, fallback, args); }

	/** The translation key, or null for a literal text. */
	public String getKey() { return key; }

	public Object[] getArgs() { return args == null ? new Object[0] : args.clone(); }

	@Override public String contentString() {
		if (key == null) return literal;
		String pattern = host.Lang.has(key) ? host.Lang.get(key) : fallback != null ? fallback : key;
		try {
			return format(pattern);
		} catch (IllegalArgumentException e) {
			return pattern;
		}
	}

	/** Fills %s and %n$s with the arguments, as the game's translatable content does; %% is a percent sign. */
	private String format(String pattern) {
		StringBuilder out = new StringBuilder();
		Matcher m = ARG.matcher(pattern);
		int next = 0, last = 0;
		while (m.find()) {
			out.append(pattern, last, m.start());
			last = m.end();
			String type = m.group(2);
			if ("%".equals(type) && m.group(1) == null) { out.append('%'); continue; }
			if (!"s".equals(type)) throw new IllegalArgumentException("Unsupported format: " + m.group());
			int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
			if (args == null || index < 0 || index >= args.length) throw new IllegalArgumentException("Argument out of range: " + index);
			Object arg = args[index];
			// A text argument is flattened to its plain string here, so its style is lost; the
			// game keeps it as a styled part of the result.
			out.append(arg instanceof class_2561 t ? t.getString() : String.valueOf(arg));
		}
		return out.append(pattern.substring(last)).toString();
	}

	@Override public List<class_2561> method_10855() { return siblings; }

	@Override public class_5250 method_27662() { return new class_5250(literal, key, fallback, args).method_10862(style); }

	public class_5250 method_10862(class_2583 style) { this.style = style; return this; }

	public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; }

	public class_5250 method_27693(String s) { return method_10852(class_2561.method_43470(s)); }

	public class_5250 method_27694(UnaryOperator<class_2583> op) { return method_10862(op.apply(style)); }

	public class_5250 method_27692(class_124 f) { return method_10862(style.method_27706(f)); }

	public class_5250 method_27695(class_124... fs) { return method_10862(style.method_27705(fs)); }

	@Override public boolean equals(Object o) {
		return this == o || o instanceof class_5250 t && Objects.equals(literal, t.literal) && Objects.equals(key, t.key)
				&& Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args) && style.equals(t.style) && siblings.equals(t.siblings);
	}

	@Override public int hashCode() { return Objects.hash(literal, key, Arrays.hashCode(args), style, siblings); }

	/**
	 * Gives the plain string here, whereas the game's toString prints the content with its
	 * siblings and style.
	 */
	@Override public String toString() { return getString(); }
}
