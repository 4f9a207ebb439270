/*
 * Lays out one line of a paragraph from datastream results (text runs, tab control symbols,
 * database fields and pictures) and decides where the line must wrap. Callers feed elements
 * through addElement; getEndX assigns each candidate an x position and resolves tab stops, and
 * once the end passes startX + lineWidth, getSplitElementIndex and dealWithLineElement divide the
 * candidates. The part that fits goes to layoutElements and the rest to unProcessComps.
 * ParagraphTextTools.layoutLineElements arranges the fitting part into the inherited elements
 * vector, unless the line height reaches maxHeight, in which case breaking is set and all
 * candidates are moved back for the next line. The no-argument addElement replays the carried-over
 * elements, finishLine lays out whatever is still queued, and dealWithLine then sets vertical
 * positions from line height, baseline and spacing. The split fields splitType, splitElementIndex
 * and splitStartChar carry state from one of these calls to the next.
 */
package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.datastream.DSControlSymbol;
import jet.datastream.DSDBField;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;

public class ParagraphLine extends Line {

	/**
	 * Candidate elements for this line, in order; getEndX positions them from startX, and isEmpty
	 * looks only at this vector.
	 */
	Vector lineElements = new Vector();
	/**
	 * Left edge used by getEndX and the overflow test; the shown code never changes it from 0.
	 */
	int startX = 0;

	/**
	 * Right limit of the line relative to startX; init and setLineWidth keep it equal to width.
	 */
	private int lineWidth = 0;

	/**
	 * Elements not yet committed to this line: either leftovers after a split, carried to the next
	 * line, or elements still waiting to be laid out by finishLine.
	 */
	private Vector unProcessComps = new Vector();
	/**
	 * The fitting prefix chosen by dealWithLineElement or adjustSplit, handed to
	 * ParagraphTextTools.layoutLineElements to produce the committed elements.
	 */
	private Vector layoutElements = new Vector();
	private int paragraphAlignment = 0;

	/**
	 * -1 for an ordinary split; dealWithLineElement sets 2 when only a lone picture is left over
	 * and 3 for a lone text or other object, and adjustSplit then forces or requeues that element
	 * on the next pass.
	 */
	private int splitType = -1;
	/**
	 * startCharNum of the split text before it was advanced, kept so a break can rewind it.
	 */
	private int splitStartChar = 0;
	private int splitElementIndex = -1;
	private boolean endLine = false;
	/**
	 * Room left from the x of a trailing picture to the line end, computed in getEndX and used to
	 * scale that picture in dealWithLineElement.
	 */
	private int pictureFitWidth = 0;
	boolean allCompLevelValues = false;

	public boolean isMaxLine = false;
	public boolean spacingType = true;
	public float spacingLine = 0f;
	public boolean layoutBreakLine = false;
	public int containerMaxH = 0;

	/**
	 * The last entry must look like a prefix, an underscore and a number, because a split database
	 * field derives its new key from it.
	 */
	private Vector fieldKeys = new Vector();// 保存datastream所有的域名

	private Vector splitWidths = new Vector();// 保存每一个域拆分后的宽度

	public ParagraphLine(int x, int y, int w, int h) {
		super(x, y, w, h);
	}

	/**
	 * Resets geometry for reuse; only the committed elements are cleared, so queued or candidate
	 * elements survive a call to init.
	 */
	public void init(int x, int y, int w, int h) {
		Y = y;
		X = x;
		width = w;
		availableWidth = w;
		lineWidth = w;
		maxHeight = h;
		elements.removeAllElements();
	}

	/**
	 * 设置段落是否结束
	 * 
	 * @param end
	 */
	public void setEndline(boolean end) {
		endLine = end;
	}

	public boolean getEndline() {
		return endLine;
	}

	public Vector getUnProcessComps() {
		return unProcessComps;
	}

	@Override
	public boolean isEmpty() {
		if (lineElements.size() == 0)
			return true;
		return false;
	}

	/**
	 * 将datsatream添加进lineElements
	 * 
	 * @param elem
	 * @return
	 */
	public boolean addElement(JRObjectResult elem) {
		// Returns true when the new element made the line overflow; in that case the line is
		// either split now or, when it is too tall, emptied and marked as breaking.
		lineElements.addElement(elem);
		boolean splitflag = isElementSplit();
		if (splitflag) {
			dealWithLineElement();
			Vector vtElems = ParagraphTextTools.layoutLineElements(layoutElements, X, width, paragraphAlignment);

			// With layoutBreakLine set, height is never a reason to break, so the split layout is
			// always committed.
			if (getForBreakHeight(vtElems) >= maxHeight && !layoutBreakLine) {

				// Too tall: every candidate, including the rewound split text, is moved back to
				// unProcessComps with x reset to 0 so that the next line starts from scratch.
				breaking = true;

				// refresh restores the character offset saved in splitStartChar, undoing the
				// advance made by dealWithLineElement.
				if (splitElementIndex >= 0 && splitElementIndex < lineElements.size())
					refresh((JRVisiableResult) lineElements.get(splitElementIndex));

				this.unProcessComps.removeAllElements();
				for (int i = 0; i < lineElements.size(); i++) {
					((JRVisiableResult) lineElements.elementAt(i)).setX(0);
					this.unProcessComps.add(lineElements.get(i));
				}
				lineElements.removeAllElements();
				layoutElements.removeAllElements();
				elements.removeAllElements();

			} else {

				for (int i = 0; i < vtElems.size(); i++) {
					elements.addElement(vtElems.get(i));
				}
			}
		}
		// 如果当前element不需要换行
		else {
			// No overflow: the element is also queued so that finishLine can lay it out if nothing
			// further arrives; it stays in lineElements as well.
			this.unProcessComps.add(elem);
		}
		return splitflag;
	}

