package jet;

import java.util.Date;

/**
 * This class holds information about the current build.
 */
public class BuildEnv {
    public static String internalBuildLable = "B200908101727";
    // release date stored as ms since midnight UTC 01/01/1970
    public final static Date releaseDate=new Date(Long.valueOf("1249896456406").longValue());
    public static final int    BuildNumber    =  900;
    public static final int update = 2;
    public static final int servicepack = 1;
    public static final int major = 9;
    public static final int minor = 0;
    public static final int dot3 = 0;
}
