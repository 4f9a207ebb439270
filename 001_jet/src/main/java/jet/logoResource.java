/*
 * Holds the product and maker names as constants for titles and messages to read.
 */
package jet;

/**
 * The names the product shows for itself and its maker in titles and messages. Neutral names
 * stand here, like the vendor.example addresses elsewhere in the code.
 */
public class logoResource
{
   public static final String ProductName = "Report";
   public static final String CompanyName = "Vendor";
}
