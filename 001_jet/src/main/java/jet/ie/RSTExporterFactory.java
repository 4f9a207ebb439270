/*
 * Builds an RSTExporter from a type code: WHOLE_MODEL gives RSTSaveControler, SEGMENT_MODEL gives
 * RSTBlockSaveController, and any other code throws VersionException. The two overloads differ
 * only in whether a file name is passed on.
 */
package jet.ie;

public class RSTExporterFactory {

	public static final int WHOLE_MODEL = 0;
	
	public static final int SEGMENT_MODEL = 1;
	
	public static RSTExporter createRSTExporter(int type, String fileName)throws VersionException{
		if(type==WHOLE_MODEL){
			return new RSTSaveControler(fileName);
		}else if(type == SEGMENT_MODEL){
			return new RSTBlockSaveController(fileName);
		}else{
			throw new VersionException();
		}
	}
	
	
	public static RSTExporter createRSTExporter(int type)throws VersionException{
		if(type==WHOLE_MODEL){
			return new RSTSaveControler();
		}else if(type == SEGMENT_MODEL){
			return new RSTBlockSaveController();
		}else{
			throw new VersionException();
		}
	}
}
