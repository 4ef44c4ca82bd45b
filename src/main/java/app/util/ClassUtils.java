/*
 * Reflection helpers around primitive types: static tables pair each of the eight primitive types
 * with its wrapper, and a name table maps Class.getName() strings to primitive and primitive-array
 * classes. The tables are filled once in the static initializer, WRAPPER_TO_PRIMITIVE first,
 * because the other two tables are built from it.
 */
package app.util;

import app.log.UMSLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class ClassUtils {

	public static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE = new HashMap<Class<?>, Class<?>>(
			8);

	public static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER = new HashMap<Class<?>, Class<?>>(
			8);

	/**
	 * Holds 17 entries keyed like "int", "[I" and "void": the eight primitives, their
	 * one-dimensional arrays and void.
	 */
	public static final Map<String, Class<?>> NAME_TO_CLASS = new HashMap<String, Class<?>>(32);

	static {
		WRAPPER_TO_PRIMITIVE.put(Boolean.class, boolean.class);
		WRAPPER_TO_PRIMITIVE.put(Byte.class, byte.class);
		WRAPPER_TO_PRIMITIVE.put(Character.class, char.class);
		WRAPPER_TO_PRIMITIVE.put(Double.class, double.class);
		WRAPPER_TO_PRIMITIVE.put(Float.class, float.class);
		WRAPPER_TO_PRIMITIVE.put(Integer.class, int.class);
		WRAPPER_TO_PRIMITIVE.put(Long.class, long.class);
		WRAPPER_TO_PRIMITIVE.put(Short.class, short.class);

		for (Entry<Class<?>, Class<?>> entry : WRAPPER_TO_PRIMITIVE.entrySet()) {
			PRIMITIVE_TO_WRAPPER.put(entry.getValue(), entry.getKey());
		}

		Set<Class<?>> primitiveTypeNames = new HashSet<Class<?>>(32);
		primitiveTypeNames.addAll(WRAPPER_TO_PRIMITIVE.values());
		primitiveTypeNames.addAll(Arrays.asList(new Class<?>[] { boolean[].class, byte[].class,
				char[].class, double[].class, float[].class, int[].class, long[].class,
				short[].class }));
		primitiveTypeNames.add(void.class);
		for (Class<?> primitiveClass : primitiveTypeNames) {
			NAME_TO_CLASS.put(primitiveClass.getName(), primitiveClass);
		}
	}

	public static Object newInstanceOf(Class<?> clazz) {
		try {
			// Needs an accessible no-argument constructor; checked reflection failures are logged
			// and rethrown wrapped in RuntimeException.
			return clazz.newInstance();
		} catch (InstantiationException | IllegalAccessException ex) {
			UMSLogger.errorWithTag("ClassUtil",
					"class newInstance error:" + clazz.getName(), ex);
			throw new RuntimeException(ex);
		}
	}

	public static Class<?> toWrapperClass(Class<?> primitiveClass) {
		// Null and reference types come back unchanged; void is primitive but has no entry, so it
		// maps to null.
		if (primitiveClass == null || !primitiveClass.isPrimitive()) {
			return primitiveClass;
		}
		return PRIMITIVE_TO_WRAPPER.get(primitiveClass);
	}

}
