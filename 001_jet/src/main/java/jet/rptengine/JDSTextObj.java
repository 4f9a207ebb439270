/*
 * Splits a text object into one fragment per page. Whole lines of fields are placed while their
 * bottoms stay above the page limit, and embedded pictures are placed, pushed to a later page or
 * split themselves. Each fragment is a new JDSTextObj, stored by its page's offset from the first
 * split page. lineIndex and carryLine track progress across calls, and a fake call measures height
 * without adding fields or advancing lastEndY.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;

public class JDSTextObj extends DSTextObj implements SplittableDSComponent {
	/**
	 * Picture children collected by add; a real split removes a picture from here once a fragment
	 * has placed it whole.
	 */
	Vector pictures = null;

	@Override
	public void add(JRObjectResult result) {
		super.add(result);

		if (result instanceof JDSPicture) {
			if (pictures == null)
				pictures = new Vector();
			pictures.addElement(result);
		}
	}

	private int startPage = -1;
	private int lastEndY = -1;
	private Vector splitParts = null;

	@Override
	public int getEndYOfLastPage() {
		return lastEndY;
	}

	@Override
	public JRVisiableResult getSplittedComponentInPage(int pageNum) {
		// Once splitting has begun, pageNum must fall within the pages already split.
		return startPage == -1 ? this : (JRVisiableResult) splitParts
				.elementAt(pageNum - startPage);
	}

	@Override
	public int split(int pageNum, int canUseHeight, boolean isFake)
			throws UserException {
		DSTextObj frag = new JDSTextObj();
		frag.setTemplate(getTemplate());
		frag.setTemplateIndex((short) ((JRObjectTemplate) getTemplate())
				.getTemplateIndex());
		frag.setStartLine(carryLine);

		int startY;

		if (lastEndY == -1) {
			startY = 0;
			frag.setY(this.getY());

			startPage = pageNum;
			splitParts = new Vector();
		} else
			startY = lastEndY;

		frag.setStartYPos(startY);

		Vector lines = this.getLines();
		int newEndY;

		// The object breaks inside this page only when the part below startY exceeds the space
		// left; otherwise the else branch places everything that remains.
		if (getHeight() - startY > canUseHeight) {
			int endY = startY + canUseHeight;

			while (lineIndex < lines.size()) {
				boolean oneLine = true;
				Vector line = (Vector) lines.elementAt(lineIndex);
				int minY = -1;
				int maxTop = 0;

				for (int i = 0; i < line.size(); i++) {
					Rectangle bounds = ((DSField) line.elementAt(i))
							.getUnitBounds();
					minY = minY == -1 ? bounds.y : Math.min(minY, bounds.y);
					maxTop = Math.max(maxTop, bounds.y + bounds.height);

					// A line fits only if every field bottom is strictly above endY.
					oneLine &= maxTop < endY;
				}

				if (oneLine) {
					startY = maxTop;

					if (!isFake) {
						for (int i = 0; i < line.size(); i++) {
							frag.add((DSField) line.elementAt(i));
						}
					}

					lineIndex++;
				} else {
					// Ends the fragment at the top of the first line that does not fit; e.g. endY
					// 500 and a field at y 480 with height 30 give endY 480.
					endY = Math.min(minY, endY);
					break;
				}
			}

			if (pictures != null && pictures.size() > 0) {
				// Iterates a copy because placed pictures are removed from pictures during the
				// loop.
				Vector clonePictures = (Vector) pictures.clone();
				for (int i = 0; i < clonePictures.size(); i++) {
					JDSPicture pic = (JDSPicture) clonePictures.elementAt(i);

					boolean splitted = pic.getEndYOfLastPage() != -1;
					Rectangle bounds = pic.getUnitBounds();

					if (bounds.y + bounds.height < endY) { // bottom not exceeded
						if (!isFake) {
							pictures.removeElement(pic);
							if (splitted)
								pic.split(pageNum, endY - (splitted ? startY : bounds.y), isFake);
							frag.add(pic.getSplittedComponentInPage(pageNum));
						}
					} else if (bounds.y != frag.getStartYPos() && !splitted) {
						endY = bounds.y;
					} else {
						if (!isFake) {
							pic.split(pageNum, endY - startY
									- (splitted ? 0 : bounds.y), isFake);
							frag.add(pic.getSplittedComponentInPage(pageNum));
						}
					}
				}
			}

			newEndY = endY;
			frag.setFinish(false);
			frag.setHeight(newEndY - frag.getStartYPos());
		} else {
			if (!isFake) {
				while (lineIndex < lines.size()) {
					Vector line = (Vector) lines.elementAt(lineIndex);
					for (int i = 0; i < line.size(); i++) {
						frag.add((DSField) line.elementAt(i));
					}

					lineIndex++;
				}

				if (pictures != null && pictures.size() > 0) {
					for (int i = 0; i < pictures.size(); i++) {
						JDSPicture pic = (JDSPicture) pictures.elementAt(i);
						if (pic.getEndYOfLastPage() != -1) {
							pic.split(pageNum, this.getHeight() - startY, isFake);
							frag.add(pic.getSplittedComponentInPage(pageNum));
						} else
							frag.add((DSPicture) pic);
					}
				}
			}

			frag.setFinish(true);
			frag.setHeight(this.getHeight() - startY);
			newEndY = this.getHeight();
		}

		if (!isFake) {
			if (frag.getLines().size() == 0) {
				// A fragment with no lines, as after fake passes that advanced lineIndex, receives
				// the lines from carryLine up to lineIndex instead.
				while (carryLine < lineIndex) {
					Vector line = (Vector) lines.elementAt(carryLine);
					for (int i = 0; i < line.size(); i++)
						frag.add((DSField) line.elementAt(i));

					carryLine++;
				}
			} else
				carryLine = lineIndex;
		}

		// A zero-height fragment would leave lastEndY where it was, so it is reported with the
		// line index and page number.
		if (frag.getHeight() == 0) {
			throw new UserException(300011,
					new Object[] { new Integer(lineIndex), new Integer(pageNum) }, null);
		}

		if (splitParts.size() == pageNum - startPage + 1)
			splitParts.setElementAt(frag, pageNum - startPage);
		else
			splitParts.addElement(frag);

		if (!isFake)
			lastEndY = newEndY;

		// Keeps only the fragment children that also belong to this object, in this object's child
		// order.
		retainCommon(getChildren(), frag.getChildren());

		frag.CopyDocParaFormatInfo(this);

		return newEndY;
	}

	private void retainCommon(Vector src, Vector dest) {
		Vector retain = new Vector();

		for (JRObjectResult r : (Vector<JRObjectResult>) src)
			if (dest.contains(r))
				retain.add(r);

		dest.clear();
		dest.addAll(retain);
	}

	/**
	 * Index of the next line to place; fake passes that find fitting lines advance it too.
	 */
	private int lineIndex = 0;
	/**
	 * First line of the current fragment, moved up to lineIndex after each real fragment that
	 * received lines.
	 */
	private int carryLine = 0;

	@Override
	public Object clone() {
		return dup(new JDSTextObj());
	}

	public JDSTextObj dup(JDSTextObj obj) {
		super.dup(obj);

		obj.pictures = this.pictures == null ? null : (Vector) pictures.clone();
		obj.startPage = this.startPage;
		obj.lastEndY = this.lastEndY;
		obj.lineIndex = this.lineIndex;
		obj.carryLine = this.carryLine;
		obj.splitParts = this.splitParts == null ? null : (Vector) splitParts
				.clone();

		return obj;
	}
}
