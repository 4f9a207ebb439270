package jet.report.xls;

/**
 * Marks the classes that write the workbook file: BIFF records and the compound document
 * (header, directory, block chains) around them.
 */
public interface DataConstants
{
}
