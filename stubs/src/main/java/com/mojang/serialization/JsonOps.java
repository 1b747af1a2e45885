// Stand-in for DataFixerUpper's JsonOps: the JSON format for codecs.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JsonOps implements DynamicOps<JsonElement> {
	public static final JsonOps INSTANCE = new JsonOps();

	private JsonOps() {}

	@Override public JsonElement createString(String v) { return new JsonPrimitive(v); }
	@Override public JsonElement createNumeric(Number v) { return new JsonPrimitive(v); }

	@Override public JsonElement createList(List<JsonElement> values) {
		JsonArray a = new JsonArray();
		values.forEach(a::add);
		return a;
	}

	@Override public JsonElement createMap(Map<String, JsonElement> values) {
		JsonObject o = new JsonObject();
		values.forEach(o::add);
		return o;
	}

	@Override public DataResult<String> getStringValue(JsonElement in) {
		// Only JSON strings pass here; DataFixerUpper's JsonOps also reads a number primitive as a
		// string.
		return in.isJsonPrimitive() && in.getAsJsonPrimitive().isString() ? DataResult.success(in.getAsString()) : DataResult.error(() -> "Not a string: " + in);
	}

	@Override public DataResult<Number> getNumberValue(JsonElement in) {
		// A boolean primitive is an error here, while DataFixerUpper's JsonOps reads it as 1 or 0.
		return in.isJsonPrimitive() && in.getAsJsonPrimitive().isNumber() ? DataResult.success(in.getAsNumber()) : DataResult.error(() -> "Not a number: " + in);
	}

	@Override public DataResult<Boolean> getBooleanValue(JsonElement in) {
		if (in.isJsonPrimitive() && in.getAsJsonPrimitive().isBoolean()) return DataResult.success(in.getAsBoolean());
		return DynamicOps.super.getBooleanValue(in);
	}

	@Override public DataResult<List<JsonElement>> getList(JsonElement in) {
		if (!in.isJsonArray()) return DataResult.error(() -> "Not a list: " + in);
		List<JsonElement> out = new ArrayList<>();
		in.getAsJsonArray().forEach(out::add);
		return DataResult.success(out);
	}

	@Override public DataResult<Map<String, JsonElement>> getMap(JsonElement in) {
		if (!in.isJsonObject()) return DataResult.error(() -> "Not a map: " + in);
		Map<String, JsonElement> out = new LinkedHashMap<>();
		in.getAsJsonObject().entrySet().forEach(e -> out.put(e.getKey(), e.getValue()));
		return DataResult.success(out);
	}
}
