/*
 * Reflection helpers for the converters: reducing a generic Type to its raw Class, and telling
 * whether a class is a simple scalar.
 */
package json.type;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeUtils {

	/**
	 * 返回type的原型，即class， 取type的实际类型，从type与class的继承关系来看，type是parent,
	 * class是child都有可能出现的情况。 例如声明List<String>，那么type所指向的是ParameterizedType实例
	 * 
	 * @param type
	 *            ，parent
	 * @return class或ParameterizedType的raw type
	 */
	public static Class<?> getRawClass(Type type) {
		// Unwraps parameterized types until a Class remains; for example, List<String> gives
		// List.class. Wildcards, type variables and generic array types throw
		// IllegalArgumentException.
		while (!(type instanceof Class<?>)) {
			if (!(type instanceof ParameterizedType)) {
				throw new IllegalArgumentException("TODO");
			}

			type = ((ParameterizedType) type).getRawType();
		}
		return (Class<?>) type;
	}

	public static boolean isSimpleType(Class<?> clazz) {
		// Primitives such as int.class count, as do their wrappers, String and Void. Other Number
		// subclasses such as BigDecimal do not.
		if (clazz.isPrimitive())
			return true;
		if (clazz.equals(String.class))
			return true;
		if (clazz.equals(Integer.class))
			return true;
		if (clazz.equals(Long.class))
			return true;
		if (clazz.equals(Double.class))
			return true;
		if (clazz.equals(Float.class))
			return true;
		if (clazz.equals(Boolean.class))
			return true;
		if (clazz.equals(Short.class))
			return true;
		if (clazz.equals(Character.class))
			return true;
		if (clazz.equals(Byte.class))
			return true;
		if (clazz.equals(Void.class))
			return true;
		return false;
	}
}
