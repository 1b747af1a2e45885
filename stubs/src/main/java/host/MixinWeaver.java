// Stand-in for Fabric Loader's mixin bootstrap: weaves the mod's mixins into target/classes at build time.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;

/**
 * Run in process-classes with target/classes on the class path: applies the mixin configs that
 * fabric.mod.json names to their target classes, rewriting those class files in place. The javac
 * output of each target is kept in target/mixin-originals, so a later run weaves from it again
 * (after a config changed), and a run where nothing in target/classes changed does nothing.
 */
public final class MixinWeaver {
	public static void main(String[] args) throws Exception {
		Path classes = Path.of(args[0]);
		Path originals = classes.resolveSibling("mixin-originals");
		Path marker = originals.resolve(".woven");
		long wovenAt = Files.exists(marker) ? Files.getLastModifiedTime(marker).toMillis() : Long.MIN_VALUE;
		if (files(classes).stream().noneMatch(f -> modified(f) > wovenAt)) return;

		// Put back javac's version of every class woven last time that javac has not rewritten since.
		for (Path saved : files(originals)) {
			Path file = classes.resolve(originals.relativize(saved).toString());
			if (Files.exists(file) && modified(file) <= wovenAt) Files.copy(saved, file, StandardCopyOption.REPLACE_EXISTING);
			Files.delete(saved);
		}

		MixinBootstrap.init();
		TreeSet<String> targets = new TreeSet<>();
		for (JsonElement entry : json(classes.resolve("fabric.mod.json")).getAsJsonArray("mixins")) {
			// Fabric Loader reads an object entry's "environment" field to load that config on
			// only one side; this stub ignores the field, so every config listed is added.
			String config = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString();
			Mixins.addConfiguration(config);
			JsonObject json = json(classes.resolve(config));
			String pkg = json.get("package").getAsString();
			// A mixin config may also list a "server" array, which this stub never reads, so
			// server-only mixins add no targets and are not woven.
			for (String side : new String[] {"mixins", "client"}) {
				if (!json.has(side)) continue;
				for (JsonElement mixin : json.getAsJsonArray(side)) {
					targets.addAll(targetsOf(classes.resolve((pkg + "." + mixin.getAsString()).replace('.', '/') + ".class")));
				}
			}
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		// The host is the client with an integrated server, so client mixins apply too.
		MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		IMixinTransformer transformer = ((Service) MixinService.getService()).transformer();

		// Weave all first, so a mixin error leaves no half-woven set behind.
		Map<Path, byte[]> woven = new HashMap<>();
		for (String target : targets) {
			Path file = classes.resolve(target + ".class");
			if (!Files.exists(file)) throw new IllegalStateException("mixin target not compiled: " + target);
			byte[] original = Files.readAllBytes(file);
			Path saved = originals.resolve(target + ".class");
			Files.createDirectories(saved.getParent());
			Files.write(saved, original);
			woven.put(file, transformer.transformClassBytes(target.replace('/', '.'), target.replace('/', '.'), original));
		}
		for (Map.Entry<Path, byte[]> e : woven.entrySet()) Files.write(e.getKey(), e.getValue());
		Files.createDirectories(originals);
		Files.write(marker, new byte[0]);
		System.out.println("[mixin] wove " + targets.size() + " classes: " + targets);
	}

	private static List<Path> files(Path dir) throws IOException {
		if (!Files.isDirectory(dir)) return List.of();
		try (Stream<Path> s = Files.walk(dir)) {
			return s.filter(Files::isRegularFile).filter(f -> !f.getFileName().toString().equals(".woven")).toList();
		}
	}

	private static long modified(Path file) {
		try {
			return Files.getLastModifiedTime(file).toMillis();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonObject json(Path file) throws IOException {
		return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
	}

	/** The internal names of the classes a mixin's {@code @Mixin} names. */
	private static List<String> targetsOf(Path mixin) throws IOException {
		ClassNode node = new ClassNode();
		new ClassReader(Files.readAllBytes(mixin)).accept(node, ClassReader.SKIP_CODE);
		List<String> targets = new ArrayList<>();
		for (AnnotationNode a : node.invisibleAnnotations == null ? List.<AnnotationNode>of() : node.invisibleAnnotations) {
			if (!a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") || a.values == null) continue;
			for (int i = 0; i < a.values.size(); i += 2) {
				for (Object v : (List<?>) a.values.get(i + 1)) {
					if (v instanceof Type t) targets.add(t.getInternalName());
					else if (v instanceof String s) targets.add(s.replace('.', '/'));
				}
			}
		}
		return targets;
	}

	/** The mixin service: class bytes and resources come from the class path, which starts at target/classes. */
	public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
		IMixinTransformer transformer() {
			return getInternal(IMixinTransformerFactory.class).createTransformer();
		}

		@Override
		public String getName() {
			return "MixinWeaver";
		}

		@Override
		public boolean isValid() {
			return true;
		}

		@Override
		public IClassProvider getClassProvider() {
			return this;
		}

		@Override
		public IClassBytecodeProvider getBytecodeProvider() {
			return this;
		}

		@Override
		public ITransformerProvider getTransformerProvider() {
			return null;
		}

		@Override
		public IClassTracker getClassTracker() {
			return null;
		}

		@Override
		public IMixinAuditTrail getAuditTrail() {
			return null;
		}

		@Override
		public Collection<String> getPlatformAgents() {
			return List.of();
		}

		@Override
		public IContainerHandle getPrimaryContainer() {
			return new ContainerHandleVirtual(getName());
		}

		@Override
		public InputStream getResourceAsStream(String name) {
			return MixinWeaver.class.getClassLoader().getResourceAsStream(name);
		}

		@Override
		@Deprecated
		public URL[] getClassPath() {
			return new URL[0];
		}

		@Override
		public Class<?> findClass(String name) throws ClassNotFoundException {
			return findClass(name, true);
		}

		@Override
		public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
			return Class.forName(name, initialize, MixinWeaver.class.getClassLoader());
		}

		@Override
		public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
			return findClass(name, initialize);
		}

		@Override
		public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
			return getClassNode(name, true, 0);
		}

		@Override
		public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
			return getClassNode(name, runTransformers, 0);
		}

		@Override
		public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
				throws ClassNotFoundException, IOException {
			try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
				if (in == null) throw new ClassNotFoundException(name);
				ClassNode node = new ClassNode();
				new ClassReader(in).accept(node, readerFlags);
				return node;
			}
		}
	}

	/** Mixin's global properties, kept in a map. */
	public static final class Properties implements IGlobalPropertyService {
		private record Key(String name) implements IPropertyKey {
		}

		private final Map<IPropertyKey, Object> values = new HashMap<>();

		@Override
		public IPropertyKey resolveKey(String name) {
			return new Key(name);
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T> T getProperty(IPropertyKey key) {
			return (T) values.get(key);
		}

		@Override
		public void setProperty(IPropertyKey key, Object value) {
			values.put(key, value);
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T> T getProperty(IPropertyKey key, T defaultValue) {
			return (T) values.getOrDefault(key, defaultValue);
		}

		@Override
		public String getPropertyString(IPropertyKey key, String defaultValue) {
			Object value = values.get(key);
			return value == null ? defaultValue : value.toString();
		}
	}
}
