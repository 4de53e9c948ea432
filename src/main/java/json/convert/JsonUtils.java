/*
 * Serializes Java objects to JSON text. toPlain walks the ordered converter list and returns the
 * first non-null flatten result. Arrays and collections become Lists, simple values stay as they
 * are, and other values become whatever their converter returns. toJson then emits the result as a
 * quoted string, a JSONArray or a JSONObject.
 */
package json.convert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import json.type.TypeUtils;

/**
 * 将一个对象转换成JSONString
 * C->JSON
 * 
 */
public final class JsonUtils {

    /**
     * Order matters: the first converter that supports the class and returns non-null wins, so
     * BeanConverter, being last, only gets objects the earlier ones do not take.
     */
    private static List<ObjectConverter> converters = new ArrayList<ObjectConverter>();

    static {
        converters.add(new PassThroughConverter());
        converters.add(new NumberConverter());
        converters.add(new BooleanConverter());
        converters.add(new MapConverter());
        converters.add(new CollectionConverter());
        converters.add(new ArrayConverter());
        converters.add(new BeanConverter()); // 注意，这个BEAN放在最后，其它先上
    }

    public static String toJson(Object obj) {
        if (obj == null) {
            return null;
        }
        Object plained = toPlain(obj);
        if (TypeUtils.isSimpleType(plained.getClass())) {
            // A simple value goes through JSONObject.quote on its toString() text instead of into a
            // JSON container.
            return JSONObject.quote(plained.toString());
        } else if (Collection.class.isAssignableFrom(plained.getClass())) {
            // The array and collection converters both return an ArrayList, so this cast holds for
            // their output.
            List<Object> list = (List<Object>) plained;
            return new JSONArray(list).toString();
        } else if (Map.class.isAssignableFrom(plained.getClass())) {
            Map<String, Object> map = (Map<String, Object>) plained;
            return new JSONObject(map).toString();
        } else {
            throw new IllegalArgumentException("Unsupported Class : " + plained.getClass());
        }
    }

    /**
     * Recursive: the array and collection converters call back here for each element. Null maps to
     * null, so null elements stay null inside lists.
     */
    public static Object toPlain(Object obj) {
        if (obj == null) {
            return null;
        }
        for (ObjectConverter converter : converters) {
            if (converter.supports(obj.getClass())) {
                Object ret = converter.flatten(obj);
                if (ret != null)
                    return ret;
            }
        }
        // Reached when no converter supports the class, or every one that does returns null.
        throw new IllegalArgumentException("Unsupported Class : " + obj.getClass());
    }

}
