// Stand-in for Minecraft's PacketByteBuf (net.minecraft.class_2540): a netty heap buffer with the game's write/read helpers.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

import java.nio.charset.StandardCharsets;

public class class_2540 extends UnpooledHeapByteBuf {
	/**
	 * The game's packet buffer wraps another ByteBuf handed to its constructor and forwards to it,
	 * while this stub is itself a heap buffer that starts at 256 bytes and can grow to
	 * Integer.MAX_VALUE.
	 */
	public class_2540() { super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE); }

	public static ByteBuf writeVarInt(ByteBuf buf, int value) {
		while ((value & -128) != 0) {
			buf.writeByte(value & 127 | 128);
			value >>>= 7;
		}
		return buf.writeByte(value);
	}

	public static int readVarInt(ByteBuf buf) {
		int result = 0, shift = 0;
		byte b;
		do {
			b = buf.readByte();
			result |= (b & 127) << shift;
			shift += 7;
			if (shift > 35) throw new IllegalStateException("VarInt too big");
		} while ((b & 128) != 0);
		return result;
	}

	public static void writeString(ByteBuf buf, String s, int maxLength) {
		if (s.length() > maxLength) throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		writeVarInt(buf, bytes.length);
		buf.writeBytes(bytes);
	}

	public static String readString(ByteBuf buf, int maxLength) {
		int n = readVarInt(buf);
		if (n > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + maxLength * 3 + ")");
		if (n < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
		String s = buf.toString(buf.readerIndex(), n, StandardCharsets.UTF_8);
		buf.skipBytes(n);
		if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
		return s;
	}

	public class_2540 method_10804(int v) { writeVarInt(this, v); return this; }
	public int method_10816() { return readVarInt(this); }
	public class_2540 method_10788(String s, int maxLength) { writeString(this, s, maxLength); return this; }
	public String method_10800(int maxLength) { return readString(this, maxLength); }
	public class_2540 method_10814(String s) { return method_10788(s, 32767); }
	public String method_19772() { return method_10800(32767); }
	public class_2540 method_10812(class_2960 id) { return method_10814(id.toString()); }
	public class_2960 method_10810() { return class_2960.method_60654(method_19772()); }
	public class_2540 method_10807(class_2338 pos) { writeLong(pos.method_10063()); return this; }
	public class_2338 method_10811() { return class_2338.method_10092(readLong()); }
	public class_2540 method_52964(boolean v) { writeBoolean(v); return this; }
	public class_2540 method_52997(int v) { writeByte(v); return this; }
	public class_2540 method_52940(double v) { writeDouble(v); return this; }
	public class_2540 method_52941(float v) { writeFloat(v); return this; }
	public class_2540 method_52974(long v) { writeLong(v); return this; }
}
