/*
 * Converts maps both ways. flatten turns any Map into an ordered map with String keys and plain
 * values. convertTo fills a map of the requested type from a JSONObject, converting each value by
 * the map's declared value type through JsonConverter.
 */
package json.convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import json.type.TypeUtils;

/**
 * 所有关于map的转换，key一律为String
 * 
 */
public final class MapConverter implements TypeConverter, ObjectConverter {
	@Override
	public final Object flatten(Object fromValue) {
		Map<String, Object> ret = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) fromValue).entrySet()) {
			// Keys become text via String.valueOf, so keys 1 and "1" collide and the later one
			// wins.
			ret.put(String.valueOf(entry.getKey()), JsonUtils.toPlain(entry.getValue()));
		}
		return ret;
	}

	@Override
	public final Object convertTo(Object fromValue, Type type) {
		if (!fromValue.getClass().equals(JSONObject.class)) {
			return null;
		}
		Class<?> clazz = TypeUtils.getRawClass(type);
		Map<String, Object> ret;
		// Map itself takes HashMap and SortedMap takes TreeMap; other concrete classes need a
		// no-argument constructor.
		if (clazz.isAssignableFrom(HashMap.class))
			ret = new HashMap<String, Object>();
		else if (clazz.isAssignableFrom(TreeMap.class))
			ret = new TreeMap<String, Object>();
		else {
			try {
				ret = (Map<String, Object>) clazz.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("create instane error, class " + clazz.getName());
			}
		}
		// 取value的泛型
		Type gen = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[1]
				: Object.class;
		JSONObject json = (JSONObject) fromValue;
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// JSON-null keys are kept with a null value, whereas the bean converter skips them.
			ret.put(key, json.isNull(key) ? null : JsonConverter.convert(json.opt(key), gen));
		}
		return ret;
	}

	@Override
	public final boolean supports(Class<?> clazz) {
		return Map.class.isAssignableFrom(clazz);
	}
}
