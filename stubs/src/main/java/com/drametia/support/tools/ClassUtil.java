/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.drametia.support.log.HyLogUtil;

public class ClassUtil {

	/** The value of the (possibly private) field declared on cls or a superclass, read from target; null when absent. */
	public static Object getFieldValue(Class<?> cls, String fieldName, Object target) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field.get(target);
			} catch (NoSuchFieldException e) {
				// try the superclass
			} catch (Exception e) {
				HyLogUtil.logError(ClassUtil.class, "getFieldValue " + fieldName + ": " + e);
				return null;
			}
		}
		return null;
	}

	/** Calls the method named name whose parameters accept args; null (and nothing thrown) when there is none or it fails. */
	public static Object invokeMethod(Object target, String name, Object[] args) {
		if (target == null) return null;
		Object[] params = args == null ? new Object[0] : args;
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && accepts(m.getParameterTypes(), params)) {
					try {
						m.setAccessible(true);
						return m.invoke(target, params);
					} catch (Exception e) {
						HyLogUtil.logError(ClassUtil.class, "invokeMethod " + name + ": " + e);
						return null;
					}
				}
			}
		}
		return null;
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length) return false;
		for (int i = 0; i < types.length; i++) {
			if (args[i] == null) {
				if (types[i].isPrimitive()) return false;
			} else if (!wrap(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) return type;
		if (type == int.class) return Integer.class;
		if (type == boolean.class) return Boolean.class;
		if (type == long.class) return Long.class;
		if (type == double.class) return Double.class;
		if (type == float.class) return Float.class;
		if (type == char.class) return Character.class;
		if (type == byte.class) return Byte.class;
		if (type == short.class) return Short.class;
		return Void.class;
	}
}
