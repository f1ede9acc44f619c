// Stand-in for the host platform's DynamicObject: one row of a query, its properties named case-insensitively.
package kd.bos.dataentity.entity;

import java.util.Map;
import java.util.TreeMap;

public class DynamicObject {

	private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public DynamicObject(Map<String, Object> values) {
		this.values.putAll(values);
	}

	public Object get(String name) {
		return values.get(name);
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : String.valueOf(value);
	}

	public long getLong(String name) {
		Object value = get(name);
		return value == null ? 0L : ((Number) value).longValue();
	}

	public boolean getBoolean(String name) {
		return Boolean.TRUE.equals(get(name));
	}
}
