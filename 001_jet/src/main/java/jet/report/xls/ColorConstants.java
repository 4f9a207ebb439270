package jet.report.xls;

/**
 * Marks the classes that keep the workbook's colors (the palette).
 */
interface ColorConstants
{
}
