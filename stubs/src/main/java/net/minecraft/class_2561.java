// Stand-in for Minecraft's Text (net.minecraft.class_2561): only what the mod calls.
package net.minecraft;

import com.mojang.brigadier.Message;

import java.util.List;

public interface class_2561 extends Message, class_5348 {
	static class_5250 method_43473() { return class_5250.literalOf(""); }

	static class_5250 method_43470(String s) { return class_5250.literalOf(s); }

	static class_5250 method_43471(String key) { return class_5250.translatableOf(key, null); }

	static class_5250 method_43469(String key, Object... args) { return class_5250.translatableOf(key, null, args); }

	static class_5250 method_48321(String key, String fallback) { return class_5250.translatableOf(key, fallback); }

	List<class_2561> method_10855();

	/** This text's own content, translated, without siblings. */
	String contentString();

	class_5250 method_27662();

	@Override default String getString() {
		StringBuilder sb = new StringBuilder(contentString());
		for (class_2561 sibling : method_10855()) sb.append(sibling.getString());
		return sb.toString();
	}

	default class_5250 method_27661() {
		class_5250 copy = method_27662();
		for (class_2561 sibling : method_10855()) copy.method_10852(sibling);
		return copy;
	}
}
