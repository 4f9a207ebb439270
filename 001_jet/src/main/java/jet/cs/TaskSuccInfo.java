/*
 * Tracks, for each of 27 numbered output formats or delivery targets, whether a task produced it
 * and whether that succeeded, and packs this into two longs. Two boolean arrays indexed by code
 * minus one hold the live state. writeToBit copies them into bits and readFromBit copies them
 * back, using bit i-1 of bits[0] for existence and bit i-1 of bits[1] for success. The two-long
 * constructor unpacks at once and getSuccInfo packs before returning, so setSucc changes reach the
 * longs only through getSuccInfo or writeToBit.
 */
package jet.cs;

/**
 * record the success information
 */
public class TaskSuccInfo
{
	/**
	 * Number of format codes; codes run from 1 to LENGTH, and each array here has one slot per
	 * code.
	 */
	public static final int LENGTH = 27;	
	
	public static final int VERSION_RST_FORMAT = 1;
	public static final int VERSION_HTML_FORMAT = 2;
	public static final int VERSION_PDF_FORMAT = 3;
	public static final int VERSION_TEXT_FORMAT = 4;
	public static final int VERSION_PS_FORMAT = 5;
	public static final int VERSION_EXCEL_FORMAT = 6;
	public static final int VERSION_XML_FORMAT = 7;
	public static final int VERSION_RTF_FORMAT = 8;
	
	public static final int DISK_RST_FORMAT = 9;
	public static final int DISK_HTML_FORMAT = 10;
	public static final int DISK_PDF_FORMAT = 11;
	public static final int DISK_TEXT_FORMAT = 12;	
	public static final int DISK_PS_FORMAT = 13;
	public static final int DISK_EXCEL_FORMAT = 14;	
	public static final int DISK_XML_FORMAT = 15;
	public static final int DISK_RTF_FORMAT = 16;
	
	public static final int MAIL_FORMAT = 17;
	public static final int PRINTER_FORMAT = 18;
	
	public static final int VERSION_TIFF_FORMAT = 19;
	public static final int DISK_TIFF_FORMAT = 20;
	
	public static final int VERSION_SVG_FORMAT = 21;
	public static final int DISK_SVG_FORMAT = 22;
	
	public static final int FAX_FORMAT = 23;
	public static final int VERSION_RSD_FORMAT = 24;
	public static final int DISK_RSD_FORMAT = 25;
	public static final int FTP_FORMAT = 26;
	public static final int BURSTING_TASK = 27;

    /**
     * The codes toVersionFailed checks.
     */
    public static final int[] versionFormats = {
    	VERSION_RST_FORMAT,
    	VERSION_HTML_FORMAT,
    	VERSION_PDF_FORMAT,
    	VERSION_TEXT_FORMAT,
    	VERSION_PS_FORMAT,
    	VERSION_EXCEL_FORMAT,
    	VERSION_XML_FORMAT,
    	VERSION_RTF_FORMAT,
    	VERSION_TIFF_FORMAT,
    	VERSION_SVG_FORMAT,
    	VERSION_RSD_FORMAT,
    	FTP_FORMAT
	};
       	                                                              
    /**
     * Labels used by toString, in code order: entry fmt-1 names code fmt.
     */
    public static final String[] formats = {
    	"Version rst",
    	"Version html",
    	"Version pdf",
    	"Version text",
    	"Version ps",
    	"Version excel",
    	"Version xml",
    	"Version rtf",
    	
    	"Disk rst",
    	"Disk html",
    	"Disk Pdf",
    	"Disk text",	
    	"Disk ps",
    	"Disk excel",	
    	"Disk xml",
    	"Disk rtf",
    	"Mail",
    	"Printer",
    	
    	"Version tiff",
    	"Disk tiff",
    	
    	"Version svg",
    	"Disk svg",
    	"Fax",
    	"Version rsd",
    	"Disk rsd",
    	"FTP",
    	"Bursting task",
    };
	/**
	 * bits[0] holds existence flags and bits[1] success flags, one bit per code.
	 */
	private long[] bits = new long[2];
	private boolean[] exists = new boolean[LENGTH]; // if exists
	private boolean[] succeeded = new boolean[LENGTH];
	
