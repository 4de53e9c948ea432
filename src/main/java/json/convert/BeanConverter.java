/*
 * Maps plain objects field by field through reflection. flatten turns each instance field into a
 * name-to-value entry made plain by JsonUtils. convertTo builds a new instance from a JSONObject
 * and converts each present, non-null key by the field's generic type through JsonConverter. Both
 * walk the same field list, from the class up its superclasses.
 */
package json.convert;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import json.type.TypeUtils;

/**
 * 普通bean的转换，按字段名读写，静态与transient字段除外
 * 
 */
public final class BeanConverter implements TypeConverter, ObjectConverter {
	private static List<Field> fieldsOf(Class<?> clazz) {
		List<Field> ret = new ArrayList<Field>();
		// Walks up to but excluding Object, so inherited fields are included; static, transient
		// and synthetic ones are dropped.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
					continue;
				}
				// Opens private fields for both the read in flatten and the write in convertTo.
				field.setAccessible(true);
				ret.add(field);
			}
		}
		return ret;
	}

	@Override
	public final Object flatten(Object fromValue) {
		// LinkedHashMap keeps the fields in the order they were collected.
		Map<String, Object> ret = new LinkedHashMap<String, Object>();
		try {
			for (Field field : fieldsOf(fromValue.getClass())) {
				ret.put(field.getName(), JsonUtils.toPlain(field.get(fromValue)));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		}
		return ret;
	}

	@Override
	public final Object convertTo(Object fromValue, Type type) {
		// Only an exact JSONObject is handled; anything else returns null so another converter may
		// try.
		if (!fromValue.getClass().equals(JSONObject.class)) {
			return null;
		}
		Class<?> clazz = TypeUtils.getRawClass(type);
		JSONObject json = (JSONObject) fromValue;
		try {
			// Needs an accessible no-argument constructor; any failure here surfaces as
			// IllegalArgumentException.
			Object ret = clazz.newInstance();
			for (Field field : fieldsOf(clazz)) {
				// Missing or JSON-null keys leave the field at the value the constructor gave it.
				if (!json.isNull(field.getName())) {
					field.set(ret, JsonConverter.convert(json.opt(field.getName()), field.getGenericType()));
				}
			}
			return ret;
		} catch (Exception e) {
			throw new IllegalArgumentException("convert bean error, class " + clazz.getName(), e);
		}
	}

	@Override
	public final boolean supports(Class<?> clazz) {
		return true;
	}
}
