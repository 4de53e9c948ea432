/*
 * Leaves simple values unchanged in both directions: primitives, their wrappers, String and Void.
 * Which classes count as simple is decided by TypeUtils.isSimpleType.
 */
package json.convert;

import java.lang.reflect.Type;

import json.type.TypeUtils;

/**
 * 简单类型直接透传
 * 
 */
public final class PassThroughConverter implements TypeConverter, ObjectConverter {
	@Override
	public final Object flatten(Object obj) {
		// 这里已经是纯净对象了
		return obj;
	}

	@Override
	public final Object convertTo(Object obj, Type type) {
		return obj;
	}

	@Override
	public final boolean supports(Class<?> clazz) {
		return TypeUtils.isSimpleType(clazz);
	}
}
