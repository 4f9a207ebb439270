/*
 * Exception for a universe file that cannot be used, tagged with a file name and an error kind.
 * Two of the constructors also record either version strings or version numbers. getMessage
 * chooses a resource key from the kind each time it is called.
 */
package jet.universe.exception;

import jet.JResource;

public
class UniverseFileException extends Exception
{
    public final static int FORMAT_ERR = 1;
    public final static int VERSION_MISMATCH = 2;
	public final static int VERSION_NUM_MISMATCH = 3;
    private String fileName;
    protected int iType;
    protected String strCatalogVersion;
    protected String strApplicationVersion;
    protected int iCatalogVersionNumber;
    protected int iApplicationVersionNumber;

    public
    UniverseFileException(
        String fileName,
        int iType,
        String strCatalogVersion,
        String strApplicationVersion) {

        // Delegates to the two-argument constructor first, then records the catalog and
        // application version strings.
        this(fileName, iType);
        this.strCatalogVersion = strCatalogVersion;
        this.strApplicationVersion = strApplicationVersion;
    }

	/**
	 * Version-number form. These numbers reach the message only for VERSION_NUM_MISMATCH, and they
	 * stay 0 when another constructor is used.
	 */
	public
	UniverseFileException (
        String fileName,
        int iType,
        int iCatalogVersionNumber,
        int iApplicationVersionNumber)
	{
		this(fileName, iType);
		this.iCatalogVersionNumber = iCatalogVersionNumber;
		this.iApplicationVersionNumber = iApplicationVersionNumber;
	}

    public UniverseFileException(String fileName, int iType)
    {
        this.iType = iType;
        this.fileName = fileName;
    }

    /**
     * An unknown kind gives an empty message.
     */
    public String getMessage()
    {
        String strMessage = "";
        switch (iType)
        {
            case FORMAT_ERR:
                strMessage = JResource.getMessage("CAT_FILE_EXCP_1", fileName);
                break;
            case VERSION_MISMATCH:
                strMessage = JResource.getMessage("CAT_FILE_EXCP_2", fileName);
                break;
			case VERSION_NUM_MISMATCH:
				// Both numbers are turned into strings and placed after the file name. For
				// example, catalog 5 and application 6 give the arguments fileName, "5", "6".
				strMessage = JResource.getMessage(
                    "CAT_FILE_EXCP_3",
                    new Object[] {
                        fileName,
                        String.valueOf(iCatalogVersionNumber),
                        String.valueOf(iApplicationVersionNumber)
                    });
				break;
            default :
                break;
        }

        return strMessage;
    }

}