	/**
	 * Chooses the height to compare with maxHeight; haveOtherObject and getLineSpacing read the
	 * committed elements rather than the vector passed in. With proportional spacing (spacingType
	 * true), spacingLine 1.5, line height 20 and text height 16, getLineSpacing gives 20 + 16 *
	 * 0.5 = 28.
	 */
	public int getForBreakHeight(Vector elem) {
		if (spacingType) {
			if (!haveOtherObject()) {
				return ParagraphTextTools.getMaxHeight(elem);
			} else {
				if (spacingLine > 1) {
					return ParagraphTextTools.getMaxHeight(elem);
				} else
					return getLineSpacing();
			}
		} else {
			return getMaxObjectHeight(elem);
		}

	}

	/**
	 * 将未处理的数据重新添加进lineElements
	 * 
	 * @return
	 */
	public boolean addElement() {

		int splitLength = -1;
		Vector newElem = new Vector();
		// After a break, the whole previous candidate list is replayed; otherwise only the
		// leftovers from the last split are.
		if (breaking) {
			for (int i = 0; i < lineElements.size(); i++) {
				newElem.add(lineElements.get(i));
			}
		} else {

			for (int i = 0; i < unProcessComps.size(); i++) {
				newElem.add(unProcessComps.get(i));
			}
		}
		// All four vectors are cleared here, which is why newElem has to be copied first.
		removeAllElements();
		boolean splitflag = false;
		int i = 0;
		// Elements are re-added one at a time until one of them makes the line overflow; the rest
		// are queued by the loop below.
		while (i < newElem.size()) {
			Object element = newElem.get(i);
			lineElements.addElement(element);
			splitflag = isElementSplit();
			if (splitflag) {
				// A non -1 splitType means the previous line left a single element that could not
				// fit, so adjustSplit forces or requeues it instead of splitting again.
				if (splitType == -1) {
					dealWithLineElement();
				} else {
					splitElementIndex = i;
					adjustSplit();
				}
				Vector vtElems = ParagraphTextTools.layoutLineElements(layoutElements, X, width, paragraphAlignment);

				// A forced element (splitType not -1) never triggers a break, which keeps an
				// element that is wider or taller than the line from looping forever.
				if (getForBreakHeight(vtElems) >= maxHeight && splitType == -1 && !layoutBreakLine) {
					breaking = true;

					// Rewinds the text that was actually split; lineElements equals newElem only up
					// to i, since lineElements was emptied before the loop.
					if (splitElementIndex >= 0 && splitElementIndex < lineElements.size()
							&& lineElements.get(splitElementIndex) instanceof DSParagraphText) {
						((DSParagraphText) lineElements.get(splitElementIndex)).setStartCharNum(splitStartChar);
						((DSParagraphText) lineElements.get(splitElementIndex)).setSplitWidth(0);
					}
					unProcessComps.removeAllElements();
					lineElements.removeAllElements();
					elements.removeAllElements();
					layoutElements.removeAllElements();
					// -1 makes the loop below requeue every element of newElem, since nothing is
					// kept on this line.
					splitLength = -1;
				} else {
					for (int j = 0; j < vtElems.size(); j++) {
						elements.addElement(vtElems.get(j));
					}
					// Elements up to i were already divided by dealWithLineElement; only those
					// after i still need queuing.
					splitLength = i;
				}
				break;
			}
			i++;
		}
		// The same loop also runs when nothing overflowed, in which case every element goes to
		// unProcessComps for finishLine.
		for (int j = splitLength + 1; j < newElem.size(); j++) {
			((JRVisiableResult) newElem.elementAt(j)).setX(0);
			unProcessComps.addElement(newElem.elementAt(j));
		}
		return splitflag;
	}

	/**
	 * A zero start offset means the text was never advanced past its beginning, so there is
	 * nothing to rewind.
	 */
	private void refresh(JRVisiableResult ele) {
		if (ele instanceof DSParagraphText) {
			if (((DSParagraphText) ele).getStartCharNum() != 0) {
				((DSParagraphText) ele).setStartCharNum(splitStartChar);
				((DSParagraphText) ele).setSplitWidth(0);
			}
		}
	}

	/**
	 * 将unProcessComps中的数据按照行终止换行隐式段终止计算
	 * 
	 * @return
	 */
	public boolean finishLine() {

		// Commits the queued elements as the final content of the line; an alignment value of 3 is
		// laid out as 0 here. It returns true only when the content is too tall and another line
		// is needed.
		if (!unProcessComps.isEmpty()) {
			Vector vtElems = ParagraphTextTools.layoutLineElements(unProcessComps, X, width,
					paragraphAlignment == 3 ? 0 : paragraphAlignment);

			int lineHeight = getForBreakHeight(vtElems);

			if (lineHeight > maxHeight && !layoutBreakLine) {
				// 行高超过容器最大高度时不再换行，直接放入当前行
				if (lineHeight > containerMaxH && maxHeight == containerMaxH) {
					for (int i = 0; i < vtElems.size(); i++) {
						elements.addElement(vtElems.elementAt(i));
					}
					breaking = false;
					return false;
				}

				// Too tall: the laid-out elements are still committed, queues are cleared and
				// breaking is set for the caller.
				elements.removeAllElements();

				for (int i = 0; i < vtElems.size(); i++) {
					elements.addElement(vtElems.elementAt(i));
				}
				unProcessComps.removeAllElements();
				lineElements.removeAllElements();
				layoutElements.removeAllElements();
				breaking = true;
				return true;
			} else {
				for (int i = 0; i < vtElems.size(); i++) {
					elements.addElement(vtElems.elementAt(i));
				}
			}
		}
		breaking = false;
		return false;
	}

