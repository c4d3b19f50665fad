/*
 * Checked exception that carries a message, a cause, or both, each passed straight to Exception's
 * constructors.
 */
package ntut.csie.jcis.core.exception;

public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppException(String aMessage) {
		super(aMessage);
	}

	public AppException(Throwable aCause) {
		super(aCause);
	}

	public AppException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}
}
