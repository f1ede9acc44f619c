// Stand-in for the host platform's ErrorCode: the message pattern of an error.
package kd.bos.exception;

public class ErrorCode {

	private final String message;

	public ErrorCode(String message) {
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}
}
