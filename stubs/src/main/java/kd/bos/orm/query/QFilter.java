// Stand-in for the host platform's QFilter: "=" compares String.valueOf of both sides, "is null" matches an
// absent or null value, and or adds an alternative to this filter.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class QFilter {

	private final String property;
	private final String cp;
	private final Object value;
	private final List<QFilter> alternatives = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public QFilter or(QFilter filter) {
		alternatives.add(filter);
		return this;
	}

	/**
	 * Used by the QueryServiceHelper stand-in: row gives the value of a field path.
	 */
	public boolean matches(Function<String, Object> row) {
		Object actual = row.apply(property);
		boolean matched = "is null".equals(cp) ? actual == null : String.valueOf(actual).equals(String.valueOf(value));
		return matched || alternatives.stream().anyMatch(filter -> filter.matches(row));
	}
}
