// Stand-in for Architectury API's Env: only what the mod calls.
package dev.architectury.utils;

public enum Env {
	CLIENT, SERVER
}