	/**
	 * Positions every candidate left to right and returns the resulting end x. The list must not
	 * be empty, since the last element is read after the loop. Tabs jump to their stop, and for
	 * right, center and decimal stops the run up to the next control symbol is moved as a block
	 * and the loop skips past it.
	 */
	public int getEndX() {
		int x = startX;
		for (int i = 0; i < lineElements.size(); i++) {
			if (lineElements.elementAt(i) instanceof DSParagraphText) {
				((DSParagraphText) lineElements.elementAt(i)).setX(x);
				x += ((DSParagraphText) lineElements.elementAt(i)).getTextWidth();
			} else if (lineElements.elementAt(i) instanceof DSControlSymbol) {
				int tWidth = 0;
				int tabStart = x;
				int index = i;
				int spWidth = 0;
				int alignment = ((DSControlSymbol) lineElements.elementAt(i)).getAlignment(x);

				((DSControlSymbol) lineElements.elementAt(i)).setX(x);
				switch (alignment) {
					// 左对齐制表位
					case 0:
						// Left stop: the tab simply widens to reach the next stop.
						x = ((DSControlSymbol) lineElements.elementAt(i)).getStop(x);
						((DSControlSymbol) lineElements.elementAt(i)).setTabWidth(x - tabStart);
						break;
					// 右对齐制表位
					case 1:
						int beforeWidth1 = 0;
						// tWidth is the gap from the current x to the stop; the run width is
						// summed below.
						tWidth = ((DSControlSymbol) lineElements.elementAt(i)).getStop(x) - tabStart;
						index = i;
						for (int j = i + 1; j < lineElements.size(); j++) {
							index = j;
							if (lineElements.elementAt(j) instanceof DSParagraphText) {
								beforeWidth1 += ((DSParagraphText) lineElements.elementAt(j)).getTextWidth();
							} else if (lineElements.elementAt(j) instanceof DSControlSymbol) {
								index = j - 1;
								break;
							} else
								beforeWidth1 += ((JRVisiableResult) lineElements.elementAt(j)).getWidth();
						}

						// Example: x 100, stop 200 and a run 60 wide give tWidth 100 and a gap of
						// 40, so the run sits at 140 and ends at the stop. A run wider than the
						// gap gets a gap of 0.
						if (tWidth > beforeWidth1) {
							spWidth = tWidth - beforeWidth1;
							x = ((DSControlSymbol) lineElements.elementAt(i)).getStop(x);
						} else {
							x += beforeWidth1;
						}
						((DSControlSymbol) lineElements.elementAt(i)).setTabWidth(spWidth);
						for (int j = i; j < index + 1; j++) {
							if (lineElements.elementAt(j) instanceof DSParagraphText) {
								((DSParagraphText) lineElements.elementAt(j)).setX(tabStart);
								tabStart += ((DSParagraphText) lineElements.elementAt(j)).getTextWidth();
							} else if (lineElements.elementAt(j) instanceof DSControlSymbol) {
								tabStart += spWidth;
							} else {
								((JRVisiableResult) lineElements.elementAt(j)).setX(tabStart);
								tabStart += ((JRVisiableResult) lineElements.elementAt(j)).getWidth();
							}
						}
						// Resumes after the run, which has already been positioned.
						i = index;
						break;
					// 居中制表位
					case 2:
						int beforeWidth2 = 0;
						tWidth = ((DSControlSymbol) lineElements.elementAt(i)).getStop(x) - tabStart;
						index = i;
						for (int j = i + 1; j < lineElements.size(); j++) {
							index = j;
							if (lineElements.elementAt(j) instanceof DSParagraphText) {
								beforeWidth2 += ((DSParagraphText) lineElements.elementAt(j)).getTextWidth();
							} else if (lineElements.elementAt(j) instanceof DSControlSymbol) {
								index = j - 1;
								break;
							} else
								beforeWidth2 += ((JRVisiableResult) lineElements.elementAt(j)).getWidth();
						}
						int spWidth2;
						// The run is centered on the stop, so the gap is tWidth minus half the
						// run. Example: x 100, stop 200 and run 60 give a gap of 70 and an end x
						// of 230.
						if (tWidth > beforeWidth2 / 2) {
							spWidth2 = tWidth - beforeWidth2 / 2;
							x = ((DSControlSymbol) lineElements.elementAt(i)).getStop(x) + beforeWidth2 / 2;
							// When centering pushes past the line end, the run is pulled back
							// either to fit before the end or to start right at the tab with no
							// gap.
							if (x > startX + lineWidth) {
								if (lineWidth - tabStart + startX > beforeWidth2) {
									x = startX + lineWidth;
									spWidth2 = tWidth - beforeWidth2;
								} else {
									x = tabStart + beforeWidth2;
									spWidth2 = 0;
								}
							}
						} else {
							x += beforeWidth2;
							spWidth2 = 0;
						}
						((DSControlSymbol) lineElements.elementAt(i)).setX(tabStart);
						((DSControlSymbol) lineElements.elementAt(i)).setTabWidth(spWidth2);

						for (int j = i; j < index + 1; j++) {
							if (lineElements.elementAt(j) instanceof DSParagraphText) {
								((DSParagraphText) lineElements.elementAt(j)).setX(tabStart);
								tabStart += ((DSParagraphText) lineElements.elementAt(j)).getTextWidth();
							} else if (lineElements.elementAt(j) instanceof DSControlSymbol) {
								tabStart += spWidth2;
							} else {
								((JRVisiableResult) lineElements.elementAt(j)).setX(tabStart);
								tabStart += ((JRVisiableResult) lineElements.elementAt(j)).getWidth();
							}
						}
						i = index;

						break;
					// 小数点对齐制表位
					case 3:
						int beforeWidth = 0, afterWidth = 0;
						int count1 = 0;
						tWidth = ((DSControlSymbol) lineElements.elementAt(i)).getStop(x) - tabStart;
						index = i;
						for (int j = i + 1; j < lineElements.size(); j++) {
							index = j;
							if (lineElements.elementAt(j) instanceof DSParagraphText) {
								// A text whose before-decimal width differs from its full width is
								// counted; before-decimal widths keep adding up until a second
								// such text is met.
								if (((DSParagraphText) lineElements.elementAt(j)).getBeforeDecimalWidth() != ((DSParagraphText) lineElements
										.elementAt(j)).getTextWidth())
									count1++;
								if (count1 < 2)
									beforeWidth += ((DSParagraphText) lineElements.elementAt(j)).getBeforeDecimalWidth();
								afterWidth += ((DSParagraphText) lineElements.elementAt(j)).getTextWidth();
							} else if (lineElements.elementAt(j) instanceof DSControlSymbol) {
								index = j - 1;
								break;
							} else {
								afterWidth += ((JRVisiableResult) lineElements.elementAt(j)).getWidth();
								// A non-text object only defines the before width when no text has
								// done so yet.
								if (beforeWidth == 0) {
									beforeWidth = afterWidth;
								}
							}
						}
						if (beforeWidth == 0)
							beforeWidth = afterWidth;
						// The gap puts the decimal point on the stop. Example: x 100, stop 200,
						// before width 30 and total 50 give a gap of 70 and an end x of 220.
						if (tWidth > beforeWidth) {
							spWidth = tWidth - beforeWidth;
							x = ((DSControlSymbol) lineElements.elementAt(i)).getStop(x) + afterWidth - beforeWidth;
							if (x > startX + lineWidth) {
								if (lineWidth - tabStart + startX > afterWidth) {
									x = startX + lineWidth;
									spWidth = tWidth - afterWidth;
								} else {
									x = tabStart + afterWidth;
									spWidth = 0;
								}
							}

						} else {
							x += afterWidth;
						}
						((DSControlSymbol) lineElements.elementAt(i)).setX(tabStart);
						((DSControlSymbol) lineElements.elementAt(i)).setTabWidth(spWidth);

						for (int j = i; j < index + 1; j++) {
							if (lineElements.elementAt(j) instanceof DSParagraphText) {
								((DSParagraphText) lineElements.elementAt(j)).setX(tabStart);
								tabStart += ((DSParagraphText) lineElements.elementAt(j)).getTextWidth();
							} else if (lineElements.elementAt(j) instanceof DSControlSymbol) {
								tabStart += spWidth;
							} else {
								((JRVisiableResult) lineElements.elementAt(j)).setX(tabStart);
								tabStart += ((JRVisiableResult) lineElements.elementAt(j)).getWidth();
							}
						}
						i = index;
						break;
					default:
						// An unknown alignment only prints a trace; x stays at the tab position
						// and the loop continues.
						new Exception("tab Alignment is wrong").printStackTrace();
						break;
				}

			}
			else {
				((JRVisiableResult) lineElements.elementAt(i)).setX(x);
				x += ((JRVisiableResult) lineElements.elementAt(i)).getWidth();
			}
		}
		// 最后一个对象是图片时记录行内剩余宽度
		if ((JRVisiableResult) lineElements.elementAt(lineElements.size() - 1) instanceof DSPicture) {
			// Example: startX 0, lineWidth 300 and a picture at x 240 leave pictureFitWidth 60.
			pictureFitWidth = startX + lineWidth - ((JRVisiableResult) lineElements.elementAt(lineElements.size() - 1)).getX();
		}
		return x;
	}

