/*
 * Stand-in for jCVS's tutorial class com.ice.tutorial.CVSTestUI (jCVS is
 * served by no registry): prints a request's progress to System.err.
 */
package com.ice.tutorial;

import com.ice.cvsc.CVSUserInterface;

public class CVSTestUI implements CVSUserInterface {

	public void uiDisplayProgressMsg(String message) {
		System.err.println(message);
	}
}
