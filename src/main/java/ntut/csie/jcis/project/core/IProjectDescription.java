/*
 * Gives a project's name and its repository settings as ICVS.
 */
package ntut.csie.jcis.project.core;

public interface IProjectDescription {

	public ICVS getCVS();

	public String getName();
}
