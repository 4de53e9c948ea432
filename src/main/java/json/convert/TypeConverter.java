package json.convert;

import java.lang.reflect.Type;

/**
 * JSON值到Java类型的转换
 * 
 */
public interface TypeConverter {
	/**
	 * Returns null when this converter cannot build the target, so the next one is tried.
	 */
	Object convertTo(Object fromValue, Type type);

	/**
	 * Receives only the raw class; generic arguments are not visible here.
	 */
	boolean supports(Class<?> clazz);
}
