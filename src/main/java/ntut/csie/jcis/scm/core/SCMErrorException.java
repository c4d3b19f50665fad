/*
 * Application exception thrown when a source-control operation fails, carrying a message, an
 * underlying cause, or both.
 */
package ntut.csie.jcis.scm.core;

import ntut.csie.jcis.core.exception.AppException;

public class SCMErrorException extends AppException {

	private static final long serialVersionUID = -6821670917343174268L;
	
	
	public SCMErrorException(String aMessage){
		super(aMessage);
	}
	
	
	public SCMErrorException(Throwable aCause){
		super(aCause);
	}
	
	
	public SCMErrorException(String aMessage, Throwable aCause){
		super(aMessage, aCause);
	}

}
