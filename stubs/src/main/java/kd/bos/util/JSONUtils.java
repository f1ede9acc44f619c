// Stand-in for the host platform's JSONUtils: hands on to jackson-databind.
package kd.bos.util;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONUtils {

	private static final ObjectMapper mapper = new ObjectMapper();

	public static String toString(Object value) throws IOException {
		return mapper.writeValueAsString(value);
	}

	public static <T> T cast(String json, Class<T> type) throws IOException {
		return mapper.readValue(json, type);
	}
}
