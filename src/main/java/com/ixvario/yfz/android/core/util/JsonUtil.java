/*
 * Wraps one shared Gson instance that turns JSON text into entities or typed lists and turns
 * objects back into JSON. The map variants work on responses that were already parsed into untyped
 * maps. They take the value under a key, turn it back into a JSON tree, and then read that tree as
 * the requested type. This way nested maps become real entities.
 */
package com.ixvario.yfz.android.core.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * JSON与实体的转换。JSON的键就是实体的字段名（BIdNo、chapterIdNo……），不经getter改写。
 */
public class JsonUtil {

	/**
	 * Whole numbers inside untyped maps stay Long, so an id read back through a map is not
	 * turned into "1.0".
	 */
	private static final Gson gson = new GsonBuilder()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	public static <T> T jsonToObject(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static <T> List<T> jsonToList(String json, Class<T> clazz) {
		// TypeToken builds the generic List type of clazz at run time; with List.class alone, Gson
		// would return a list of maps instead of entities.
		return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * Converts the entry under key of a response's modelData into the given class.
	 */
	public static <T> T jsonMapToObject(Map<String, Object> map, String key, Class<T> clazz) {
		// A missing key gives null, which becomes a JSON null tree, so the call returns null
		// instead of throwing.
		return gson.fromJson(gson.toJsonTree(map.get(key)), clazz);
	}

	public static <T> List<T> jsonMapToList(Map<String, Object> map, String key, Class<T> clazz) {
		// Same round trip as above, but the tree is read as a list of clazz, for example a JSON
		// array of chapter maps becoming a list of entities.
		return gson.fromJson(gson.toJsonTree(map.get(key)),
				TypeToken.getParameterized(List.class, clazz).getType());
	}
}
