/*
 * Boolean converter: flatten passes the value through, and convertTo accepts a Boolean or parses a
 * String.
 */
package json.convert;

import java.lang.reflect.Type;

/**
 * 布尔类型的转换
 * 
 */
public final class BooleanConverter implements TypeConverter, ObjectConverter {
	@Override
	public final Object flatten(Object fromValue) {
		return fromValue;
	}

	@Override
	public final Object convertTo(Object fromValue, Type type) {
		if (fromValue instanceof Boolean) {
			return fromValue;
		}
		// Boolean.valueOf is true only for "true" in any case, so "yes" gives false; other types
		// give null.
		return fromValue instanceof String ? Boolean.valueOf((String) fromValue) : null;
	}

	@Override
	public final boolean supports(Class<?> clazz) {
		return clazz == Boolean.class || clazz == boolean.class;
	}
}