	/**
	 * Calling this also rewrites the x of every candidate, as a side effect of getEndX.
	 */
	public boolean isElementSplit() {
		if (getEndX() > startX + lineWidth) {
			return true;
		}
		return false;
	}

	/**
	 * Returns {element index, split value}. A value of -1 moves the whole element at that index to
	 * the next line; for text it is a character position, and for a database field it is a width.
	 */
	public int[] getSplitElementIndex() {
		int[] splitIndex = new int[2];
		splitIndex[0] = -1;
		splitIndex[1] = -1;
		int lineEndX = 0;
		int tmpLineEndX = 0;
		int[] splitPos = new int[2];
		if (lineElements.elementAt(lineElements.size() - 1) instanceof DSParagraphText) {
			int textX = ((DSParagraphText) lineElements.elementAt(lineElements.size() - 1)).getX();
			// 行宽为0时不进行拆分
			if (lineWidth == 0) {
				return splitIndex;
			}
			// getWrapPostion is given the room left for the last text; a -1 first value means no
			// wrap point fits, so earlier elements are searched for a break.
			splitPos = ((DSParagraphText) lineElements.elementAt(lineElements.size() - 1)).getWrapPostion(startX + lineWidth
					- textX);
			if (splitPos[0] == -1) {
				for (int i = lineElements.size() - 2; i >= 0; i--) {
					if (lineElements.elementAt(i) instanceof DSParagraphText) {
						int pos = -1;
						pos = ((DSParagraphText) lineElements.elementAt(i)).getWrapPostion();
						// An earlier text that can end at its full length means the break falls
						// just after it.
						if (pos >= ((DSParagraphText) lineElements.elementAt(i)).getText().length()) {
							splitIndex[0] = i + 1;
							splitIndex[1] = -1;
							break;
						} else if (pos != -1) {
							splitIndex[0] = i;
							splitIndex[1] = pos;
							break;
						}
					} else if (lineElements.elementAt(i) instanceof DSControlSymbol) {
						// A tab that is not at the line start is a valid break point; one at the
						// start falls back to splitting the last text, and the search continues.
						if (((DSControlSymbol) lineElements.elementAt(i)).getX() != startX) {
							splitIndex[0] = i;
							splitIndex[1] = -1;
							break;
						} else {
							splitIndex[0] = lineElements.size() - 1;
							splitIndex[1] = splitPos[1];
						}

					}
				}
			} else {

				splitIndex[0] = lineElements.size() - 1;
				splitIndex[1] = splitPos[0];
			}

			// When no break point was found, the last text is cut at its second wrap value, using
			// 1 instead of 0 so at least one character stays on the line.
			if (splitIndex[0] == -1) {
				splitIndex[0] = lineElements.size() - 1;
				if (splitPos[1] != -1) {
					if (splitPos[1] == 0) {
						splitIndex[1] = splitPos[1] + 1;
					} else
						splitIndex[1] = splitPos[1];
				} else
					return splitIndex;
			}

		} else if (lineElements.elementAt(lineElements.size() - 1) instanceof DSControlSymbol) {
			splitIndex[0] = lineElements.size() - 1;
			splitIndex[1] = -1;
		} else if (lineElements.elementAt(lineElements.size() - 1) instanceof DSDBField
				&& ParagraphTextTools
						.isDirtyField((JetRptField) ((DSDBField) lineElements.elementAt(lineElements.size() - 1))
								.getTemplate())) {
			int textX = ((DSDBField) lineElements.elementAt(lineElements.size() - 1)).getX();
			splitIndex[0] = lineElements.size() - 1;
			// The field is cut by the room left. Example: lineWidth 300 and a field at x 250 give
			// 50.
			splitIndex[1] = startX + lineWidth - textX;
		} else {
			if (lineElements.size() >= 2) {
				// lineElements最后一个对象是图片的时候而且all components at level are values为true的时候
				if (lineElements.elementAt(lineElements.size() - 1) instanceof DSPicture && allCompLevelValues) {
					splitIndex[0] = lineElements.size() - 1;
					splitIndex[1] = -1;
					return splitIndex;
				}

				for (int i = lineElements.size() - 2; i >= 0; i--) {
					if (lineElements.elementAt(i) instanceof DSParagraphText) {
						int pos = -1;
						pos = ((DSParagraphText) lineElements.elementAt(i)).getWrapPostion();
						if (pos >= ((DSParagraphText) lineElements.elementAt(i)).getText().length()) {
							splitIndex[0] = i + 1;
							splitIndex[1] = -1;
							break;
						} else if (pos != -1) {
							splitIndex[0] = i;
							splitIndex[1] = pos;
							break;
						}
					} else if (lineElements.elementAt(i) instanceof DSControlSymbol) {
						splitIndex[0] = i;
						splitIndex[1] = -1;
						break;
					}
				}
			}
			// When no earlier break point exists, only the last element moves.
			if (splitIndex[0] == -1) {
				splitIndex[0] = lineElements.size() - 1;
				splitIndex[1] = -1;
			}
		}
		return splitIndex;
	}

