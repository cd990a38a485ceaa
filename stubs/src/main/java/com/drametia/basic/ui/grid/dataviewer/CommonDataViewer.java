/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid.dataviewer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.Map;

/**
 * Bean access by reflection: a field name (or a dotted path "a.b") is read through getX()/isX() or the field
 * itself, a Map through get(name); writing goes through setX(..) or the field, converting text to the
 * property's type.
 */
public class CommonDataViewer extends AbstractDataViewer {

	@Override
	public Object getFieldValue(Object obj, String fieldName) {
		if (obj == null || fieldName == null || fieldName.isEmpty()) {
			return null;
		}
		Object value = obj;
		for (String name : fieldName.split("\\.")) {
			value = readProperty(value, name);
			if (value == null) {
				return null;
			}
		}
		return value;
	}

	@Override
	public RefreshType setFieldValue(Object obj, String fieldName, Object value) {
		if (obj == null || fieldName == null || fieldName.isEmpty()) {
			return RefreshType.NONE;
		}
		int dot = fieldName.lastIndexOf('.');
		Object target = dot < 0 ? obj : getFieldValue(obj, fieldName.substring(0, dot));
		String name = fieldName.substring(dot + 1);
		if (target == null) {
			return RefreshType.NONE;
		}
		try {
			if (target instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<Object, Object> map = (Map<Object, Object>) target;
				map.put(name, value);
				return RefreshType.ROW;
			}
			Method setter = findSetter(target.getClass(), name);
			if (setter != null) {
				setter.setAccessible(true);
				setter.invoke(target, convert(value, setter.getParameterTypes()[0]));
				return RefreshType.ROW;
			}
			Field field = findField(target.getClass(), name);
			if (field != null && !Modifier.isFinal(field.getModifiers())) {
				field.setAccessible(true);
				field.set(target, convert(value, field.getType()));
				return RefreshType.ROW;
			}
		} catch (Exception e) {
			return RefreshType.NONE;
		}
		return RefreshType.NONE;
	}

	private static Object readProperty(Object obj, String name) {
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).get(name);
		}
		Class<?> cls = obj.getClass();
		String cap = name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String methodName : new String[] { "get" + cap, "is" + cap, "get" + name }) {
			try {
				Method m = cls.getMethod(methodName);
				if (m.getReturnType() != void.class) {
					m.setAccessible(true);
					return m.invoke(obj);
				}
			} catch (NoSuchMethodException e) {
				// try the next form
			} catch (Exception e) {
				return null;
			}
		}
		Field field = findField(cls, name);
		if (field != null) {
			try {
				field.setAccessible(true);
				return field.get(obj);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	private static Method findSetter(Class<?> cls, String name) {
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method m : cls.getMethods()) {
			if (m.getName().equals(setter) && m.getParameterCount() == 1) {
				return m;
			}
		}
		return null;
	}

	private static Field findField(Class<?> cls, String name) {
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	/** Converts an editor value (mostly text) to the type of the property. */
	protected static Object convert(Object value, Class<?> type) {
		if (value == null || type.isInstance(value)) {
			return value == null && type.isPrimitive() ? convert("0", type) : value;
		}
		String text = String.valueOf(value).trim();
		if (type == String.class) {
			return String.valueOf(value);
		}
		if (text.isEmpty()) {
			return type.isPrimitive() ? convert("0", type) : null;
		}
		if (type == int.class || type == Integer.class) {
			return new BigDecimal(text).intValue();
		}
		if (type == long.class || type == Long.class) {
			return new BigDecimal(text).longValue();
		}
		if (type == double.class || type == Double.class) {
			return Double.valueOf(text);
		}
		if (type == float.class || type == Float.class) {
			return Float.valueOf(text);
		}
		if (type == short.class || type == Short.class) {
			return new BigDecimal(text).shortValue();
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(text);
		}
		if (type == BigDecimal.class) {
			return new BigDecimal(text);
		}
		return value;
	}
}
