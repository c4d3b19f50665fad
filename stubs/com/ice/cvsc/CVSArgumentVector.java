/*
 * Stand-in for jCVS's com.ice.cvsc.CVSArgumentVector (jCVS is served by no
 * registry): the arguments that follow the cvs command.
 */
package com.ice.cvsc;

import java.util.Vector;

public class CVSArgumentVector extends Vector<String> {

	private static final long serialVersionUID = 1L;

	public static CVSArgumentVector parseArgumentString(String argumentStr) {
		CVSArgumentVector arguments = new CVSArgumentVector();
		for (String argument : argumentStr.trim().split("\\s+")) {
			if (argument.length() > 0) {
				arguments.appendArgument(argument);
			}
		}
		return arguments;
	}

	public void appendArgument(String argument) {
		add(argument);
	}
}
