package com.bean.core.json;

import app.json.JsonObjectConvertible;
import app.json.JsonParserFactory;
import app.json.JsonSerializable;
import app.json.JsonStreamWritable;
import app.base.core.json.JsonTokener;
import app.log.UMSLogger;
import app.model.BaseModel;
import app.proto.ProtoEnumSupport;
import app.util.NumericUtils;
import app.common.CommonUtils;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateFormatUtils;

@SuppressWarnings("rawtypes")
public class UMSJSONObject extends HashMap<String, Object> implements Map<String, Object>, JsonSerializable,
	JsonStreamWritable
{
	public static final long serialVersionUID = -503443796854799292L;
	
	public final static String EMPTY_JSON_OBJECT_STRING = "{}";
	
	/** a list of date formate to parse json object */
	public final static String[] DEFAULT_DATE_FORMAT = {"yyyy-MM-dd HH:mm:ss"};
	
	/**
	 * It is sometimes more convenient and less ambiguous to have a <code>NULL</code> object than to use Java's
	 * <code>null</code> value. <code>JSONObject.NULL.equals(null)</code> returns <code>true</code>.
	 * <code>JSONObject.NULL.toString()</code> returns <code>"null"</code>.
	 */
	public final static Object NULL = new JsonNull();

	/**
	 * Shared empty instance. put throws, so it cannot be filled through put or the append methods.
	 */
	public final static UMSJSONObject NULL_OBJECT = new UMSJSONObject() {
		@Override
		public Object put(String key, Object value)
		{
			throw new UnsupportedOperationException();
		}
	};

	/**
	 * It is sometimes more convenient and less ambiguous to have a <code>NULL</code> object than to use Java's
	 * <code>null</code> value. <code>JSONObject.NULL.equals(null)</code> returns <code>true</code>.
	 * <code>JSONObject.NULL.toString()</code> returns <code>"null"</code>.
	 */
	public static final class JsonNull
	{
		private JsonNull()
		{
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final Object clone()
		{
			return this;
		}

		/**
		 * A Null object is equal to the null value and to itself.
		 * 
		 * @param object
		 *            An object to test for nullness.
		 * @return true if the object parameter is the JSONObject.NULL object or null.
		 */
		@Override
		public boolean equals(Object object)
		{
			// Equal to Java null as well as to itself, so a check against NULL also accepts null.
			return object == null || object == this;
		}

		/**
		 * Get the "null" string value.
		 * 
		 * @return The string "null".
		 */
		@Override
		public String toString()
		{
			return "null";
		}
	}

	/**
	 * Construct an empty JSONObject.
	 */
	public UMSJSONObject()
	{
	}

	/**
	 * Method for constructing JSON object from a JSON string representation.
	 * 
	 * @param value
	 *            JSON document String to parse
	 * 
	 * @throws UMSJSONException
	 *             if {@code value} is not valid JSON
	 */
	public UMSJSONObject(String value)
	{
		// The parsed object is copied into this instance through the Map constructor.
		this(JsonParserFactory.getInstance().parseObject(value));
	}

	/**
	 * A null key or value leaves the object empty.
	 */
	public UMSJSONObject(String key, Object value)
	{
		this.put(key, value);
	}

	public UMSJSONObject(Map map)
	{
		super(map);
	}

	public UMSJSONObject(Object bean)
	{
		this();
		Class beanClass = bean.getClass();
		boolean hasClassLoader = beanClass.getClassLoader() != null;
		// Bootstrap-loaded classes, whose class loader is null, are read through their declared
		// methods only. Other classes also expose inherited public getters through getMethods.
		Method[] methods = hasClassLoader ? beanClass.getMethods() : beanClass.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++)
		{
			try
			{
				Method method = methods[i];
				int mod = method.getModifiers();
				if (!Modifier.isPublic(mod))
				{
					continue;
				}
				String methodName = method.getName();
				// Maps getFooBar and isFooBar to "FooBar". getClass and getDeclaringClass map to
				// an empty key and are skipped.
				String key = ((methodName.startsWith("get")) ? ((!"getClass".equals(methodName) && !"getDeclaringClass".equals(methodName)) ? methodName
					.substring(3) : "") : ((methodName.startsWith("is")) ? methodName.substring(2) : ""));
				// Only no-argument accessors whose suffix starts upper-case count, so a method
				// named "getter" (suffix "ter") is ignored.
				if ((key.length() > 0) && (Character.isUpperCase(key.charAt(0))) && (method.getParameterTypes().length == 0))
				{
					// Lower-cases the first letter unless the second is also upper-case: "FooBar"
					// becomes "fooBar" and "X" becomes "x", but "URL" stays "URL".
					if (key.length() == 1)
					{
						key = key.toLowerCase();
					}
					else if (!Character.isUpperCase(key.charAt(1)))
					{
						key = key.substring(0, 1).toLowerCase() + key.substring(1);
					}
					// Null results are not stored, and an exception from one getter skips only
					// that property.
					Object value = method.invoke(bean, (Object[]) null);
					if (value != null)
					{
						this.put(key, wrap(value));
					}
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Construct a UmsJSONObject from a tokener.
	 * 
	 * @param tokener
	 *            A tokener positioned at text beginning with <code>{</code> &nbsp;<small>(left brace)</small> and
	 *            ending with <code>}</code> &nbsp;<small>(right brace)</small>.
	 * @exception UMSJSONException
	 *                The text must be properly formatted.
	 */
	public UMSJSONObject(JsonTokener tokener) throws UMSJSONException
	{
		this();
		char c;
		String key;
		if (tokener.nextClean() != '{')
		{
			throw tokener.syntaxError("A JSONObject text must begin with '{'");
		}
		for (;;)
		{
			c = tokener.nextClean();
			switch (c)
			{
				// A zero char from nextClean means input ended before the closing brace.
				case 0:
					throw tokener.syntaxError("A JSONObject text must end with '}'");
				case '}':
					return;
				default:
					tokener.back();
					key = tokener.nextValue().toString();
			}

			// The key is followed by ':'.

			c = tokener.nextClean();
			if (c != ':')
			{
				throw tokener.syntaxError("Expected a ':' after a key");
			}
			// A repeated key throws, and a null value from the tokener is dropped rather than
			// stored.
			this.putOnce(key, tokener.nextValue());

			// Pairs are separated by ','. We will also tolerate ';'.

			switch (tokener.nextClean())
			{
				case ';':
				case ',':
					// A comma or semicolon directly before '}' is accepted, so {"a":1,} parses as
					// {"a":1}.
					if (tokener.nextClean() == '}')
					{
						return;
					}
					tokener.back();
					break;
				case '}':
					return;
				default:
					throw tokener.syntaxError("Expected a ',' or '}'");
			}
		}
	}

	/**
	 * Accumulate values under a key. It is similar to the put method except that if there is already an object stored
	 * under the key then a UmsJSONArray is stored under the key to hold all of the accumulated values. If there is
	 * already a UmsJSONArray, then the new value is appended to it. In contrast, the put method replaces the previous
	 * value.
	 * 
	 * @param key
	 *            A key string.
	 * @param value
	 *            An object to be accumulated under the key.
	 * @return this.
	 * @throws UMSJSONException
	 *             If the value is an invalid number.
	 */
	public UMSJSONObject accumulate(String key, Object value) throws UMSJSONException
	{
		testValidity(value);
		Object object = this.opt(key);
		if (object == null)
		{
			// A first value that is itself an array is wrapped in a new array, so a later
			// accumulate appends beside it instead of into it.
			this.put(key, value instanceof UMSJSONArray ? ((new UMSJSONArray()).put(value)) : value);
		}
		else if (object instanceof UMSJSONArray)
		{
			((UMSJSONArray) object).put(value);
		}
		else
		{
			// A second value turns the existing one into the first element of a two-element array.
			this.put(key, (new UMSJSONArray()).put(object).put(value));
		}
		return this;
	}

	public UMSJSONObject append(String key, String value)
	{
		this.put(key, value);
		return this;
	}

	public UMSJSONObject appendRawJson(String key, String value)
	{
		return this.append(key, JsonParserFactory.getInstance().parseRaw(value));
	}

	/**
	 * Creates missing intermediate objects along a dotted path and sets the leaf. When a step
	 * holds a value that is not a UMSJSONObject, this returns null and keeps any intermediates
	 * already created. A null value sets nothing, since put drops it.
	 */
	public Object appendWithPath(String path, Object inObject)
	{
		// not append with path
		if (!path.contains("."))
		{
			// Without a dot this returns the previous value from put, not this.
			return put(path, inObject);
		}
		// functional append with path
		String[] ss = StringUtils.split(path, '.');
		int len = ss.length;
		HashMap cur = this;
		for (int i = 0; i < len; i++)
		{
			String subPath = ss[i];
			Object nextObj = cur.get(subPath);
			// last sub path
			if (i == len - 1)
			{
				cur.put(subPath, inObject);
				return this;
			}
			else
			{
				if (nextObj == null)
				{
					nextObj = newObject();
					cur.put(subPath, nextObj);
				}
				else if (!(nextObj instanceof UMSJSONObject))
				{
					UMSLogger.debug("=====Not a json object for path:" + path);
					return null;
				}
				cur = (HashMap) nextObj;
			}
		}
		return this;
	}

	public UMSJSONObject append(String key, Number value)
	{
		this.put(key, value);
		return this;
	}

	public UMSJSONObject append(String key, UMSJSONObject value)
	{
		this.put(key, value);
		return this;
	}

	public UMSJSONObject append(String key, BaseModel value)
	{
		if (value == null)
		{
			return this;
		}
		this.put(key, value.toJSONObject());
		return this;
	}

	public UMSJSONObject append(String key, List value)
	{
		this.put(key, new UMSJSONArray(value));
		return this;
	}

	public UMSJSONObject append(String key, Collection value)
	{
		this.put(key, new UMSJSONArray(value));
		return this;
	}

	public UMSJSONObject append(String key, UMSJSONArray value)
	{
		this.put(key, value);
		return this;
	}

	public UMSJSONObject append(String key, JsonSerializable value)
	{
		this.put(key, value);
		return this;
	}

	public UMSJSONObject append(String key, JsonObjectConvertible value)
	{
		this.put(key, value);
		return this;
	}

	public UMSJSONObject append(String key, ProtoEnumSupport value)
	{
		this.put(key, value);
		return this;
	}

	public UMSJSONObject append(String key, Boolean value)
	{
		this.put(key, value);
		return this;
	}

	/**
	 * DateFormatUtils formats in the default time zone.
	 */
	public UMSJSONObject append(String key, Date value, String format)
	{
		String dateStr = DateFormatUtils.format(value, format);
		this.put(key, dateStr);
		return this;
	}

	public UMSJSONObject append(String key, Object[] objs)
	{
		this.put(key, new UMSJSONArray(objs));
		return this;
	}

	public UMSJSONObject append(String key, long[] arr)
	{
		this.put(key, new UMSJSONArray(arr));
		return this;
	}

	public UMSJSONObject append(String key, int[] arr)
	{
		this.put(key, new UMSJSONArray(arr));
		return this;
	}

	public UMSJSONObject append(String key, double[] arr)
	{
		this.put(key, new UMSJSONArray(arr));
		return this;
	}

	public Object appendWithPath(String path, String value)
	{
		// not append with path
		if (!path.contains("."))
		{
			return put(path, value);
		}
		// functional append with path
		String[] ss = StringUtils.split(path, '.');
		int len = ss.length;
		HashMap cur = this;
		for (int i = 0; i < len; i++)
		{
			String subPath = ss[i];
			Object nextObj = cur.get(subPath);
			// last sub path
			if (i == len - 1)
			{
				cur.put(subPath, value);
				UMSLogger.debug("=====path ok:" + path + " " + value + " ori:" + nextObj);
				return this;
			}
			else
			{
				if (nextObj == null)
				{
					nextObj = newObject();
					cur.put(subPath, nextObj);
				}
				else if (!(nextObj instanceof UMSJSONObject))
				{
					UMSLogger.debug("=====Not a json object for path:" + path);
					return null;
				}
				cur = (HashMap) nextObj;
			}
		}
		return this;
	}

	public static UMSJSONObject mock()
	{
		return newObject().append("key", "value");
	}

	// -----------------------------------------------------------------
	// Getters
	// -----------------------------------------------------------------

	/**
	 * Get the boolean value associated with a key.
	 * 
	 * @param key
	 *            A key string.
	 * @return The truth.
	 * @throws UMSJSONException
	 *             if the value is missing or not a Boolean.
	 */
	public boolean getBoolean(String key)
	{
		// Only a stored Boolean counts; the string "true" throws here, unlike in
		// getValueAsBoolean.
		Object object = this.getValue(key);
		if (object == null)
		{
			throw new UMSJSONException("JSONObject[" + key + "] is not a boolean.");
		}
		if (Boolean.class.isAssignableFrom(object.getClass()))
		{
			return (Boolean) object;
		}
		throw new UMSJSONException("JSONObject[" + key + "] is not a boolean.");
	}

	/**
	 * Get the int value associated with a key.
	 * 
	 * @param key
	 *            A key string.
	 * @return The integer value.
	 * @throws UMSJSONException
	 *             if the key is not found or if the value cannot be converted to an integer.
	 */
	public int getInt(String key)
	{
		// Strings are parsed and the result is narrowed, so "2.9" gives 2 and 3000000000 gives
		// -1294967296.
		Number number = getValueAsNumber(key);
		if (number == null)
		{
			throw new UMSJSONException("JSONObject[" + key + "] is not a number.");
		}
		return number.intValue();
	}

	public UMSJSONArray getJSONArray(final String key)
	{
		final Object o = this.getValue(key);
		if (o == null)
		{
			return null;
		}
		if (o instanceof UMSJSONArray)
		{
			return (UMSJSONArray) o;
		}
		// A Collection comes back as a new array that is not stored under the key.
		if (o instanceof Collection)
		{
			return new UMSJSONArray((Collection<?>) o);
		}
		
		return null;
	}

	/**
	 * Get the JsonObject value associated with a key.
	 * 
	 * @param key
	 *            A key string.
	 * @return A JsonObject which is the value, or null if the key is not found or the value cannot be converted.
	 */
	public UMSJSONObject getJSONObject(String key)
	{
		final Object o = this.getValue(key);
		if (o != null)
		{
			if (o instanceof UMSJSONObject)
			{
				return (UMSJSONObject) o;
			}
			// A plain Map is copied into a new object, so edits to the result do not reach the
			// stored map.
			if (o instanceof Map)
			{
				return new UMSJSONObject((Map) o);
			}
			// UMSJSONObject is itself JsonSerializable, so it has to be matched first. Other
			// serializable values are written out and parsed again.
			if(o instanceof JsonSerializable) {
				return new UMSJSONObject(((JsonSerializable) o).toJSONString());
			}
			if (o instanceof JsonObjectConvertible)
			{
				return ((JsonObjectConvertible) o).toJSONObject();
			}
		}
		return null;
	}

	/**
	 * Get the long value associated with a key.
	 * 
	 * @param key
	 *            A key string.
	 * @return The long value.
	 * @throws UMSJSONException
	 *             if the key is not found or if the value cannot be converted to a long.
	 */
	public long getLong(String key)
	{
		Number number = getValueAsNumber(key);
		if (number == null)
		{
			throw new UMSJSONException("JSONObject[" + key + "] is not a number.");
		}
		return number.longValue();
	}

	/**
	 * Get the string associated with a key.
	 * 
	 * @param key
	 *            A key string.
	 * @return A string which is the value, or null if the key is not found or the value is not a string.
	 */
	public String getString(String key)
	{
		Object obj = this.getValue(key);
		if (obj != null)
		{
			if (obj instanceof String)
			{
				return (String) obj;
			}
		}
		return null;
	}

	/**
	 * Determine if the UmsJSONObject contains a specific key.
	 * 
	 * @param key
	 *            A key string.
	 * @return true if the key exists in the UmsJSONObject.
	 */
	public boolean has(String key)
	{
		return this.containsKey(key);
	}

	/**
	 * Determine if the value associated with the key is null or if there is no value.
	 * 
	 * @param key
	 *            A key string.
	 * @return true if there is no value associated with the key.
	 */
	public boolean isNull(String key)
	{
		return NULL.equals(this.getValue(key));
	}

	/**
	 * Get an iterator over the keys of this object.
	 * 
	 * @return An iterator of the key strings.
	 */
	public Iterator<String> keys()
	{
		return this.keySet().iterator();
	}

	/**
	 * Get the number of keys stored in the this.
	 * 
	 * @return The number of keys in the this.
	 */
	public int length()
	{
		return this.size();
	}

	/**
	 * Try to convert a string into a number, boolean, or null. If the string can't be converted, return the string.
	 * 
	 * @param string
	 *            A String.
	 * @return A simple JSON value.
	 */
	public static Object stringToValue(String string)
	{
		// The empty string is returned here, before charAt(0) would throw on it.
		if (string.equals(""))
		{
			return string;
		}
		if (string.equalsIgnoreCase("true"))
		{
			return Boolean.TRUE;
		}
		if (string.equalsIgnoreCase("false"))
		{
			return Boolean.FALSE;
		}
		if (string.equalsIgnoreCase("null"))
		{
			return NULL;
		}

		/*
		 * If it might be a number, try converting it. If a number cannot be produced, then the value will just be a
		 * string.
		 */

		char b = string.charAt(0);
		if ((b >= '0' && b <= '9') || b == '-')
		{
			try
			{
				// Text with a point or exponent becomes a Double unless it overflows or is NaN, so
				// "1e400" stays a string.
				if (string.indexOf('.') > -1 || string.indexOf('e') > -1
					|| string.indexOf('E') > -1)
				{
					Double d = Double.valueOf(string);
					if (!d.isInfinite() && !d.isNaN())
					{
						return d;
					}
				}
				else
				{
					// Other text becomes a number only if it round-trips unchanged, so "007" and
					// "-0" stay strings. "42" gives Integer 42, "3000000000" stays a Long, and
					// unparsable text such as "-" falls through to the string.
					Long myLong = new Long(string);
					if (string.equals(myLong.toString()))
					{
						if (myLong.longValue() == myLong.intValue())
						{
							return myLong.intValue();
						}
						else
						{
							return myLong;
						}
					}
				}
			}
			catch (Exception ignore)
			{
			}
		}
		return string;
	}

	/**
	 * Throw an exception if the object is an NaN or infinite number.
	 * 
	 * @param o
	 *            The object to test.
	 * @throws UMSJSONException
	 *             If o is a non-finite number.
	 */
	public static void testValidity(Object o) throws UMSJSONException
	{
		// Only Double and Float are checked; other Number types and null pass.
		if (o != null)
		{
			if (o instanceof Double)
			{
				if (((Double) o).isInfinite() || ((Double) o).isNaN())
				{
					throw new UMSJSONException("JSON does not allow non-finite numbers.");
				}
			}
			else if (o instanceof Float)
			{
				if (((Float) o).isInfinite() || ((Float) o).isNaN())
				{
					throw new UMSJSONException(
						"JSON does not allow non-finite numbers.");
				}
			}
		}
	}

	/**
	 * Make a JSON text of this UmsJSONObject. For compactness, no whitespace is added.
	 * <p>
	 * Warning: This method assumes that the data structure is acyclical.
	 * 
	 * @return a printable, displayable, portable, transmittable representation of the object, beginning with
	 *         <code>{</code>&nbsp;<small>(left brace)</small> and ending with <code>}</code>
	 *         &nbsp;<small>(right brace)</small>.
	 */
	@Override
	public String toJSONString()
	{
		return toJSONString(this);
	}

	@Override
	public String toString()
	{
		return toJSONString();
	}

	public static String toJSONString(Map map)
	{
		if (map == null)
		{
			return "null";
		}
		StringBuffer sb = new StringBuffer();
		Iterator iterator;
		boolean first = true;
		for (iterator = map.entrySet().iterator(), sb.append('{'); iterator.hasNext(); first = false)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				sb.append(',');
			}
			Map.Entry entry = (Map.Entry) iterator.next();
			appendEntry(String.valueOf(entry.getKey()), entry.getValue(), sb);
		}
		sb.append('}');
		return sb.toString();
	}

	public String toSortedJSONString()
	{
		return toSortedJSONString(this);
	}
	
	/**
	 * 输出按值类型和键排序的Json
	 * @param source
	 */
	public static String toSortedJSONString(final Map source)
	{
		if (source == null)
		{
			return "null";
		}
		// Orders entries by value type, then by key: plain strings rank 0, strings starting with
		// "http" 1, numbers 2, booleans 4, and anything else, including nested objects, arrays and
		// null, 50. For {"n":1,"s":"x","b":true} the output order is s, n, b.
		TreeMap map = new TreeMap(new Comparator()
		{
			@Override
			public int compare(Object o1, Object o2)
			{
				String k1 = (String)o1;
				String k2 = (String)o2;
				final Object v1 = source.get(k1);
				final Object v2 = source.get(k2);
				
				int score = 50;
				if (v1 instanceof String)
				{
					score = (v1 != null && ((String)v1).startsWith("http")) ? 1 : 0;
				}
				else if (v1 instanceof Number)
				{
					score = 2;
				}
				else if (v1 instanceof Boolean)
				{
					score = 4;
				}
				int score2 = 50;
				if (v2 instanceof String)
				{
					score2 = (v2 != null && ((String)v2).startsWith("http")) ? 1 : 0;
				}
				else if (v2 instanceof Number)
				{
					score2 = 2;
				}
				else if (v2 instanceof Boolean)
				{
					score2 = 4;
				}
				
				int cmp = score - score2;
				if (cmp == 0)
				{
					return k1.compareTo(k2);
				}
				return cmp;
			}
		});
		
		// The comparator looks values up in source, so the TreeMap must be filled from that same
		// map.
		map.putAll(source);
		StringBuffer sb = new StringBuffer();
		Iterator iterator;
		boolean first = true;
		for (iterator = map.entrySet().iterator(), sb.append('{'); iterator.hasNext(); first = false)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				sb.append(',');
			}
			Map.Entry entry = (Map.Entry) iterator.next();
			appendEntry(String.valueOf(entry.getKey()), entry.getValue(), sb);
		}
		sb.append('}');
		return sb.toString();
	}

	public static String toString(String key, Object value)
	{
		StringBuffer sb = new StringBuffer();
		appendEntry(key, value, sb);
		return sb.toString();
	}

	/**
	 * A null key is written as the quoted text "null". The return value is the whole buffer, not
	 * just this entry.
	 */
	public static String appendEntry(String key, Object value, StringBuffer sb)
	{
		sb.append('"');
		if (key == null)
		{
			sb.append("null");
		}
		else
			CommonUtils.writeEscaped(key, sb);
		sb.append('"').append(':').append(CommonUtils.valueToString(value));
		return sb.toString();
	}

	public static String escape(String string)
	{
		return CommonUtils.escape(string);
	}

	/**
	 * Scalars and JSON types pass through. Collections, arrays and maps are converted. Classes
	 * from java., javax. or the bootstrap loader become their toString, and anything else is read
	 * as a bean. Any exception yields null, which put then drops.
	 */
	public static Object wrap(Object object)
	{
		try
		{
			if (object == null)
			{
				return NULL;
			}
			// NULL.equals also matches null, but null is handled above, so this only lets the NULL
			// marker through.
			if (object instanceof UMSJSONObject || object instanceof UMSJSONArray
				|| NULL.equals(object) || object instanceof Byte
				|| object instanceof Character || object instanceof Short
				|| object instanceof Integer || object instanceof Long || object instanceof Boolean
				|| object instanceof Float || object instanceof Double || object instanceof String
				|| object instanceof BigInteger || object instanceof BigDecimal)
			{
				return object;
			}
			if (object instanceof Collection)
			{
				Collection collection = (Collection) object;
				return new UMSJSONArray(collection);
			}
			if (object.getClass().isArray())
			{
				return new UMSJSONArray(object);
			}
			if (object instanceof Map)
			{
				Map map = (Map) object;
				return new UMSJSONObject(map);
			}
			Package objectPackage = object.getClass().getPackage();
			String objectPackageName = objectPackage != null ? objectPackage.getName() : "";
			if (objectPackageName.startsWith("java.") || objectPackageName.startsWith("javax.")
				|| object.getClass().getClassLoader() == null)
			{
				return object.toString();
			}
			return new UMSJSONObject(object);
		}
		catch (Exception exception)
		{
			return null;
		}
	}

	public static void writeJSONString(Map map, Writer out) throws IOException
	{
		if (map == null)
		{
			out.write("null");
		}
		else
		{
			Iterator iterator;
			boolean first = true;
			for (iterator = map.entrySet().iterator(), out.write('{'); iterator.hasNext(); first = false)
			{
				if (first)
				{
					first = false;
				}
				else
				{
					out.write(',');
				}
				Map.Entry entry = (Map.Entry) iterator.next();
				out.write('"');
				out.write(UMSJSONObject.escape(String.valueOf(entry.getKey())));
				out.write('"');
				out.write(':');
				CommonUtils.writeValue(entry.getValue(), out);
			}
			out.write('}');
		}
	}

	@Override
	public void writeJSONString(Writer out) throws IOException
	{
		writeJSONString(this, out);
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof Map))
		{
			return false;
		}
		Map map = (Map) o;
		if (map.size() != size())
		{
			return false;
		}
		// Maps that reject a key in get or containsKey throw ClassCastException or
		// NullPointerException, and the comparison then ends as unequal.
		try
		{
			for (Map.Entry<String, Object> entry : entrySet())
			{
				String key = entry.getKey();
				Object value = entry.getValue();
				// put never stores null, but the Map constructor copies entries directly and can
				// bring in null values. Such an entry matches only a key that is present with a
				// null value in the other map.
				if (value == null)
				{
					if (map.get(key) == null && map.containsKey(key))
					{
						continue;
					}
					return false;
				}
				if (value instanceof Number)
				{
					Object other = map.get(key);
					if (!(other instanceof Number))
					{
						return false;
					}
					// numbers of different types are compared by value
					if (!NumericUtils.numbersEqual((Number) value, (Number) other))
					{
						return false;
					}
					continue;
				}
				if (!value.equals(map.get(key)))
				{
					return false;
				}
			}
			return true;
		}
		catch (ClassCastException | NullPointerException e)
		{
			return false;
		}
	}

	/**
	 * Put a key/value pair in the UmsJSONObject, but only if the key and the value are both non-null, and only if there
	 * is not already a member with that name.
	 * 
	 * @return this.
	 * @throws UMSJSONException
	 *             if the key is a duplicate
	 */
	public UMSJSONObject putOnce(String key, Object value) throws UMSJSONException
	{
		if (key != null && value != null)
		{
			// opt sees any stored value, including NULL, so a key already holding NULL still
			// counts as a duplicate.
			if (this.opt(key) != null)
			{
				throw new UMSJSONException("Duplicate key \"" + key + "\"");
			}
			this.put(key, value);
		}
		return this;
	}

	/**
	 * Put a key/value pair in the JSONObject, but only if the key and the value are both non-null.
	 * @param key
	 *            A key string.
	 * @param value
	 *            An object which is the value. It should be of one of these types: Boolean, Double, Integer, JSONArray,
	 *            JSONObject, Long, String, or the JSONObject.NULL object.
	 * @return the previous value, or null if there was none or nothing was put.
	 */
	@Override
	public Object put(String key, Object value)
	{
		// A null key or value is ignored and returns null. Store NULL to keep an explicit JSON
		// null.
		if (key == null || value == null)
		{
			return null;
		}
		return super.put(key, value);
	}

	/**
	 * Get the value object associated with a key.
	 * 
	 * @param key
	 *            A key string.
	 * @return The object associated with the key or null if not found.
	 */
	public Object getValue(String key)
	{
		// A dotted key walks nested UMSJSONObjects only; a plain Map or any other value midway
		// gives null. A literal key containing a dot can be read only with get or opt. The key
		// must be non-null.
		if (key.contains("."))
		{
			// StringUtils.split drops empty segments, so "a..b" reads the same as "a.b".
			String[] ss = StringUtils.split(key, '.');
			Object o = null;
			for (String s : ss)
			{
				if (o == null)
					o = get(s);
				else if (o instanceof UMSJSONObject)
					o = ((UMSJSONObject) o).get(s);
				else
					o = null;
				if (o == null)
					break;
			}
			return o;
		}
		else
			return this.get(key);
	}

	/**
	 * Get an optional value associated with a key.
	 * 
	 * @param key
	 *            A key string.
	 * 
	 * @return An object which is the value, or null if there is no value.
	 */
	public Object opt(String key)
	{
		// Unlike getValue, the key is taken literally, dots included, and a null key gives null.
		return key == null ? null : super.get(key);
	}

	/**
	 * Get the value as a number; strings are parsed. Returns null if the value is missing or not a number.
	 */
	public Number getValueAsNumber(String key)
	{
		Object obj = this.getValue(key);
		if (obj == null)
		{
			return null;
		}
		else if (obj instanceof Number)
		{
			return (Number) obj;
		}
		else if (obj instanceof String)
		{
			try
			{
				// NumberUtils.createNumber picks the numeric type from the text. Text it rejects
				// gives null instead of an exception.
				return NumberUtils.createNumber((String) obj);
			}
			catch (final NumberFormatException ignore)
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	public double getValueAsDouble(String key, double defaultValue)
	{
		Number number = this.getValueAsNumber(key);
		return number == null ? defaultValue : number.doubleValue();
	}

	public int getValueAsInt(String key, int defaultValue)
	{
		Number number = this.getValueAsNumber(key);
		return number == null ? defaultValue : number.intValue();
	}

	public long getValueAsLong(String key, long defaultValue)
	{
		Number number = this.getValueAsNumber(key);
		return number == null ? defaultValue : number.longValue();
	}

	/**
	 * Get the value as a string; JSON values are serialized. Returns null if the value is missing.
	 */
	public String getValueAsString(String key)
	{
		Object obj = getValue(key);
		if (obj == null)
		{
			return null;
		}
		if (obj instanceof JsonSerializable)
		{
			return ((JsonSerializable) obj).toJSONString();
		}
		return obj.toString();
	}

	/**
	 * Get the value if its class is exactly the given class.
	 * 
	 * @param key
	 *            A key string.
	 * @return the object, or null otherwise
	 */
	public <T> T getValueAs(String key, Class<T> clazz)
	{
		Object obj = this.getValue(key);
		if (obj == null)
		{
			return null;
		}
		else if (clazz == obj.getClass())
		{
			return clazz.cast(obj);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Get the value as a boolean; strings are parsed. Returns false if the value is missing or not a boolean.
	 */
	public boolean getValueAsBoolean(String key)
	{
		Object obj = this.getValue(key);
		if (obj == null)
		{
			return false;
		}
		else if (obj instanceof Boolean)
		{
			return (Boolean) obj;
		}
		else if (obj instanceof String)
		{
			// Boolean.parseBoolean is true only for "true" in any case. Every other string is
			// false, even when a default is given.
			return Boolean.parseBoolean((String) obj);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get the value as a boolean; strings are parsed. Returns the default if the value is missing or not a boolean.
	 */
	public boolean getValueAsBoolean(String key, boolean defaultValue)
	{
		Object obj = this.getValue(key);
		if (obj == null)
		{
			return defaultValue;
		}
		else if (obj instanceof Boolean)
		{
			return (Boolean) obj;
		}
		else if (obj instanceof String)
		{
			return Boolean.parseBoolean((String) obj);
		}
		else
		{
			return defaultValue;
		}
	}

	/**
	 * Get the value as a date. We will parse the date with default format.
	 */
	public Date getValueAsDate(String key)
	{
		return getValueAsDate(key, DEFAULT_DATE_FORMAT);
	}

	/**
	 * Get the value as a date. We will try parse the date by the given all possible formats.
	 */
	public Date getValueAsDate(String key, String... formats)
	{
		Object obj = this.getValue(key);
		if (obj == null)
		{
			return null;
		}
		else if (obj instanceof Date)
		{
			return (Date) obj;
		}
		else if (obj instanceof Number)
		{ // 支持Long类型日期解析
			// A number is taken as milliseconds since the epoch.
			return new Date(((Number) obj).longValue());
		}
		else
		{
			String datestr = obj.toString();
			for (String format : formats)
			{
				try
				{
					// A new formatter is made for each attempt because SimpleDateFormat keeps
					// mutable state. Formats are tried in order and the first that parses wins.
					// Parsing starts at the beginning of the text, ignores anything trailing, and
					// uses the default time zone.
					SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
					Date date = sdf.parse(datestr);
                    if (null != date)
                    {
                        return date;
                    }
				}
				catch (ParseException ignore)
				{
					UMSLogger.warn("try date format error, datestr:" + datestr + ",format:" + format);
				}
			}
			return null;
		}
	}

	/**
	 * Get the value converted to the given class where possible; returns null otherwise.
	 */
	@SuppressWarnings({
		"unchecked"
	})
	public <T> T getValueOpenAs(String key, Class<T> clz)
	{
		Object obj = this.getValue(key);
		if (obj == null)
		{
			return null;
		}
		if (clz.isAssignableFrom(obj.getClass()))
		{
			return clz.cast(obj);
		}
		else
		{
			try
			{
				// Any target that UMSJSONObject is assignable to, such as Map, goes through
				// fromObject, so a String value is parsed as JSON. Failures are printed and give
				// null.
				if (clz.isAssignableFrom(UMSJSONObject.class))
					return (T) fromObject(obj);
				else if (clz.isAssignableFrom(String.class))
					return (T) String.valueOf(obj);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}

		// Otherwise a public constructor taking one String builds the value from its text, as
		// Integer or BigDecimal would. A missing constructor, or one that throws, gives null.
		try
		{
			@SuppressWarnings("rawtypes")
			Constructor constructor = clz.getConstructor(new Class[] {String.class});
			return (T) constructor.newInstance(obj.toString());
		}
		catch (NoSuchMethodException ignore)
		{
			return null;
		}
		catch (IllegalAccessException ignore)
		{
			return null;
		}
		catch (InvocationTargetException ignore)
		{
			return null;
		}
		catch (InstantiationException ignore)
		{
			return null;
		}
	}

	public UMSJSONObject filter(String... keys)
	{
		UMSJSONObject obj = new UMSJSONObject();
		if (keys != null)
		{
			for (String key : keys)
			{
				// Missing keys are left out because put drops null. A dotted key is read through
				// nesting but stored flat, so filter("a.b") yields {"a.b": ...}.
				obj.put(key, this.getValue(key));
			}
		}
		return obj;
	}

	public static UMSJSONObject fromObject(Object obj)
	{
		if (obj instanceof UMSJSONObject)
			return (UMSJSONObject) obj;
		if (obj instanceof String)
			return fromString((String) obj);
		if (obj instanceof Map)
			return new UMSJSONObject((Map) obj);

		// obj must be non-null; any other unsupported type throws.
		throw new RuntimeException("unsupported object:" + obj.getClass());
	}

	public static UMSJSONObject fromString(String string) throws UMSJSONException
	{
		return JsonParserFactory.getInstance().parseObject(string);
	}

	public static UMSJSONObject newObject()
	{
		return new UMSJSONObject();
	}

	public static boolean isJSONObject(String content)
	{
		return JsonParserFactory.getInstance().isValid(content);
	}

	public UMSJSONObject newObjectField(String name)
	{
		UMSJSONObject obj = newObject();
		// Replaces any value under name. The returned child is the stored one, so filling it fills
		// this object.
		put(name, obj);
		return obj;
	}

	/**
	 * Returns null when an intermediate step is missing or is not a UMSJSONObject. Otherwise it
	 * returns this whether or not the leaf existed. Without a dot it returns the removed value.
	 */
	public Object removeWithPath(String path)
	{
		// no path, plain remove
		if (!path.contains("."))
		{
			return remove(path);
		}
		// remove along the path
		String[] ss = StringUtils.split(path, '.');
		int len = ss.length;
		HashMap cur = this;
		for (int i = 0; i < len; i++)
		{
			String subPath = ss[i];
			Object nextObj = cur.get(subPath);
			// last sub path
			if (i == len - 1)
			{
				cur.remove(subPath);
				UMSLogger.debug("=====remove path ok:" + path);
				return this;
			}
			else
			{
				if (nextObj == null)
				{
					UMSLogger.debug("=====null path for path:" + path);
					return null;
				}
				else if (!(nextObj instanceof UMSJSONObject))
				{
					UMSLogger.debug("=====Not a json object for path:" + path);
					return null;
				}
				cur = (HashMap) nextObj;
			}
		}
		return this;
	}
}
