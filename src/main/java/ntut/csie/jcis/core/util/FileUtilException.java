/*
 * Checked exception for file helper failures, such as a failed rename.
 */
package ntut.csie.jcis.core.util;

public class FileUtilException extends Exception {

	private static final long serialVersionUID = 1L;

	public FileUtilException(String aMessage) {
		super(aMessage);
	}
}
