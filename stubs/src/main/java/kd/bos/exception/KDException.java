// Stand-in for the host platform's KDException: the message is the error code's pattern filled with the arguments.
package kd.bos.exception;

public class KDException extends RuntimeException {

	public KDException(ErrorCode errorCode, Object... args) {
		super(String.format(errorCode.getMessage(), args));
	}
}