	public TaskSuccInfo() {
	}
	
	public TaskSuccInfo(long succInfo0, long succInfo1) {
		this.bits[0] = succInfo0;
		this.bits[1] = succInfo1;
		readFromBit();
	}
	
	/**
	 * get the bits info, two longs
	 */
	public long[] getSuccInfo() {
		writeToBit();	
		return bits;
	}
	
	/**
	 * Marks a format as present and records its outcome; codes outside 1 to LENGTH throw
	 * IllegalArgumentException, as they do in hasFormat and isSucc.
	 */
	public void setSucc(int format, boolean succ) {
		if (format < 1 || format > LENGTH) {
			throw new IllegalArgumentException("Error format " + format);
		}
		
		exists[format-1] = true;
		succeeded[format-1] = succ;
	}
	
	public boolean hasFormat(int format) {
		if (format < 1 || format > LENGTH) {
			throw new IllegalArgumentException("Error format " + format);
		}
		
		return exists[format-1];
	}
	public boolean isSucc(int format) {
		if (format < 1 || format > LENGTH) {
			throw new IllegalArgumentException("Error format " + format);
		}
				
		return succeeded[format-1];		
	}
	/**
	 * write the boolean info to bits
	 */
	public void writeToBit() {
		// Every bit from 0 to 26 is rewritten, so a format whose flag is false is cleared rather
		// than kept from an earlier value.
		for (int i = 1; i <= LENGTH; i++) {
			bits[0] = setBit(bits[0], i, exists[i-1]); // write the exists info
			bits[1] = setBit(bits[1], i, succeeded[i-1]);// write the succ info
		}		
	}
	
	/**
	 * read the bit info to the 27 boolean variables
	 */	
	
	public void readFromBit() {
		for (int i = 1; i <= LENGTH; i++) {
			exists[i-1] = readBit(bits[0], i);
			succeeded[i-1] = readBit(bits[1], i);
		}		
	}

	/**
	 * @param params the bits
	 * @param paramPos	the postion of the bits
	 */
	private long setBit(long params, int paramPos, boolean paramValue)
	{		
		// Code i maps to bit i-1: e.g. code 3 gives the mask 1<<2 = 4.
		paramPos--;

		if (paramValue)
		{			
			// The mask is an int widened to long; at the largest position, 26, it is still
			// positive, so the upper 32 bits stay untouched.
			return params | (1<<paramPos);		
		}
		else
		{	
			// ~mask is a negative int that sign-extends to ones in the upper 32 bits, so the AND
			// clears only the chosen bit.
			return params & ~(1<<paramPos);
		}
	}
	
	/**
	 * read the bit in which position, the result is true or false
	 */
	private boolean readBit(long params, int paramPos)
	{		
		paramPos--;
		if (( params & (1<<paramPos)) == 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * check if exits version failed
	 */
    public boolean toVersionFailed() {
        // True as soon as one listed code exists and did not succeed; formats never set do not
        // count.
        boolean indicator = false;
        for (int i = 0; i < versionFormats.length; i++) {
            if (hasFormat(versionFormats[i]) && (!isSucc(versionFormats[i]))) {
                indicator = true;
                break;
            }
        }

        return indicator;
    }
    
    
	@Override
	public String toString() {
	    StringBuffer sb = new StringBuffer("TaskSuccInfo[");
	    for (int i = 1; i <= LENGTH; i++) {
	        sb.append(formats(i));
	        if (i < LENGTH) {
	            sb.append(",");	            
	        }
	    }
	    
        sb.append("]");
        
        return sb.toString();
    }
    
    /**
     * Describes one code, e.g. code 17 as "format(Mail) Exist=... succ=...".
     */
    private String formats(int fmt) {
        return "format(" + formats[fmt-1] + ") Exist=" + hasFormat(fmt) + " succ=" + isSucc(fmt);
    }
}
