/*
 * A workspace: its folder, and its projects looked up by name.
 */
package ntut.csie.jcis.resource.core;

import java.io.File;

public interface IWorkspaceRoot {

	public File getFullPath();

	public IProject getProject(String aName);
}