	/**
	 * Applies the split: the elements before the split index go to layoutElements, the fitting
	 * part of a split element is added after them, and the remainder goes to unProcessComps.
	 * Finally splitType is classified for the next pass.
	 */
	public void dealWithLineElement() {
		int[] splitPosition = new int[2];
		splitPosition = getSplitElementIndex();
		splitElementIndex = -1;
		if (splitPosition[0] == -1) {
			// -1 is treated as index 0, so nothing is kept and everything is carried over.
			splitPosition[0] = 0;
		}
		Vector tmpLineElement = new Vector();
		for (int i = 0; i < lineElements.size(); i++) {
			tmpLineElement.add(lineElements.get(i));
		}

		layoutElements.removeAllElements();

		for (int i = 0; i < splitPosition[0]; i++) {
			layoutElements.add(tmpLineElement.get(i));
		}
		if (unProcessComps.size() != 0) {
			unProcessComps.removeAllElements();
		}

		if (tmpLineElement.elementAt(splitPosition[0]) instanceof DSParagraphText && splitPosition[1] != -1) {
			splitStartChar = ((DSParagraphText) tmpLineElement.elementAt(splitPosition[0])).getStartCharNum();
			splitElementIndex = splitPosition[0];
			// The fitting piece is a new text that copies the font, template, database value,
			// precision and, for non-field text, the script settings of the original.
			DSParagraphText tmpelement1 = new DSParagraphText(
					((DSParagraphText) tmpLineElement.get(splitPosition[0])).getAllText(),
					((DSParagraphText) tmpLineElement.elementAt(splitPosition[0])).getTextFont());
			tmpelement1.setAllCompLevelValues(((DSParagraphText) tmpLineElement.get(splitPosition[0]))
					.getAllCompLevelValues());
			if (((DSParagraphText) tmpLineElement.elementAt(splitPosition[0])).getDbValue() != null) {
				tmpelement1.setDbValue(((DSParagraphText) tmpLineElement.elementAt(splitPosition[0])).getDbValue());
			}
			// Example: start 0, split width 0 and split position 12 give a piece covering
			// characters from 0 with split width 12. The original is then advanced twice, ending
			// at start 12 with split width 0, so it continues after that piece.
			tmpelement1.setStartCharNum(((DSParagraphText) tmpLineElement.elementAt(splitPosition[0])).getStartCharNum()
					+ ((DSParagraphText) tmpLineElement.elementAt(splitPosition[0])).getSplitWidth());
			tmpelement1.setSplitWidth(splitPosition[1]);
			tmpelement1.setTemplate(((DSParagraphText) tmpLineElement.get(splitPosition[0])).getTemplate());
			tmpelement1.setTemplateIndex(((DSParagraphText) tmpLineElement.get(splitPosition[0])).getTemplateIndex());
			boolean isField = ((DSParagraphText) tmpLineElement.get(splitPosition[0])).getIsField();
			if (!isField) {
				tmpelement1.setScript(((DSParagraphText) tmpLineElement.get(splitPosition[0])).getSuperscript(),
						((DSParagraphText) tmpLineElement.get(splitPosition[0])).getSubscript());
				tmpelement1.setFontWhenScript(((DSParagraphText) tmpLineElement.get(splitPosition[0])).getScriptFont());
			}
			
			tmpelement1.isHighPrecision(((DSParagraphText) tmpLineElement.get(splitPosition[0])).getPrecision()) ;
			tmpelement1.setIsField(isField);
			layoutElements.add(tmpelement1);
			if (splitPosition[1] != ((DSParagraphText) tmpLineElement.elementAt(splitPosition[0])).getText().length()) {
				((DSParagraphText) tmpLineElement.get(splitPosition[0]))
						.setStartCharNum(((DSParagraphText) tmpLineElement.elementAt(splitPosition[0])).getStartCharNum()
								+ ((DSParagraphText) tmpLineElement.get(splitPosition[0])).getSplitWidth());
				((DSParagraphText) tmpLineElement.get(splitPosition[0])).setSplitWidth(splitPosition[1]);
				if (tmpLineElement.elementAt(splitPosition[0]) instanceof DSParagraphText && splitPosition[1] != -1) {
					((DSParagraphText) tmpLineElement.elementAt(splitPosition[0]))
							.setStartCharNum(((DSParagraphText) tmpLineElement.elementAt(splitPosition[0]))
									.getStartCharNum()
									+ ((DSParagraphText) tmpLineElement.elementAt(splitPosition[0])).getSplitWidth());

					((DSParagraphText) tmpLineElement.elementAt(splitPosition[0])).setSplitWidth(0);
				}
			} else {
				// The whole text fits, so nothing of it is carried over.
				tmpLineElement.remove(splitPosition[0]);
			}
		} else if (tmpLineElement.elementAt(splitPosition[0]) instanceof DSDBField) {
			if (ParagraphTextTools
					.isDirtyField((JetRptField) ((DSDBField) tmpLineElement.elementAt(splitPosition[0])).getTemplate())) {
				JRObjectResult tmpelement2 = (JRObjectResult) tmpLineElement.elementAt(splitPosition[0]);
				DSDBField tmpelement3 = new DSDBField();
				tmpelement3.setTemplate(tmpelement2.getTemplate());
				tmpelement3.setTemplateIndex((short) (((JRObjectTemplate) tmpelement2.getTemplate()).getTemplateIndex()));
				int oldWidth = ((DSDBField) tmpelement2).getWidth();
				tmpelement3.setWidth(splitPosition[1]);

				// 为拆分出的数据库域生成新的key
				String allkeys = (String) fieldKeys.elementAt(fieldKeys.size() - 1);
				// 原域key的序号
				int oldKeyLength = Integer.valueOf(allkeys.substring(allkeys.lastIndexOf("_") + 1));
				String newKeyLength = allkeys.substring(0, allkeys.lastIndexOf("_")) + "_" + (oldKeyLength + 1);
				fieldKeys.add(newKeyLength);
				if (splitWidths != null && splitWidths.size() > 0) {
					// Example: old width 120 and split 50 replace the last recorded width with 50
					// and 70.
					splitWidths.remove(splitWidths.size() - 1);
					splitWidths.add(new Integer(splitPosition[1]));
					splitWidths.add(new Integer(oldWidth - splitPosition[1]));
				}

				layoutElements.add(tmpelement3);
				((DSDBField) tmpLineElement.get(splitPosition[0])).setWidth(oldWidth - splitPosition[1]);
				((DSDBField) tmpLineElement.get(splitPosition[0])).setX(0);
				((DSDBField) tmpLineElement.get(splitPosition[0])).setY(0);
			}
		}
		else if (tmpLineElement.elementAt(splitPosition[0]) instanceof DSPicture && allCompLevelValues) {
			// Keeps the aspect ratio: a 200x100 picture fitted to 150 becomes 150x75. Integer
			// division truncates the height.
			int addElementH = ((DSPicture) tmpLineElement.get(splitPosition[0])).getHeight() * (pictureFitWidth)
					/ ((DSPicture) tmpLineElement.get(splitPosition[0])).getWidth();
			((DSPicture) tmpLineElement.get(splitPosition[0])).setWidth(pictureFitWidth);
			((DSPicture) tmpLineElement.get(splitPosition[0])).setHeight(addElementH);

			layoutElements.add(tmpLineElement.get(splitPosition[0]));
		}

		// Carries over everything from the split index on, except a split picture that is the last
		// element, since it has already been handled above.
		if (tmpLineElement.size() > 0 && tmpLineElement.size() != splitPosition[0]
				&& (!(tmpLineElement.elementAt(splitPosition[0]) instanceof DSPicture)
						|| splitPosition[0] != tmpLineElement.size() - 1)) {
			for (int i = splitPosition[0]; i < tmpLineElement.size(); i++) {
				if (splitPosition[0] >= 0) {
					unProcessComps.add(tmpLineElement.get(i));
				}
			}
		} else if (tmpLineElement.size() > 0 && !allCompLevelValues && tmpLineElement.size() != splitPosition[0]) {
			unProcessComps.add(tmpLineElement.get(splitPosition[0]));
		}

		// 2: 单独一个图片, 3: 单独一个文本或其他对象
		if (unProcessComps.size() == 1 && layoutElements.size() == 0) {
			if (unProcessComps.elementAt(0) instanceof DSPicture) {
				splitType = 2;
			} else if (unProcessComps.elementAt(0) instanceof DSParagraphText) {
				splitType = 3;
			} else if (isMaxLine) {
				unProcessComps.removeAllElements();
				splitType = -1;

			} else {
				splitType = 3;
			}
		} else
			splitType = -1;

	}

