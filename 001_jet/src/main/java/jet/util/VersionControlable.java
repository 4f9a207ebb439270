/*
 * Lists packed version numbers for two file formats, with major in the high 16 bits as read by
 * VersionTools, and the accessors for versioned objects.
 */
package jet.util;

public interface VersionControlable {
	int PJF_V9_0_SP1_VER_NO		= 262416; 
	int PJF_V9_0_VER_NO			= 262400; 
	int PJF_V8_2_UP1_NO			= 262177; 
	int PJF_V8_2_VER_NO			= 262176; 
	int PJF_V8_1_VER_NO			= 262160;
	int PJF_V8_VER_NO			= 262145; 
	/**
	 * PJF_VER_NO and RSD_VER_NO alias the SP1 entries.
	 */
	int PJF_VER_NO 				= PJF_V9_0_SP1_VER_NO; 
	int PJF_V7_VER_NO			= 131102;

	int RSD_V9_0_SP1_VER_NO		= 131600;
	int RSD_V9_VERSION_NO 		= 131585;	
	int RSD_V8_2_VER_NO			= 131329;
	int RSD_V8_VER_NO			= 131073;
	int RSD_V730_VER_NO			= 65549;
	int RSD_VER_NO        		= RSD_V9_0_SP1_VER_NO; 
	
	public int getMajorVersion();
	public int getMinorVersion();
	void setVersion(int version);
	int getVersion();
}
