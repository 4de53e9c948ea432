/*
 * Number converter limited to big numbers: flatten passes values through, and convertTo builds a
 * BigDecimal or BigInteger from a Number or a numeric String.
 */
package json.convert;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

import json.type.TypeUtils;

/**
 * 数字类型的转换，简单的数字类型已由PassThroughConverter透传
 * 
 */
public final class NumberConverter implements TypeConverter, ObjectConverter {
	@Override
	public final Object flatten(Object fromValue) {
		return fromValue;
	}

	@Override
	public final Object convertTo(Object fromValue, Type type) {
		if (!(fromValue instanceof Number) && !(fromValue instanceof String)) {
			return null;
		}
		Class<?> clazz = TypeUtils.getRawClass(type);
		// Going through text keeps the digits as written, e.g. "12.50" keeps scale 2; malformed
		// text throws NumberFormatException.
		String text = fromValue.toString();
		if (clazz == BigDecimal.class) {
			return new BigDecimal(text);
		}
		if (clazz == BigInteger.class) {
			// Drops the fraction, e.g. "7.9" gives 7.
			return new BigDecimal(text).toBigInteger();
		}
		// Any other number class returns null.
		return null;
	}

	@Override
	public final boolean supports(Class<?> clazz) {
		return Number.class.isAssignableFrom(clazz);
	}
}
