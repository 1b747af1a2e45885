// Stand-in for Minecraft's Identifier (net.minecraft.class_2960): only what the mod calls.
package net.minecraft;

public final class class_2960 implements Comparable<class_2960> {
	private final String namespace;
	private final String path;

	private class_2960(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	public static class_2960 method_60655(String namespace, String path) {
		if (!isNamespaceValid(namespace)) throw new class_151("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
		if (!isPathValid(path)) throw new class_151("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
		return new class_2960(namespace, path);
	}

	public static class_2960 method_60656(String path) {
		return method_60655("minecraft", path);
	}

	/** Parses "namespace:path" (namespace defaults to minecraft); throws on invalid characters. */
	public static class_2960 method_60654(String id) {
		int i = id.indexOf(':');
		return i < 0 ? method_60656(id) : method_60655(i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1));
	}

	/** Like {@link #method_60654} but returns null for an invalid id. */
	public static class_2960 method_12829(String id) {
		if (id == null) return null;
		int i = id.indexOf(':');
		String ns = i < 1 ? "minecraft" : id.substring(0, i), p = i < 0 ? id : id.substring(i + 1);
		return isNamespaceValid(ns) && isPathValid(p) ? new class_2960(ns, p) : null;
	}

	public static boolean isNamespaceValid(String ns) {
		for (int i = 0; i < ns.length(); i++) if (!isNamespaceCharacterValid(ns.charAt(i))) return false;
		return true;
	}

	public static boolean isPathValid(String path) {
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			if (c != '/' && !isNamespaceCharacterValid(c)) return false;
		}
		return true;
	}

	private static boolean isNamespaceCharacterValid(char c) {
		return c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9');
	}

	public String method_12836() { return namespace; }

	public String method_12832() { return path; }

	@Override public String toString() { return namespace + ":" + path; }

	@Override public boolean equals(Object o) {
		return this == o || o instanceof class_2960 id && namespace.equals(id.namespace) && path.equals(id.path);
	}

	@Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

	@Override public int compareTo(class_2960 o) {
		int c = path.compareTo(o.path);
		return c != 0 ? c : namespace.compareTo(o.namespace);
	}
}