	/**
	 * Handles the single element left by a previous overflow. A picture (types 0 and 2) is placed
	 * alone even though it overflows. A text or other object (types 1 and 3) is forced onto the
	 * line only when isMaxLine is set, and otherwise requeued with splitType reset.
	 */
	private void adjustSplit() {
		switch (splitType) {
			case 0:
			case 2:
				if (!(lineElements.get(0) instanceof DSParagraphText)) {
					layoutElements.add(lineElements.get(0));
					lineElements.removeAllElements();
				} else {
					splitType = -1;
				}
				break;
			case 1:
			case 3:
				if (!(lineElements.get(0) instanceof DSParagraphText)) {
					if (isMaxLine) {
						((JRVisiableResult) lineElements.elementAt(0)).setX(0);
						layoutElements.add(lineElements.get(0));
						unProcessComps.removeAllElements();

						lineElements.removeAllElements();
						splitType = -1;

					} else {
						unProcessComps.add(lineElements.get(0));
						splitType = -1;
					}

				} else {
					if (isMaxLine) {
						// splitType stays 3 here, so the caller in addElement() commits the text
						// without a height break.
						layoutElements.add(lineElements.get(0));
						unProcessComps.removeAllElements();
					} else {
						unProcessComps.add(lineElements.get(0));
						splitType = -1;
					}

				}
				break;

			default:
				break;
		}
	}

