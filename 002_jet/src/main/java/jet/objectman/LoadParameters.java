/*
 * Holds the string keys for load parameters; the fields are static but not final, so any code can
 * reassign them.
 */
package jet.objectman;

public final class LoadParameters
{
	public static String FILENAME = "fileName";

	public static String PRSDLOADER = "prsdLoader";

	public static String INDEX = "index";

	public static String DATASETNAME = "datasetName";

	public static String RPTNAME = "rptName";

	public static String VIEWNAME = "viewName";

	public static String PERMISSION = "permission";

	public static String PARENTINDEX = "pindex";
	
	public static String INSTANCENAME = "instanceName";

}
