/*
 * A workspace project: its name, description, folder and a metadata folder asked for by name.
 */
package ntut.csie.jcis.resource.core;

import java.io.File;

import ntut.csie.jcis.project.core.IProjectDescription;

public interface IProject {

	public IProjectDescription getProjectDesc();

	public String getName();

	/** 專案資料夾 */
	public File getFullPath();

	/** 專案的 metadata 資料夾 */
	public File getConfigPath(String aName);
}