	public int getSplitType() {

		return splitType;
	}

	/**
	 * 得到段落中第index个datastream
	 * 
	 * @param index
	 * @return
	 */
	public JRObjectResult getElement(int index) {
		return (JRObjectResult) lineElements.elementAt(index);
	}

	public Vector getAllElements() {
		return lineElements;
	}

	/**
	 * 得到段落中datastream的个数
	 * 
	 * @return
	 */
	public int size() {
		return lineElements.size();
	}

	/**
	 * Only the candidate list is changed; layoutElements and elements keep any earlier layout.
	 */
	public void removeElement(int index) {
		lineElements.removeElementAt(index);
	}

	/**
	 * Used by addElement() before replaying its copy, so any references to these vectors must
	 * already have been copied.
	 */
	public void removeAllElements() {
		elements.removeAllElements();
		layoutElements.removeAllElements();
		lineElements.removeAllElements();
		unProcessComps.removeAllElements();
	}

	/**
	 * 设置行宽度
	 * 
	 * @param w
	 */
	public void setLineWidth(int w) {
		// Unlike init, availableWidth is left unchanged.
		lineWidth = w;
		width = w;
	}

	public void setParagraphAlignment(int alignment) {
		paragraphAlignment = alignment;
	}

	/**
	 * 根据最大的行高及基线高度 调整所有对象的坐标
	 * 
	 * @param haveLeading
	 */
	@Override
	public void dealWithLine(boolean haveLeading) {
		// Sets each committed element's y and height. With fixed spacing, or with proportional
		// spacing smaller than the line height, firstMine shifts content by the spacing minus the
		// line height. Example: fixed spacing 30 and line height 20 move content down 10.
		if (elements != null && elements.size() > 0) {
			int lineHeight = getLineHeight();
			int firstMine = 0;
			int lineSpacing = getLineSpacing();
			if (!spacingType) {
				firstMine = lineSpacing - lineHeight;

			} else {
				if (lineSpacing - lineHeight > 0) {

				} else {
					firstMine = lineSpacing - lineHeight;
				}
			}

			int maxBaseLineY = getBaseLineH();
			int maxLeading = getLeading();
			for (int i = 0; i < elements.size(); i++) {
				if (elements.elementAt(i) instanceof DSParagraphText) {
					int textHeight = ((DSParagraphText) elements.elementAt(i)).getTextHeight();
					((JRVisiableResult) elements.elementAt(i)).setY(Y);
					int x = 0, y = 0, width = 0, height = 0;
					textHeight = ((DSParagraphText) elements.elementAt(i)).getTextHeight();
					boolean superFlag = ((DSParagraphText) elements.elementAt(i)).getSuperscript();
					boolean subFlag = ((DSParagraphText) elements.elementAt(i)).getSubscript();
					int scriptY = 0;
					// Superscript and subscript offsets come from the text height and the script
					// baseline; plain text gets 0.
					if (superFlag) {
						scriptY = textHeight / 2 - ((DSParagraphText) elements.elementAt(i)).getScriptBaseLineY();
					} else if (subFlag) {
						scriptY = textHeight - ((DSParagraphText) elements.elementAt(i)).getScriptBaseLineY();
					}
					int leading = ((DSParagraphText) elements.elementAt(i)).getTextLeading();
					int baseLineY = ((DSParagraphText) elements.elementAt(i)).getTextBaseLineY();
					width = ((DSParagraphText) elements.elementAt(i)).getTextWidth();
					if (spacingType) {
						if (lineSpacing <= lineHeight) {

							((JRVisiableResult) elements.elementAt(i)).setHeight(lineSpacing);
						} else {
							((JRVisiableResult) elements.elementAt(i)).setHeight(lineHeight);
						}
					} else {
						((JRVisiableResult) elements.elementAt(i)).setHeight(lineSpacing);
					}

					// Texts with several words get their white-space widths added to their stored
					// width.
					if (((DSParagraphText) elements.elementAt(i)).getWords().size() > 1) {
						int whiteWidth = 0;
						int count = ((DSParagraphText) elements.elementAt(i)).getWhiteSpaceWidth().length;
						for (int j = 0; j < count; j++) {
							whiteWidth += ((DSParagraphText) elements.elementAt(i)).getWhiteSpaceWidth()[j];
						}
						width += whiteWidth;
					}
					// Places the text baseline on the line's common baseline, shifted by spacing
					// and script offsets.
					int newLine = lineHeight + firstMine + scriptY - baseLineY - (getLineTextHeight() - maxBaseLineY);
					((JRVisiableResult) elements.elementAt(i)).setWidth(width);
					((DSParagraphText) elements.elementAt(i)).setTextXY(0, newLine);
				} else if (elements.elementAt(i) instanceof DSControlSymbol) {
					int valignOffset = ((DSControlSymbol) elements.elementAt(i)).getTabHeight();
					((JRVisiableResult) elements.elementAt(i)).setY(Y + lineHeight - valignOffset + firstMine);
					int offY = 0;
					int offH = 0;
					offH = ((DSControlSymbol) elements.elementAt(i)).getTabHeight();
					int offW = ((DSControlSymbol) elements.elementAt(i)).getTabWidth();
					((JRVisiableResult) elements.elementAt(i)).setHeight(offH);
					((JRVisiableResult) elements.elementAt(i)).setWidth(offW);
					
				} else {
					int h = ((JRVisiableResult) elements.elementAt(i)).getHeight();
					((JRVisiableResult) elements.elementAt(i)).setY(Y + lineHeight - h + firstMine - getMaxUnderLH());
				}
			}
		}
	}

