/*
 * Stand-in for jCVS's com.ice.cvsc.CVSEntry (jCVS is served by no
 * registry): the root entry of a project, named by its repository. cvs
 * itself keeps the entries of a working copy in its CVS/Entries files.
 */
package com.ice.cvsc;

public class CVSEntry {
	private final String repository;

	CVSEntry(String repository) {
		this.repository = repository;
	}

	public String toString() {
		return repository;
	}
}
