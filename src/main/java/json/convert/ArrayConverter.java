/*
 * Converts between Java arrays and JSON in both directions. flatten turns any array into a List of
 * plain values through JsonUtils.toPlain. convertTo builds a typed array from a JSONArray,
 * converting each element to the component type through JsonConverter.
 */
package json.convert;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 所有关于数组的转换
 * 
 */
public final class ArrayConverter implements TypeConverter, ObjectConverter {
	/**
	 * Expects any array, primitive ones too. Each element goes through JsonUtils.toPlain, so the
	 * result is a List, not an array.
	 */
	@Override
	public final Object flatten(Object fromValue) {
		List<Object> ret = new ArrayList<Object>();
		for (int i = 0; i < Array.getLength(fromValue); i++) {
			ret.add(JsonUtils.toPlain(Array.get(fromValue, i)));
		}
		return ret;
	}

	@Override
	public final Object convertTo(Object fromValue, Type type) {
		// Returning null for anything but a JSONArray lets the caller try its next converter.
		if (!fromValue.getClass().equals(JSONArray.class)) {
			return null;
		}
		JSONArray array = (JSONArray) fromValue;
		if (type instanceof GenericArrayType) {
			throw new IllegalArgumentException("Does not support generic array!");
		}
		// type is a plain Class here. For example, int[].class gives component int, so a 3-element
		// JSONArray yields new int[3], and each converted element is unboxed by Array.set.
		Class<?> compType = ((Class<?>) type).getComponentType();
		Object ret = Array.newInstance(compType, array.length());
		for (int i = 0; i < array.length(); i++) {
			Object elem = array.opt(i);
			Array.set(ret, i, JsonConverter.convert(elem, compType));
		}
		return ret;
	}

	@Override
	public final boolean supports(Class<?> clazz) {
		return clazz.isArray();
	}
}
