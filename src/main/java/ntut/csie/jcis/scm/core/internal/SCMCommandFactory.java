/*
 * Picks the checkout command for a server type: SVN gets an SVN checkout, and CVS or any
 * unrecognized type gets a CVS checkout.
 */
package ntut.csie.jcis.scm.core.internal;

import ntut.csie.jcis.scm.core.ISCMCommand;
import ntut.csie.jcis.scm.core.ISCMProperty;

public class SCMCommandFactory {
	
	
	public static ISCMCommand createCheckoutCommand(ISCMProperty theProperty){
		ISCMCommand theVCS = null;
		if( theProperty.isSVN() ){
			theVCS = new SvnCheckout();
		} else if ( theProperty.isCVS() ){
			theVCS = new CvsCheckout();
		} else {
			theVCS = new CvsCheckout();
		}
		return theVCS;
	}
}
