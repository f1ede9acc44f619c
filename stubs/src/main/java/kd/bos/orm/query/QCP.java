// Stand-in for the host platform's QCP: the compare operators that the project uses.
package kd.bos.orm.query;

public class QCP {

	public static final String equals = "=";
}
