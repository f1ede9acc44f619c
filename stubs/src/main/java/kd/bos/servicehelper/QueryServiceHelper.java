// Stand-in for the host platform's QueryServiceHelper: the host's database is one JSON file (system property
// stubs.data, default stubs/data.json), an object of entity name -> array of rows.
package kd.bos.servicehelper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

	private static Map<String, List<Map<String, Object>>> store;

	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
		return query(entityName, selectFields, filters, null);
	}

	/**
	 * selectFields: comma-separated "path [alias]"; a path a.b walks nested objects. All filters must match.
	 * orderBy sorts ascending by one field.
	 */
	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : load().getOrDefault(entityName, new ArrayList<>())) {
			if (Arrays.stream(filters).allMatch(filter -> filter.matches(path -> valueOf(row, path)))) {
				rows.add(row);
			}
		}
		if (orderBy != null) {
			// Compares String.valueOf of the one field, so numbers sort as text (10 before 9) and
			// a missing field sorts as "null", unlike a database's ORDER BY.
			rows.sort(Comparator.comparing(row -> String.valueOf(valueOf(row, orderBy))));
		}
		DynamicObjectCollection result = new DynamicObjectCollection();
		for (Map<String, Object> row : rows) {
			Map<String, Object> values = new LinkedHashMap<>();
			for (String field : selectFields.split(",")) {
				String[] pathAlias = field.trim().split("\\s+");
				values.put(pathAlias[pathAlias.length - 1], valueOf(row, pathAlias[0]));
			}
			result.add(new DynamicObject(values));
		}
		return result;
	}

	public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
		DynamicObjectCollection rows = query(entityName, selectFields, filters);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static Object valueOf(Object row, String path) {
		for (String name : path.split("\\.")) {
			Object field = null;
			if (row instanceof Map) {
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) row).entrySet()) {
					if (name.equalsIgnoreCase((String) entry.getKey())) {
						field = entry.getValue();
					}
				}
			}
			row = field;
		}
		return row;
	}

	/**
	 * Reads the JSON file on the first query only and keeps it for the whole process, so later
	 * edits to the file are not seen; the host platform's helper queries its database instead.
	 */
	private static synchronized Map<String, List<Map<String, Object>>> load() {
		if (store == null) {
			try {
				store = new ObjectMapper().enable(DeserializationFeature.USE_LONG_FOR_INTS)
						.enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
						.readValue(new File(System.getProperty("stubs.data", "stubs/data.json")), new TypeReference<Map<String, List<Map<String, Object>>>>() {});
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return store;
	}
}
