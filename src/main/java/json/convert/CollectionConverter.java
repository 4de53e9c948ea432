/*
 * Converts Collections to and from JSON arrays. flatten copies any Iterable into a List of plain
 * values. convertTo picks a concrete collection for the target's raw class, then converts each
 * JSONArray element to the target's first type argument through JsonConverter.
 */
package json.convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;

import json.type.TypeUtils;

/**
 * 所有关于collection的转换
 * 
 */
public final class CollectionConverter implements TypeConverter, ObjectConverter {
	/**
	 * AbstractCollection is matched by identity first because HashSet would also fit it. After
	 * that, test order decides: Collection or Set gets a HashSet, SortedSet a TreeSet and List an
	 * ArrayList.
	 */
	private static Collection<Object> createCollection(Class<?> clazz, Type genericType) {
		Collection<Object> ret;
		if (clazz == AbstractCollection.class)
			ret = new ArrayList<Object>();
		else if (clazz.isAssignableFrom(HashSet.class))
			ret = new HashSet<Object>();
		else if (clazz.isAssignableFrom(LinkedHashSet.class))
			ret = new LinkedHashSet<Object>();
		else if (clazz.isAssignableFrom(TreeSet.class))
			ret = new TreeSet<Object>();
		else if (clazz.isAssignableFrom(ArrayList.class))
			ret = new ArrayList<Object>();
		else if (clazz.isAssignableFrom(EnumSet.class))
			ret = EnumSet.noneOf((Class) (genericType instanceof ParameterizedType ? ((ParameterizedType) genericType).getActualTypeArguments()[0]
					: Object.class));
		else {
			// Any other class needs a public no-argument constructor. An interface or abstract
			// class that matched nothing above fails here with IllegalArgumentException.
			try {
				ret = (Collection<Object>) clazz.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("create instane error, class " + clazz.getName());
			}
		}
		return ret;
	}

	@Override
	public final Object flatten(Object fromValue) {
		// 直接生成list
		List<Object> ret = new ArrayList<Object>();
		for (Object obj : (Iterable<Object>) fromValue) {
			ret.add(JsonUtils.toPlain(obj));
		}
		return ret;
	}

	@Override
	public final Object convertTo(Object fromValue, Type type) {
		// Returning null for non-JSONArray input lets JsonConverter move on to the next converter.
		if (!fromValue.getClass().equals(JSONArray.class)) {
			return null;
		}
		// 先将要创建的类创建
		Class<?> clazz = TypeUtils.getRawClass(type);
		JSONArray array = (JSONArray) fromValue;
		Collection<Object> ret = createCollection(clazz, type);
		// A raw target such as List.class is rejected, because the element type can only come from
		// the first type argument.
		if (!(type instanceof ParameterizedType)) {
			throw new IllegalArgumentException("Does not support the implement for generics.");
		}
		// 取泛型
		Type gen = ((ParameterizedType) type).getActualTypeArguments()[0];
		for (int i = 0; i < array.length(); i++) {
			Object elem = array.opt(i);
			ret.add(JsonConverter.convert(elem, gen));
		}
		return ret;
	}

	@Override
	public final boolean supports(Class<?> clazz) {
		return Collection.class.isAssignableFrom(clazz);
	}
}
