package json.convert;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import json.type.TypeUtils;

/**
 * JSON类型解析转换器，依赖于Type，也就是说，传递进来的是已知JSON类型
 * 
 */
public final class JsonConverter {
	/**
	 * Order matters. convert returns the first non-null result from a converter whose supports()
	 * accepts the raw class.
	 */
	static List<TypeConverter> converters = new ArrayList<TypeConverter>();

	static {
		// 按顺序匹配，第一个返回非空结果的转换器生效
		converters.add(new PassThroughConverter());
		converters.add(new NumberConverter());
		converters.add(new BooleanConverter());
		converters.add(new MapConverter());
		// SetConverter comes before CollectionConverter, so a Set target that a HashSet fits becomes one.
		converters.add(new SetConverter());
		converters.add(new CollectionConverter());
		converters.add(new ArrayConverter());
		converters.add(new BeanConverter()); // 注意，这个BEAN放在最后，其它先上
	}

	/**
	 * 将fromValue转换为targetType
	 * 
	 * @param fromValue
	 *            已解析的JSON值
	 * @param targetType
	 *            目标类型
	 * @return 转换结果，没有转换器能处理时为null
	 */
	public final static <T> T convert(Object fromValue, Type targetType) {
		Class<?> rawClass = null;
		for (TypeConverter converter : converters) {
			// 原型匹配
			rawClass = TypeUtils.getRawClass(targetType);
			if (converter.supports(rawClass)) {
				Object ret = converter.convertTo(fromValue, targetType);
				// A null result moves on to the next converter. If none succeeds, the caller gets
				// null, not an exception.
				if (ret != null) {
					return (T) ret;
				}
			}
		}
		return null;
	}

	/**
	 * 将json解析出T对象
	 * 
	 * @param json
	 *            字符串
	 * @param targetType
	 *            要转换的类型
	 * @throws JSONException
	 *             不是合法的JSON文本
	 */
	public final static Object parse(String json, Type targetType) throws JSONException {
		// Null or empty input returns null without parsing.
		if (json == null || json.length() == 0) {
			return null;
		}
		json = json.trim();
		Object fromValue = null;
		// Input is trimmed so whitespace does not hide the brackets. "[...]" is parsed as an array
		// and "{...}" as an object. Any other text goes to convert as a plain String, without a
		// JSON parse.
		if (json.startsWith("[") && json.endsWith("]")) {
			fromValue = new JSONArray(json);
		} else if (json.startsWith("{") && json.endsWith("}")) {
			// 未必是bean
			fromValue = new JSONObject(json);
		} else {
			// 基础类型，直接转换
			return convert(json, targetType);
		}
		return convert(fromValue, targetType);
	}
}
