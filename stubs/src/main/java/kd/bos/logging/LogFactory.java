// Stand-in for the host platform's LogFactory: logs go to standard error, so that the start's output stays the result.
package kd.bos.logging;

public class LogFactory {

	public static Log getLog(Class<?> type) {
		return message -> System.err.println("INFO " + type.getName() + " - " + message);
	}
}
