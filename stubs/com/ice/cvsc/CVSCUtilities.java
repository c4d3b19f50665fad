/*
 * Stand-in for jCVS's com.ice.cvsc.CVSCUtilities (jCVS is served by no
 * registry): only the path helper that the project calls.
 */
package com.ice.cvsc;

import java.io.File;

public class CVSCUtilities {

	public static String stripFinalSeparator(String path) {
		while (path.length() > 1
				&& (path.endsWith("/") || path.endsWith(File.separator))) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}
}
