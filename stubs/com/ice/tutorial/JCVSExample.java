/*
 * Stand-in for jCVS's tutorial class com.ice.tutorial.JCVSExample (jCVS is
 * served by no registry): the helper that the project's CVS commands
 * inherit. cvs itself reads the working copy's own CVS/Entries.
 */
package com.ice.tutorial;

import com.ice.cvsc.CVSEntry;
import com.ice.cvsc.CVSEntryVector;

public class JCVSExample {

	public void addProjectEntries(CVSEntryVector entries, CVSEntry entry) {
		entries.add(entry);
	}
}
