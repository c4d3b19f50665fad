/*
 * Stand-in for jCVS's com.ice.cvsc.CVSEntryVector (jCVS is served by no
 * registry): the entries a request names.
 */
package com.ice.cvsc;

import java.util.Vector;

public class CVSEntryVector extends Vector<CVSEntry> {

	private static final long serialVersionUID = 1L;
}
