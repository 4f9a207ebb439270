/*
 * Splits a system field across pages through a JDSFieldSplitter and keeps the part made for each
 * page, indexed from the page where splitting began. Each split call continues from the bottom
 * reached by the last call that was not fake.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSField;
import jet.datastream.DSSystemField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSSystemField extends DSSystemField implements SplittableDSField {
	JDSSystemField() {
		super();
	}

	JDSSystemField(DbValue value) {
		super(value);
	}

	JDSFieldSplitter splitter;

	@Override
	public void setSplitter(JDSFieldSplitter splitter) {
		this.splitter = splitter;
	}

	private int startPage = -1;
	private int lastPageEndY = -1;
	private Vector splitParts = null;

	@Override
	public int getEndYOfLastPage() {
		return lastPageEndY;
	}

	@Override
	public JRVisiableResult getSplittedComponentInPage(int pageNum) {
		// Falls back to the whole field before any split, or when no part was stored for that
		// page; e.g. startPage 3 with two parts serves pages 3 and 4.
		return startPage != -1 && pageNum - startPage < splitParts.size() ? (JRVisiableResult) splitParts
				.elementAt(pageNum - startPage) : this;
	}

	@Override
	public int split(int pageNum, int canUseHeight, boolean isFake)
			throws UserException {
		if (splitter == null)
			splitter = JDSFieldSplitter.create(this);

		int startY;
		DSField pagePart;

		// A fake first split leaves lastPageEndY at -1, so the next call starts again here with a
		// fresh part list.
		if (lastPageEndY == -1) {
			startY = 0;

			startPage = pageNum;
			splitParts = new Vector();
		} else
			startY = lastPageEndY;

		pagePart = splitter.split(startY, canUseHeight, isFake);
		int newEndY = startY + pagePart.getHeight();

		if (!isFake)
			lastPageEndY = newEndY;

		// A part already stored for this page, such as one from a fake pass, is replaced rather
		// than appended.
		if (splitParts.size() == pageNum - startPage + 1)
			splitParts.setElementAt(pagePart, pageNum - startPage);
		else
			splitParts.addElement(pagePart);

		return newEndY;
	}

	@Override
	public Object clone() {
		return dup(new JDSSystemField());
	}

	public JDSSystemField dup(JDSSystemField obj) {
		super.dup(obj);

		obj.splitter = this.splitter;
		obj.startPage = this.startPage;
		obj.lastPageEndY = this.lastPageEndY;
		obj.splitParts = this.splitParts == null ? null : (Vector) splitParts
				.clone();

		return obj;
	}
}
