package jet.server.api;

import java.io.Serializable;
import java.util.Vector;

/**
 * Serializable. Each output format has a has/get pair, and most also have an isViewed flag. Ast,
 * Tiff and Svg have none.
 */
public interface ResultFiles extends Serializable
{
	public boolean hasRstFile();

	public String getRstFileName();

	public boolean hasHtmlFile();

	public String getHtmlFileName();

	public boolean hasPdfFile();

	public String getPdfFileName();

	public boolean hasExcelFile();

	public String getExcelFileName();

	public boolean hasXmlFile();

	public String getXmlFileName();

	public boolean hasPostScriptFile();

	public String getPostScriptFileName();

	public boolean hasTextFile();

	public String getTextFileName();

	public boolean hasRtfFile();

	public String getRtfFileName();
	
	public boolean hasAstFile();

	public String getAstFileName();
	
	public boolean hasTiffFile();

	public String getTiffFileName();
	
	public boolean hasSvgFile();
	
	public String getSvgFileName();

	public boolean hasRsdFile();
	
	public String getRsdFileName();
	
	/**
	 * Collects the result file names in one Vector.
	 */
	public Vector getResultFileNames();
	
	public boolean isAnalysisResult();
	
	public int getAnalysisReportAmount();
	
	public String getReportName();
	
	public String getReportDisplayName();

	public boolean isViewedRstFile(  );
	public boolean isViewedHtmlFile(  );
	public boolean isViewedPdfFile(  );
	public boolean isViewedExcelFile(  );
	public boolean isViewedXmlFile(  );
	public boolean isViewedPostScriptFile(  );
	public boolean isViewedTextFile(  );
	public boolean isViewedRtfFile(  );
	public boolean isViewedRsdFile(  );
	
	/**
	 * These flags cover HTML and RSD results only.
	 */
	public boolean isPLSHtmlFile( );
	public boolean isPLSRsdFile( );
	public boolean isSecurityConstraintHtmlFile( );
	public boolean isSecurityConstraintRsdFile( );
}
