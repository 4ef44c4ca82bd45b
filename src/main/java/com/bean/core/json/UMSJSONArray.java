/*
 * Holds an ordered list of JSON values as an ArrayList, with parsing, lenient typed reads,
 * index-based writes and serialization. Reads go through getValue, which accepts negative indexes
 * counted from the end and yields null when out of range. The typed getters build on getValue and
 * turn a Number or numeric String into the requested type or fall back to a default. Text output
 * comes from the static list methods: toJSONString and toString build a string, and
 * writeJSONString streams to a Writer. String parsing goes to JsonParserFactory, while the tokener
 * constructor reads characters itself.
 */
package com.bean.core.json;

import app.json.JsonParserFactory;
import app.json.JsonSerializable;
import app.json.JsonStreamWritable;
import app.base.core.json.JsonTokener;
import app.common.CommonUtils;
import app.common.StringUtil;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class UMSJSONArray extends ArrayList<Object> implements List<Object>,JsonSerializable,JsonStreamWritable {

	public static final long serialVersionUID = 3957988303675231981L;

	public static final String EMPTY_JSON_ARRAY_STR = "[]";

	/**
	 * Shared empty instance whose add and addAll overloads throw UnsupportedOperationException, so
	 * appending to it fails; only those four methods are overridden.
	 */
	public static final UMSJSONArray EMPTY_JSON_ARRAY = new UMSJSONArray(0) {

		@Override
		public boolean add(Object e) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean addAll(Collection<? extends Object> c) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void add(int index, Object element) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean addAll(int index, Collection<? extends Object> c) {
			throw new UnsupportedOperationException();
		}
	};

	public UMSJSONArray() {
		super();
	}

	public UMSJSONArray(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Parses through fromString, so the text is handled by JsonParserFactory rather than by the
	 * tokener constructor below.
	 */
	public UMSJSONArray(String inputStr) {
		super(UMSJSONArray.fromString(inputStr));
	}

	/**
	 * Reads one array literal from the tokener. For example, "[1,,2]" yields 1,
	 * UMSJSONObject.NULL, 2, and "[1,]" yields just 1. Text not starting with '[' raises a syntax
	 * error.
	 */
	public UMSJSONArray(JsonTokener x) throws UMSJSONException {
		this();
		if (x.nextClean() != '[') {
			throw x.syntaxError("A UMSJSONArray text must start with '['");
		}
		if (x.nextClean() != ']') {
			x.back();
			for (;;) {
				// A comma where a value is expected stands for an omitted element, stored as
				// UMSJSONObject.NULL; back() leaves the comma for the switch below.
				if (x.nextClean() == ',') {
					x.back();
					this.add(UMSJSONObject.NULL);
				} else {
					x.back();
					this.add(x.nextValue());
				}
				switch (x.nextClean()) {
				case ',':
					// A comma followed directly by ']' ends the array, so a trailing comma adds no
					// element.
					if (x.nextClean() == ']') {
						return;
					}
					x.back();
					break;
				case ']':
					return;
				default:
					throw x.syntaxError("Expected a ',' or ']'");
				}
			}
		}
	}

	public UMSJSONArray append(UMSJSONObject json) {
		this.add(json);
		return this;
	}

	public UMSJSONArray append(Number number) {
		this.add(number);
		return this;
	}

	public UMSJSONArray append(String value) {
		this.add(value);
		return this;
	}

	public UMSJSONArray(UMSJSONArray another) {
		super(another);
	}

	/**
	 * Used when the static type is Object. It walks any array reflectively, boxing primitives, and
	 * passes each element through UMSJSONObject.wrap. Any argument that is not an array throws
	 * UMSJSONException.
	 */
	public UMSJSONArray(Object arrayObject) throws UMSJSONException {
		this();
		if (arrayObject.getClass().isArray()) {
			int length = Array.getLength(arrayObject);
			for (int i = 0; i < length; i += 1) {
				this.put(UMSJSONObject.wrap(Array.get(arrayObject, i)));
			}
		} else {
			throw new UMSJSONException(
					"JSONArray initial value should be a string or collection or array.");
		}
	}

	/**
	 * ArrayList copies the elements of the Arrays.asList view as they are; unlike the Object
	 * constructor, nothing is wrapped.
	 */
	public UMSJSONArray(Object[] array) {
		super(Arrays.asList(array));
	}

	/**
	 * ArrayUtils.toObject boxes each primitive so the list holds Double values.
	 */
	public UMSJSONArray(double[] array) {
		super(Arrays.asList(ArrayUtils.toObject(array)));
	}

	public UMSJSONArray(int[] array) {
		super(Arrays.asList(ArrayUtils.toObject(array)));
	}

	public UMSJSONArray(long[] array) {
		super(Arrays.asList(ArrayUtils.toObject(array)));
	}

	public UMSJSONArray(Collection<?> collection) {
		super(collection);
	}

	public UMSJSONArray(List<?> collection) {
		super(collection);
	}

	@Override
	public boolean add(Object o) {
		return super.add(o);
	}

	public UMSJSONObject getJSONObject(int index) {
		return this.getValueAsObject(index);
	}

	/**
	 * Strict counterpart of getValueAsLong: a missing, out-of-range or non-numeric entry throws
	 * instead of returning a default.
	 */
	public long getLong(int index) {
		Number v = this.getValueAsNumber(index);
		if (v == null) {
			throw new UMSJSONException(StringUtil.concat("UMSJSONArray[", index, "] is not a number."));
		} else {
			return v.longValue();
		}
	}

	public static UMSJSONArray newArray() {
		return new UMSJSONArray();
	}

	/**
	 * Negative indexes count from the end. With size 3, index -1 reads element 2, while -4 becomes
	 * -1 and returns null instead of throwing.
	 */
	public Object getValue(int index) {
		int realIndex = index;
		if (realIndex < 0) {
			realIndex = size() + index;
		}
		if (realIndex < 0 || realIndex >= size()) {
			return null;
		}
		return get(realIndex);
	}

	public double getValueAsDouble(int index, double defaultValue) {
		Number v = this.getValueAsNumber(index);
		return v == null ? defaultValue : v.doubleValue();
	}

	public int getValueAsInt(int index, int defaultValue) {
		Number v = this.getValueAsNumber(index);
		return v == null ? defaultValue : v.intValue();
	}

	public long getValueAsLong(int index, long defaultValue) {
		Number v = this.getValueAsNumber(index);
		return v == null ? defaultValue : v.longValue();
	}

	/**
	 * A Number is returned as is. A String is parsed by NumberUtils.createNumber, which picks the
	 * numeric type from the text, and an unparsable string gives null. Any other type, such as
	 * Boolean, also gives null.
	 */
	public Number getValueAsNumber(int index) {
		Object value = this.getValue(index);
		if (value == null) {
			return null;
		}
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof String) {
			try {
				return NumberUtils.createNumber((String) value);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * A Map is wrapped in a new UMSJSONObject on each call. Any other type gives null, just as a
	 * missing entry does.
	 */
	public UMSJSONObject getValueAsObject(int index) {
		Object value = this.getValue(index);
		if (value == null) {
			return null;
		} else if (value instanceof UMSJSONObject) {
			return (UMSJSONObject) value;
		} else if (value instanceof Map<?, ?>) {
			return new UMSJSONObject((Map) value);
		}
		return null;
	}

	/**
	 * JsonSerializable values come back as their JSON text, so a nested array reads as "[...]".
	 * Other values use toString.
	 */
	public String getValueAsString(int index) {
		Object value = this.getValue(index);
		if (value == null) {
			return null;
		}
		if (value instanceof JsonSerializable) {
			return ((JsonSerializable) value).toJSONString();
		}
		return value.toString();
	}

	/**
	 * Only a Boolean, or a String that Boolean.parseBoolean reads as true, case-insensitively,
	 * gives true. Numbers such as 1 give false.
	 */
	public boolean getValueBoolean(int index) {
		Object value = this.getValue(index);
		if (value == null) {
			return false;
		}
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof String) {
			return Boolean.parseBoolean((String) value);
		}
		return false;
	}

	public int length() {
		return this.size();
	}

	/**
	 * Unlike getValue, a negative index is not counted from the end; it simply gives null.
	 */
	public Object opt(int index) {
		return (index < 0 || index >= this.length()) ? null : this.get(index);
	}

	public UMSJSONArray put(boolean value) {
		this.put(value ? Boolean.TRUE : Boolean.FALSE);
		return this;
	}

	public UMSJSONArray put(Collection<Object> value) {
		this.put((Object) new UMSJSONArray(value));
		return this;
	}

	/**
	 * Rejects values refused by UMSJSONObject.testValidity before appending. The Object overload
	 * it calls does not run that check.
	 */
	public UMSJSONArray put(double value) throws UMSJSONException {
		Double d = new Double(value);
		UMSJSONObject.testValidity(d);
		this.put(d);
		return this;
	}

	public UMSJSONArray put(int value) {
		this.put(new Integer(value));
		return this;
	}

	public UMSJSONArray put(long value) {
		this.put(new Long(value));
		return this;
	}

	public UMSJSONArray put(Map<String, Object> value) {
		this.add(new UMSJSONObject(value));
		return this;
	}

	public UMSJSONArray put(UMSJSONObject value) {
		this.add(value);
		return this;
	}

	/**
	 * Appends without calling testValidity; the indexed put below does call it.
	 */
	public UMSJSONArray put(Object value) {
		this.add(value);
		return this;
	}

	public UMSJSONArray put(int index, boolean value) throws UMSJSONException {
		this.put(index, value ? Boolean.TRUE : Boolean.FALSE);
		return this;
	}

	public UMSJSONArray put(int index, Collection<Object> value) throws UMSJSONException {
		this.put(index, (Object) new UMSJSONArray(value));
		return this;
	}

	public UMSJSONArray put(int index, double value) throws UMSJSONException {
		this.put(index, new Double(value));
		return this;
	}

	public UMSJSONArray put(int index, int value) throws UMSJSONException {
		this.put(index, new Integer(value));
		return this;
	}

	public UMSJSONArray put(int index, long value) throws UMSJSONException {
		this.put(index, new Long(value));
		return this;
	}

	public UMSJSONArray put(int index, Map<String, Object> value) throws UMSJSONException {
		this.put(index, new UMSJSONObject(value));
		return this;
	}

	public UMSJSONArray put(int index, UMSJSONObject value) throws UMSJSONException {
		this.put(index, (Object) value);
		return this;
	}

	/**
	 * Replaces the element at an existing index, or pads with UMSJSONObject.NULL up to the index
	 * and then appends. With size 2, put(4, x) adds NULL at 2 and 3 and x at 4. A negative index
	 * throws.
	 */
	public UMSJSONArray put(int index, Object value) throws UMSJSONException {
		UMSJSONObject.testValidity(value);
		if (index < 0) {
			throw new UMSJSONException(StringUtil.concat("UMSJSONArray[", index, "] not found."));
		}
		if (index < this.length()) {
			this.set(index, value);
		} else {
			// pad with NULL entries up to the requested index
			while (index != this.length()) {
				this.put(UMSJSONObject.NULL);
			}
			this.put(value);
		}
		return this;
	}

	/**
	 * Copies the elements of any array, including primitive ones boxed by Array.get, into a list
	 * so they can be rendered by the List overload. A non-array argument throws
	 * IllegalArgumentException.
	 */
	public static String toJSONString(Object obj) {
		if (!obj.getClass().isArray()) {
			throw new IllegalArgumentException("array arg is not a array.");
		}
		ArrayList<Object> list = new ArrayList<Object>();
		int length = Array.getLength(obj);
		for (int i = 0; i < length; i += 1) {
			list.add(Array.get(obj, i));
		}
		return toJSONString(list);
	}

	/**
	 * A null list renders as "null" and an empty list as "[]". Null elements become null, and each
	 * other element is rendered by CommonUtils.valueToString, separated by commas with no spaces.
	 */
	public static String toJSONString(final List aList) {

		if (aList == null) {
			return "null";
		}

		boolean first = true;
		StringBuffer s = new StringBuffer();
		Iterator<Object> iterator = aList.iterator();

		s.append('[');
		while (iterator.hasNext()) {
			if (first) {
				first = false;
			} else {
				s.append(',');
			}

			final Object value = iterator.next();
			if (value == null) {
				s.append("null");
			} else {
				s.append(CommonUtils.valueToString(value));
			}
		}
		s.append(']');
		return s.toString();
	}

	/**
	 * Every non-null element must be a UMSJSONObject, because the cast throws ClassCastException
	 * for anything else. Each object then renders itself through its own toSortedJSONString.
	 */
	public static String toSortedJSONString(final List aList) {

		if (aList == null) {
			return "null";
		}

		boolean first = true;
		StringBuffer s = new StringBuffer();
		Iterator<Object> iterator = aList.iterator();

		s.append('[');
		while (iterator.hasNext()) {
			if (first) {
				first = false;
			} else {
				s.append(',');
			}

			final Object value = iterator.next();
			if (value == null) {
				s.append("null");
			} else {
				s.append(((UMSJSONObject) value).toSortedJSONString());
			}
		}
		s.append(']');
		return s.toString();
	}

	public String toSortedJSONString() {
		return toSortedJSONString(this);
	}

	/**
	 * Streams the same layout as toJSONString straight to the Writer, with elements written by
	 * CommonUtils.writeValue, so no full string is built first.
	 */
	public static void writeJSONString(final List aList, final Writer out) throws IOException {

		if (aList == null) {
			out.write("null");
			return;
		}

		boolean first = true;
		Iterator<Object> iterator = aList.iterator();

		out.write('[');
		while (iterator.hasNext()) {
			if (first) {
				first = false;
			} else {
				out.write(',');
			}

			final Object value = iterator.next();
			if (value == null) {
				out.write("null");
			} else {
				CommonUtils.writeValue(value, out);
			}
		}
		out.write(']');
		return;
	}

	@Override
	public String toJSONString() {
		return toJSONString(this);
	}

	/**
	 * Returns JSON text, so string concatenation and logging show the serialized array.
	 */
	@Override
	public String toString() {
		return this.toJSONString();
	}

	@Override
	public void writeJSONString(Writer out) throws IOException {
		writeJSONString(this, out);
	}

	@Override
	public void add(int index, Object element) {
		super.add(index, element);
	}

	public static boolean isJSONArray(String jsonStr) {
		return JsonParserFactory.getInstance().isJsonArray(jsonStr);
	}

	/**
	 * Returns the same instance for a UMSJSONArray without copying, parses a String, and copies a
	 * List. Null and all other types throw RuntimeException.
	 */
	public static UMSJSONArray fromObject(Object arrayObject) {
		if (arrayObject instanceof UMSJSONArray) {
			return (UMSJSONArray) arrayObject;
		}
		if (arrayObject instanceof String) {
			return fromString((String) arrayObject);
		}
		if (arrayObject instanceof List<?>) {
			return new UMSJSONArray((List<?>) arrayObject);
		}
		throw new RuntimeException("unsupported object type");
	}

	/**
	 * A null, empty or whitespace-only string gives null rather than an exception; other input
	 * goes to the parser.
	 */
	public static UMSJSONArray fromString(String jsonStr) throws UMSJSONException {
		if (StringUtils.isBlank(jsonStr)) {
			return null;
		} else {
			return JsonParserFactory.getInstance().parseArray(jsonStr);
		}
	}
}
