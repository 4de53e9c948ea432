package json.convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * 关于集合的set转换
 * 
 */
public final class SetConverter implements TypeConverter {

	/**
	 * Builds a HashSet, so duplicates collapse and order is lost; other Set subtypes (sorted,
	 * linked) are left to CollectionConverter. A raw Set converts elements as Object.
	 */
	@Override
	public final Object convertTo(Object fromValue, Type type) {
		if (!fromValue.getClass().equals(JSONArray.class)) {
			return null;
		}

		JSONArray array = (JSONArray) fromValue;
		Set<Object> ret = new HashSet<Object>();

		Type gen = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0]
				: Object.class;

		for (int i = 0; i < array.length(); i++) {
			Object elem = array.opt(i);
			ret.add(JsonConverter.convert(elem, gen));
		}
		return ret;
	}

	@Override
	public final boolean supports(Class<?> clazz) {
		return Set.class.isAssignableFrom(clazz) && clazz.isAssignableFrom(HashSet.class);
	}

}
