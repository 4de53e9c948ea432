/*
 * Contract for turning Java objects into plain values, lists and maps.
 */
package json.convert;

/**
 * Java对象到纯净对象（简单类型、List、Map）的转换
 * 
 */
public interface ObjectConverter {
	Object flatten(Object fromValue);

	boolean supports(Class<?> clazz);
}
