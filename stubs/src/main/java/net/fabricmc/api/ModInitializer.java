// Stand-in for Fabric Loader's ModInitializer: the `main` entrypoint host.Host calls.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
