/*
 * Packs a major and minor version into one int: major << 16, minor in the low 16 bits.
 */
package jet.util;

public class VersionTools {
	public static final int getMajorVersion(int versionNo){
		return versionNo >> 16;
	}
	public static final int getMinorVersion(int versionNo){
		return versionNo & 0xFFFF; // 65535
	}
	public static final int createVersion(int major, int minor){
		// Example: createVersion(2, 5) = 131077.
		return (major << 16) | (minor & 0xFFFF); 
	}


}
