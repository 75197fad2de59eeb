/*
 * Copies JSON into beans in two steps. toMap flattens one JSONObject level into a Map, and
 * toJavaBean matches its keys to public one-argument setters by reflection, converting values
 * through convert. Nested objects and arrays stay as org.json values.
 */
package com.garberia.util.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON对象与实体类的转换
 */
public class EntityConverter {

	/**
	 * JSONObject的第一层键值转成Map（JSON null 转为 null）
	 */
	public static Map<String, Object> toMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.get(key);
			map.put(key, value == JSONObject.NULL ? null : value);
		}
		return map;
	}

	/**
	 * 用map中的值调用bean的set方法：setXxx对应键"xxx"（不分大小写，下划线忽略，如 record_date 对应
	 * setRecordDate），数字按参数类型转换。没有对应键或类型不符的set方法跳过。
	 * @return bean
	 */
	public static Object toJavaBean(Object bean, Map<String, Object> map) throws Exception {
		Map<String, Object> values = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// Keys lose underscores and are lowercased, so "record_date" and "RecordDate" both
			// become "recorddate". If two keys collapse into one, whichever the HashMap visits
			// last wins.
			values.put(entry.getKey().replace("_", "").toLowerCase(), entry.getValue());
		}
		for (Method method : bean.getClass().getMethods()) {
			String name = method.getName();
			if (!name.startsWith("set") || name.length() <= 3 || method.getParameterTypes().length != 1) {
				continue;
			}
			String key = name.substring(3).toLowerCase();
			if (!values.containsKey(key)) {
				continue;
			}
			Class<?> type = method.getParameterTypes()[0];
			Object raw = values.get(key);
			if (raw == null) {
				// Invoking a primitive setter with null would throw, so a null value leaves
				// primitive fields unchanged and sets object fields to null.
				if (!type.isPrimitive()) {
					method.invoke(bean, (Object) null);
				}
				continue;
			}
			Object value = convert(raw, type);
			if (value != null) {
				method.invoke(bean, value);
			}
		}
		return bean;
	}

	/**
	 * 把value转成type；不能转换时返回null
	 */
	private static Object convert(Object value, Class<?> type) {
		if (value instanceof Number) {
			Number n = (Number) value;
			if (type == int.class || type == Integer.class) {
				// Narrowing truncates, so 3.7 becomes 3 for an int setter.
				return n.intValue();
			} else if (type == long.class || type == Long.class) {
				return n.longValue();
			} else if (type == float.class || type == Float.class) {
				return n.floatValue();
			} else if (type == double.class || type == Double.class) {
				return n.doubleValue();
			} else if (type == String.class) {
				return n.toString();
			}
		} else if (value instanceof Boolean) {
			if (type == boolean.class || type == Boolean.class) {
				return value;
			} else if (type == int.class || type == Integer.class) {
				return ((Boolean) value) ? 1 : 0;
			}
		} else if (value instanceof String) {
			if (type == String.class) {
				return value;
			}
		}
		// Strings are never parsed into numbers. They, and any other type, reach this line, where
		// Class.isInstance is false for primitive types, so such setters are skipped.
		return type.isInstance(value) ? value : null;
	}
}
