package jet.export.util;

/**
 * Common supertype of the constants of the exporters (the PDF constants extend it).
 */
public interface ExportConstants {
}
