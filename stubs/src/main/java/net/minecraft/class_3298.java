// Stand-in for Minecraft's Resource (net.minecraft.class_3298): one classpath file, read through host.Resources.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;

public class class_3298 {
	private final String path;

	public class_3298(String classpathPath) { this.path = classpathPath; }

	public BufferedReader method_43039() throws IOException { return host.Resources.reader(path); }
}