	/**
	 * 得到行高 字符的基线高度与基线下方的高度 最大高度
	 * 
	 * @return
	 */
	@Override
	public int getLineHeight() {
		if (elements != null && elements.size() > 0) {
			int h[] = ParagraphTextTools.getMaxObjectsHeight(elements);
			// The result is at least h[0], and grows by h[2] minus h[1] when that is positive.
			return Math.max(h[0], h[0] - h[1] + h[2]);
		}
		return 0;
	}

	public int getMaxUnderLH() {
		if (elements != null && elements.size() > 0) {
			// Largest text height minus the baseline, i.e. the descent below the baseline.
			return ParagraphTextTools.getMaxTextHeight(elements) - (int) ParagraphTextTools.getBaseLineY(elements);
		}
		return 0;
	}

	/**
	 * 得到行上字符的最大高度
	 * 
	 * @return
	 */
	public int getLineTextHeight() {
		if (elements != null && elements.size() > 0) {
			return ParagraphTextTools.getMaxTextHeight(elements);
		}
		return 0;
	}

	/**
	 * 判断当前行是否存在字符以外的对象
	 * 
	 * @return
	 */
	public boolean haveOtherObject() {
		if (elements != null && elements.size() > 0) {
			return ParagraphTextTools.haveOtherObject(elements);
		}
		return false;
	}

	/**
	 * 当前行最后一个对象X坐标+宽度
	 * 
	 * @return
	 */
	@Override
	public int getLineEndX() {
		// Uses the committed elements, not the candidates.
		if (elements != null && elements.size() > 0) {
			return ((JRVisiableResult) elements.get(elements.size() - 1)).getX()
					+ ((JRVisiableResult) elements.get(elements.size() - 1)).getWidth();
		}
		return 0;
	}

	/**
	 * 行对象只有的字符基线高度
	 * 
	 * @return
	 */
	public int getBaseLineH() {
		if (elements != null && elements.size() > 0) {
			return (int) ParagraphTextTools.getBaseLineY(elements);
		}
		return 0;
	}

	/**
	 * 行对象中字符对象的行间距
	 * 
	 * @return
	 */
	public int getLeading() {
		if (elements != null && elements.size() > 0) {
			return (int) ParagraphTextTools.getLeading(elements);
		}
		return 0;
	}

	/**
	 * 设置是否为最大行
	 * 
	 * @param bool
	 */
	public void setIsMaxLine(boolean bool) {
		isMaxLine = bool;
	}

	/**
	 * The int argument is stored as a float, so fractional spacing needs setSpacingLineInfo.
	 */
	public void setSpacingLine(int spacing) {
		spacingLine = spacing;
	}

	public void setSpacingType(boolean type) {
		spacingType = type;
	}

	/**
	 * Proportional spacing adds the extra text height only when non-text objects exist. Example:
	 * max height 30, text height 16 and 1.5 give 38. Fixed spacing uses the larger of the height
	 * and a positive spacing, or exactly the absolute value of a non-positive one, e.g. -25 gives
	 * 25.
	 */
	public int getMaxObjectHeight(Vector elements) {
		if (spacingType) {
			if (!haveOtherObject()) {
				return ParagraphTextTools.getMaxHeight(elements);
			} else {
				if (spacingLine > 1) {
					return (int) (ParagraphTextTools.getMaxHeight(elements) + ParagraphTextTools.getMaxTextHeight(elements)
							* (spacingLine - 1));
				} else
					return ParagraphTextTools.getMaxHeight(elements);
			}

		} else {
			if (spacingLine > 0) {
				if (ParagraphTextTools.getMaxHeight(elements) > spacingLine)
					return ParagraphTextTools.getMaxHeight(elements);
				else
					return (int) spacingLine;
			} else {
				return (int) Math.abs(spacingLine);
			}
		}

	}

	public void setSpacingLineInfo(boolean lineType, float lineSpace) {
		spacingType = lineType;
		spacingLine = lineSpace;
	}

	public int getLineSpacing() {
		int lineHeight = getLineHeight();
		int textHeight = getLineTextHeight();
		if (spacingType) {
			// A spacing of 1 returns the plain line height, and values below 1 shrink it.
			return (int) (lineHeight + textHeight * (spacingLine - 1));
		} else {
			if (spacingLine > 0) {
				if (lineHeight > spacingLine) {
					return lineHeight;
				} else
					return (int) spacingLine;
			} else {
				return (int) Math.abs(spacingLine);
			}
		}
	}

	public void setIsLayoutBreakLine(boolean layoutBreakLine) {
		this.layoutBreakLine = layoutBreakLine;
	}

	public void setContainerMaxH(int containH) {
		containerMaxH = containH;
	}

	/**
	 * 数据库域添加占位符 设置该行的域的key保存
	 */
	public void setAllFieldKey(Vector fieldkey) {
		// The caller's vector is stored itself, so keys added during database field splits are
		// visible to the caller.
		fieldKeys = fieldkey;
	}

	public Vector getAllFieldKey() {
		return fieldKeys;
	}

	/**
	 * 数据库域添加占位符 设置该域下对应显示的词宽度
	 */
	public void setSplitWidth(Vector fieldkey) {
		// Also stored as the caller's vector; null is allowed because dealWithLineElement checks
		// it before use.
		splitWidths = fieldkey;
	}

	public Vector getSplitWidth() {
		return splitWidths;
	}
}
