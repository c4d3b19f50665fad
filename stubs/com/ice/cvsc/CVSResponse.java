/*
 * Stand-in for jCVS's com.ice.cvsc.CVSResponse (jCVS is served by no
 * registry): the outcome of one cvs run, its status and its output.
 */
package com.ice.cvsc;

public class CVSResponse {
	public static final int OK = 0;
	public static final int ERROR = 1;

	int status = ERROR;
	String displayResults = "";

	public int getStatus() {
		return status;
	}

	public String getDisplayResults() {
		return displayResults;
	}
}
