/*
 * Stand-in for jCVS's com.ice.cvsc.CVSUserInterface (jCVS is served by no
 * registry): where a request reports its progress.
 */
package com.ice.cvsc;

public interface CVSUserInterface {

	public void uiDisplayProgressMsg(String message);
}
