// Host plumbing (not Minecraft): lists and reads classpath resources (directories and jars), the game's resource and data packs.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_4013;

public final class Resources {
	private static volatile TreeSet<String> index;
	private static final Map<class_3264, List<class_4013>> RELOADERS = new ConcurrentHashMap<>();

	/** Every resource path on the classpath (files only, '/'-separated), e.g. "assets/mo_mana/lang/en_us.json". */
	public static synchronized java.util.NavigableSet<String> all() {
		if (index == null) {
			TreeSet<String> names = new TreeSet<>();
			for (File root : roots()) scan(root, names);
			index = names;
		}
		return index;
	}

	/** Resource paths that start with a prefix, sorted. */
	public static List<String> list(String prefix) {
		return new ArrayList<>(all().subSet(prefix, prefix + Character.MAX_VALUE));
	}

	/** Resource paths that match a glob where '*' is one path segment and '**' any number of them, e.g. "data/{@literal *}/tags/block/{@literal **}.json". */
	public static List<String> glob(String glob) {
		String regex = Pattern.quote(glob.replace("**", "\0")).replace("*", "\\E[^/]*\\Q").replace("\0", "\\E.*\\Q");
		Pattern p = Pattern.compile(regex);
		int star = glob.indexOf('*');
		List<String> out = new ArrayList<>();
		for (String name : list(star < 0 ? glob : glob.substring(0, star))) if (p.matcher(name).matches()) out.add(name);
		return out;
	}

	public static boolean exists(String path) { return Thread.currentThread().getContextClassLoader().getResource(path) != null || all().contains(path); }

	/** Opens one resource; the first one on the classpath wins, as a higher pack would. */
	public static InputStream open(String path) throws IOException {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		InputStream in = cl != null ? cl.getResourceAsStream(path) : null;
		if (in == null) in = Resources.class.getClassLoader().getResourceAsStream(path);
		if (in == null) throw new IOException("Missing resource: " + path);
		return in;
	}

	public static BufferedReader reader(String path) throws IOException {
		return new BufferedReader(new InputStreamReader(open(path), StandardCharsets.UTF_8));
	}

	public static String read(String path) {
		try (InputStream in = open(path)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static JsonElement json(String path) { return JsonParser.parseString(read(path)); }

	/** The text of every copy of a resource on the classpath (several packs may hold the same path). */
	public static List<String> readAll(String path) {
		List<String> out = new ArrayList<>();
		try {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			for (Enumeration<URL> urls = (cl != null ? cl : Resources.class.getClassLoader()).getResources(path); urls.hasMoreElements(); ) {
				try (InputStream in = urls.nextElement().openStream()) {
					out.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out;
	}

	/** The game's resource manager for one pack type over the classpath. */
	public static class_3300 manager(class_3264 type) {
		String root = type.method_14413() + "/";
		return (startingPath, filter) -> {
			Map<class_2960, class_3298> found = new java.util.TreeMap<>();
			for (String name : list(root)) {
				String[] parts = name.split("/", 3);
				if (parts.length < 3 || !startingPath.isEmpty() && !parts[2].startsWith(startingPath + "/")) continue;
				class_2960 id = class_2960.method_12829(parts[1] + ":" + parts[2]);
				if (id != null && filter.test(id)) found.put(id, new class_3298(name));
			}
			return found;
		};
	}

	/** Reload listeners registered through Architectury's ReloadListenerRegistry. */
	public static void addReloader(class_3264 type, class_4013 listener) {
		RELOADERS.computeIfAbsent(type, t -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(listener);
	}

	/** Runs every reload listener of a pack type: client resources at client start and on reload, server data at server start. */
	public static void reload(class_3264 type) {
		// A client reload lists the packs anew, so files added or removed since are seen.
		if (type == class_3264.field_14188) { index = null; Lang.reload(); }
		// Only a client reload lists the paths anew, so a server data reload keeps the old list,
		// while the game lists data packs again.
		if (type == class_3264.field_14190) { Tags.reload(); DataRegistries.reload(); }
		class_3300 manager = manager(type);
		for (class_4013 listener : RELOADERS.getOrDefault(type, List.of())) listener.method_14491(manager);
	}

	private static Set<File> roots() {
		Set<File> roots = new LinkedHashSet<>();
		for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) if (!entry.isEmpty()) addRoot(new File(entry), roots);
		for (String marker : new String[] {"assets", "data"}) {
			try {
				ClassLoader cl = Thread.currentThread().getContextClassLoader();
				Enumeration<URL> urls = (cl != null ? cl : Resources.class.getClassLoader()).getResources(marker);
				while (urls.hasMoreElements()) {
					URL url = urls.nextElement();
					String s = url.toString();
					if (s.startsWith("file:")) addRoot(new File(url.toURI()).getParentFile(), roots);
					else if (s.startsWith("jar:file:")) addRoot(new File(new URL(s.substring(4, s.indexOf("!/"))).toURI()), roots);
				}
			} catch (Exception ignored) {
				// an unreadable classpath entry adds no resources
			}
		}
		return roots;
	}

	/** Adds a classpath root; a jar whose manifest has a Class-Path (as test launchers use) adds those entries too. */
	private static void addRoot(File f, Set<File> roots) {
		if (!f.exists() || !roots.add(f) || f.isDirectory()) return;
		try (JarFile jar = new JarFile(f)) {
			Manifest mf = jar.getManifest();
			String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
			if (cp == null) return;
			for (String e : cp.trim().split("\\s+")) {
				try {
					addRoot(new File(new URL(f.toURI().toURL(), e).toURI()), roots);
				} catch (Exception ignored) {
					// a malformed manifest entry is skipped
				}
			}
		} catch (IOException ignored) {
			// not a jar
		}
	}

	private static void scan(File root, Set<String> names) {
		if (root.isDirectory()) {
			Path base = root.toPath();
			for (String top : new String[] {"assets", "data"}) {
				Path dir = base.resolve(top);
				if (!Files.isDirectory(dir)) continue;
				try (Stream<Path> walk = Files.walk(dir)) {
					walk.filter(Files::isRegularFile).forEach(p -> names.add(base.relativize(p).toString().replace(File.separatorChar, '/')));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		} else if (root.getName().endsWith(".jar")) {
			try (JarFile jar = new JarFile(root)) {
				for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
					JarEntry entry = e.nextElement();
					if (!entry.isDirectory() && (entry.getName().startsWith("assets/") || entry.getName().startsWith("data/"))) names.add(entry.getName());
				}
			} catch (IOException ignored) {
				// an unreadable jar adds no resources
			}
		}
	}
}
