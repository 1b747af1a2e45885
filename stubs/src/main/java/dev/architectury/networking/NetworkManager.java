// Stand-in for Architectury API's NetworkManager: payloads go through their codec into a fresh buffer and back, then to the receiver on the other side (see host.Host).
package dev.architectury.networking;

import dev.architectury.utils.Env;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class NetworkManager {
	private record Channel<T>(class_9139<? super class_9129, T> codec, NetworkReceiver<T> receiver) {}

	private static final Map<class_2960, Channel<?>> C2S = new ConcurrentHashMap<>();
	private static final Map<class_2960, Channel<?>> S2C = new ConcurrentHashMap<>();

	public enum Side { S2C, C2S }

	@FunctionalInterface
	public interface NetworkReceiver<T> {
		void receive(T value, PacketContext context);
	}

	public interface PacketContext {
		class_1657 getPlayer();

		void queue(Runnable runnable);
	}

	public static <T extends class_8710> void registerReceiver(Side side, class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec, NetworkReceiver<T> receiver) {
		(side == Side.C2S ? C2S : S2C).put(id.comp_2242(), new Channel<>(codec, receiver));
	}

	/** Declares a server-to-client type with no receiver on this side (a dedicated server). */
	public static <T extends class_8710> void registerS2CPayloadType(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
		S2C.putIfAbsent(id.comp_2242(), new Channel<>(codec, null));
	}

	public static void sendToServer(class_8710 payload) {
		Channel<?> channel = channel(C2S, payload);
		class_8710 decoded = roundTrip(channel, payload);
		deliver(channel, decoded, host.Host.player(), Env.SERVER);
	}

	public static void sendToPlayer(class_3222 player, class_8710 payload) {
		Channel<?> channel = channel(S2C, payload);
		class_8710 decoded = roundTrip(channel, payload);
		host.Host.outbox(player).add(decoded);
		class_1657 client = host.Host.clientFor(player);
		if (client != null && channel.receiver() != null) deliver(channel, decoded, client, Env.CLIENT);
	}

	private static Channel<?> channel(Map<class_2960, Channel<?>> side, class_8710 payload) {
		Channel<?> channel = side.get(payload.method_56479().comp_2242());
		if (channel == null) throw new IllegalArgumentException("Unknown payload type " + payload.method_56479().comp_2242() + " for " + (side == C2S ? "C2S" : "S2C"));
		return channel;
	}

	/** Encodes with the registered codec and decodes the bytes back, as the wire would. */
	@SuppressWarnings("unchecked")
	private static <T> class_8710 roundTrip(Channel<T> channel, class_8710 payload) {
		class_9129 buf = new class_9129(host.DataRegistries.MANAGER);
		try {
			channel.codec().encode(buf, (T) payload);
			T decoded = channel.codec().decode(buf);
			if (buf.isReadable()) throw new IllegalStateException("Payload " + payload.method_56479().comp_2242() + " left " + buf.readableBytes() + " bytes unread");
			return (class_8710) decoded;
		} finally {
			buf.release();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> void deliver(Channel<T> channel, class_8710 payload, class_1657 player, Env env) {
		channel.receiver().receive((T) payload, new PacketContext() {
			public class_1657 getPlayer() { return player; }
			// Runs the task at once on the calling thread; Architectury hands it to the game
			// thread to run later.
			public void queue(Runnable runnable) { runnable.run(); }
		});
	}
}
