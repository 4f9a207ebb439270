/*
 * An immutable value built once per recipient of a bursting run and read only through getters.
 * Nothing is checked, so any field, not only the user, may be null.
 */
package jet.server.schedule.jrtasks;

import jet.server.schedule.JRResultFiles;

/**
 * Where one recipient's version of a bursting result goes: the user it belongs to (null for a
 * public version), the version path, the folder and file prefix it is exported with, its result
 * files and the name it gets when the path is a folder.
 */
public class BurstingVersionInfo {
	private final String user;
	private final String resultPath;
	private final String dir;
	private final String prefix;
	private final JRResultFiles resultFiles;
	private final String defaultResultName;

	/**
	 * The arguments are kept as passed. resultFiles is held by reference, so later changes to that
	 * object show through getResultFiles.
	 */
	public BurstingVersionInfo(String user, String resultPath, String dir, String prefix, JRResultFiles resultFiles,
			String defaultResultName) {
		this.user = user;
		this.resultPath = resultPath;
		this.dir = dir;
		this.prefix = prefix;
		this.resultFiles = resultFiles;
		this.defaultResultName = defaultResultName;
	}

	/** The owner of a private version, or null for a public one. */
	public String getUser() {
		return user;
	}

	/** The version path; one ending in "/" is a folder. */
	public String getResultPath() {
		return resultPath;
	}

	/** The folder the outputs are exported to. */
	public String getDir() {
		return dir;
	}

	/** The prefix of the exported files. */
	public String getPrefix() {
		return prefix;
	}

	public JRResultFiles getResultFiles() {
		return resultFiles;
	}

	/** The result's name inside a folder path. */
	public String getDefaultResultName() {
		return defaultResultName;
	}
}
