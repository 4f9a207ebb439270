/*
 * Serializable options for Excel output: word-wrap mode, shape export, page header and footer,
 * gridlines and two layout flags that the setters keep from being true together.
 */
package jet.bean;

import java.io.Serializable;

public class ExcelParameter implements Serializable {

	public static final int KEEPORIGIN = 0;

	public static final int NOWORDWRAP = 1;

	public static final int WORDWRAPALL = 2;

	/**
	 * EXPORTSHAPE is a bit tested by setParam, not a value stored as is.
	 */
	public static final int EXPORTSHAPE = 1;

	public static final int NOEXPORTSHAPE = 0;

	public final static String EXP = ".xls";

	private int _wordWrapType = KEEPORIGIN;

	private boolean _isNewExcelLayout;

	private boolean _exportShape;

	private boolean _isBiff8;

	private String footer;

	private String header;

	private boolean isPrintGridlines;

	public void setPrintPageHeaderAndFooter(String header, String footer) {
		this.header = header;
		this.footer = footer;
	}

	public String getPrintPageHeader() {
		return header;
	}

	public String getPrintPageFooter() {
		return footer;
	}

	public void setPrintGridlinesAble(boolean isPrintGridlines) {
		this.isPrintGridlines = isPrintGridlines;
	}

	public boolean isPrintGridlines() {
		return isPrintGridlines;
	}

	public void setWordWrapType(int wordWrapType) {
		_wordWrapType = wordWrapType;
	}

	/**
	 * Only the low bit counts: param 3 gives 3&1=1 and turns shape export on, param 2 gives 0 and
	 * turns it off.
	 */
	public void setParam(int param) {
		_exportShape = (param & EXPORTSHAPE) == EXPORTSHAPE;
	}

	/**
	 * The argument is ignored, and isShareLabel always returns true.
	 */
	public void setShareLable(boolean value) {
	}

	/**
	 * Setting true clears the biff8 flag, setting false leaves it alone; setBiff8 mirrors this, so
	 * the last true setter wins.
	 */
	public void setNewExcelLayout(boolean isNewExcelLayout) {
		_isNewExcelLayout = isNewExcelLayout;
		if (isNewExcelLayout()) {
			_isBiff8 = false;
		}
	}

	public int getWordWrapType() {
		return _wordWrapType;
	}

	public boolean isExportShape() {
		return _exportShape;
	}

	public boolean isShareLabel() {
		return true;
	}

	public boolean isNewExcelLayout() {
		return _isNewExcelLayout;
	}

	public boolean isBiff8() {
		return _isBiff8;
	}

	public void setBiff8(boolean isBiff8) {
		_isBiff8 = isBiff8;
		if (isBiff8()) {
			_isNewExcelLayout = false;
		}
	}
	/**
	 * Copies every field into a new instance; header and footer strings are shared, which is fine
	 * as strings are immutable.
	 */
	public ExcelParameter copy() {
		ExcelParameter p = new ExcelParameter();
		p._wordWrapType = this._wordWrapType;
		p._isNewExcelLayout = this._isNewExcelLayout;
		p._exportShape = this._exportShape;
		p._isBiff8 = this._isBiff8;
		p.footer = this.footer;
		p.header = this.header;
		p.isPrintGridlines = this.isPrintGridlines;
		return p;
	}
}
