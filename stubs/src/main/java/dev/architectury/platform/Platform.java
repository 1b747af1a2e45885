// Stand-in for Architectury API's Platform: the host is one client with an integrated server, in the game directory <host.gameDir> (default "run").
package dev.architectury.platform;

import dev.architectury.utils.Env;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class Platform {
	public static Path getGameFolder() { return Paths.get(System.getProperty("host.gameDir", "run")).toAbsolutePath(); }

	public static Path getConfigFolder() { return getGameFolder().resolve("config"); }

	/** Only this mod is loaded. */
	public static boolean isModLoaded(String id) { return "mo_mana".equals(id); }

	/**
	 * Always CLIENT, unlike Architectury on servers.
	 */
	public static Env getEnvironment() { return Env.CLIENT; }
}
