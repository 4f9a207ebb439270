package jet.api;

import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.builder.AddPagePanelActionBuilder;
import jet.reportLogic.builder.AppendTabulaColumnBuilder;
import jet.reportLogic.builder.AppendTabulaRowBuilder;
import jet.reportLogic.builder.ChangeTabulaCellHeightBuilder;
import jet.reportLogic.builder.ChangeTabulaCellWidthBuilder;
import jet.reportLogic.builder.ChangeTabulaTotalHeightBuider;
import jet.reportLogic.builder.ChangeTabulaTotalWidthBuilder;
import jet.reportLogic.builder.CreatePagePanelActionBuilder;
import jet.reportLogic.builder.CreateTabulaActionBuilder;
import jet.reportLogic.builder.DeleteTabulaColumnBuilder;
import jet.reportLogic.builder.DeleteTabulaRowBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.MergeTabulaCellsBuilder;
import jet.reportLogic.builder.PivotCrossTabActionBuilder;
import jet.reportLogic.builder.RemovePagePanelActionBuilder;
import jet.reportLogic.builder.ResizeTabulaBuilder;
import jet.reportLogic.builder.SetCTAggFieldHeightBuilder;
import jet.reportLogic.builder.SetCTAggFieldWidthBuilder;
import jet.reportLogic.builder.SetCTAggTitleHeightBuilder;
import jet.reportLogic.builder.SetCTAggTitleWidthBuilder;
import jet.reportLogic.builder.SetCTClmheaderDBFieldHeightBuilder;
import jet.reportLogic.builder.SetCTRowHeaderDBFieldWidthBuilder;
import jet.reportLogic.builder.SplitTabulaBuilder;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

// This file shows one section of the Designer class. The section holds the
// methods that change and query CrossTab, tabular, tabular cell and page
// objects through their handles. Members used here but declared elsewhere:
//   JetRptReport C(String s)
//   public boolean canMergeTabularCell(String s, String[] ss)
//   private int convertInchToUnit(double d)
//   public int getDefaultIndex(String s)
public class Designer extends API {

	/**
	 * Sets the column header height of a CrossTab field group; h is in inches and is converted to
	 * report units first. It returns false on any failure. An invalid handle records an error
	 * message, and a builder exception goes to I(e) instead of being thrown, unlike the tabular
	 * methods below.
	 */
	public boolean setCTColHeaderHeight(String handle, int fGroup, double h)
			throws DesignerErrorException {
		// The message is reset so a later setError reflects only this call.
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptCTCrossTab) {
				try {
					new SetCTClmheaderDBFieldHeightBuilder(report, obj, fGroup,
							this.convertInchToUnit(h)).build()
							.doAction();
					return true;
				} catch (Exception e) {
					I(e);
				}
			} else
				setError("setCTColHeaderHeight(): void CrossTab object handle: "
						+ handle);
		} else
			setError("setCTColHeaderHeight(): void CrossTab object handle: "
					+ handle);
		return false;
	}

	/**
	 * Sets the row header width of a CrossTab field group; w is in inches. Failures return false
	 * as in setCTColHeaderHeight.
	 */
	public boolean setCTRowHeaderWidth(String handle, int fGroup, double w)
			throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptCTCrossTab) {
				try {
					new SetCTRowHeaderDBFieldWidthBuilder(report, obj, fGroup,
							this.convertInchToUnit(w)).build()
							.doAction();
					return true;
				} catch (Exception e) {
					I(e);
				}
			} else
				setError("setCTRowHeaderWidth(): void CrossTab object handle: "
						+ handle);
		} else
			setError("setCTRowHeaderWidth(): void CrossTab object handle: "
					+ handle);
		return false;
	}

	/**
	 * Sets the height of the aggregate title at fIndex; h is in inches. Builder exceptions are
	 * passed to I(e), not rethrown.
	 */
	public boolean setCTAggTitleHeight(String handle, int fIndex,
			double h) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptCTCrossTab) {
				try {
					new SetCTAggTitleHeightBuilder(report, obj, fIndex,
							this.convertInchToUnit(h)).build()
							.doAction();
					return true;
				} catch (Exception e) {
					I(e);
				}
			} else
				setError("setCTAggTitleHeight(): void CrossTab object handle: "
						+ handle);
		} else
			setError("setCTAggTitleHeight(): void CrossTab object handle: "
					+ handle);
		return false;
	}

	/**
	 * Sets the width of the aggregate title at fIndex; w is in inches. Builder exceptions are
	 * passed to I(e), not rethrown.
	 */
	public boolean setCTAggTitleWidth(String handle, int fIndex, double w)
			throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptCTCrossTab) {
				try {
					new SetCTAggTitleWidthBuilder(report, obj, fIndex,
							this.convertInchToUnit(w)).build()
							.doAction();
					return true;
				} catch (Exception e) {
					I(e);
				}
			} else
				setError("setCTAggTitleWidth(): void CrossTab object handle: "
						+ handle);
		} else
			setError("setCTAggTitleWidth(): void CrossTab object handle: "
					+ handle);
		return false;
	}

	/**
	 * Sets the height of an aggregate field addressed by aggGroup and fGroup; h is in inches.
	 * Failures return false.
	 */
	public boolean setCTAggFieldHeight(String handle, int aggGroup,
			int fGroup, double h) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptCTCrossTab) {
				try {
					new SetCTAggFieldHeightBuilder(report, obj, aggGroup,
							fGroup, this.convertInchToUnit(h)).build().doAction();
					return true;
				} catch (Exception e) {
					I(e);
				}
			} else
				setError("setCTAggFieldHeight(): void CrossTab object handle: "
						+ handle);
		} else
			setError("setCTAggFieldHeight(): void CrossTab object handle: "
					+ handle);
		return false;
	}

	/**
	 * Sets the width of an aggregate field addressed by aggGroup and fGroup; w is in inches.
	 * Failures return false.
	 */
	public boolean setCTAggFieldWidth(String handle, int aggGroup,
			int fGroup, double w) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptCTCrossTab) {
				try {
					new SetCTAggFieldWidthBuilder(report, obj, aggGroup,
							fGroup, this.convertInchToUnit(w)).build().doAction();
					return true;
				} catch (Exception e) {
					I(e);
				}
			} else
				setError("setCTAggFieldWidth(): void CrossTab object handle: "
						+ handle);
		} else
			setError("setCTAggFieldWidth(): void CrossTab object handle: "
					+ handle);
		return false;
	}

	/**
	 * Pivots a CrossTab. Unlike the setCT methods, a builder failure is rethrown as
	 * DesignerErrorException.
	 */
	public boolean pivotCrossTab(String handle) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptCTCrossTab) {
				try {
					// The qualify name is read before the handles are dropped. The same name is
					// then reused to register the CrossTab and its children again.
					String qualifyName = ((JetRptCTCrossTab) obj).getQualifyName();
					// The CrossTab and its child handles are removed before the pivot and rebuilt
					// after it, because the pivot changes the children the old handles pointed at.
					handles.remove(qualifyName);
					this.destroyHandles((JetRptCTCrossTab) obj, qualifyName);
					new PivotCrossTabActionBuilder(report, obj).build().doAction();
					handles.put(qualifyName, obj);
					this.createHandles((JetContainable) obj, qualifyName);
					return true;
				} catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			} else
				setError("pivotCrossTab(): void CrossTab object handle: "
						+ handle);
		} else
			setError("pivotCrossTab(): void CrossTab object handle: " + handle);
		return false;
	}

	/**
	 * Returns the qualify name of the new tabular, or null with an error message when the parent
	 * handle is invalid.
	 */
	public String insertTabular(String handle, String instName, int columnCount,
			int rowCount) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null) {
				// This runs outside the try, so an exception here reaches the caller unwrapped.
				JetRptTabular tabu = (JetRptTabular) new CreateTabulaActionBuilder(
						columnCount, rowCount).build().doAction().get(0);
				String qName = null;
				try {
					// A null or empty instName keeps the tabular's own default name.
					if (instName != null && instName.length() > 0)
						tabu.setInstName(instName);
					new InsertOtherObjectActionBuilder(report, obj, tabu,
							this.getDefaultIndex(handle), 0, 0).build().doAction();
					// The name is read only after the insert has succeeded, then registered
					// together with the new tabular's children.
					qName = tabu.getQualifyName();
					handles.put(qName, tabu);
					this.createHandles(tabu, qName);
					return qName;
				} catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			} else
				setError("insertTabular(): void parent handle: " + handle);
		} else
			setError("insertTabular(): void parent handle: " + handle);
		return null;
	}

	/**
	 * Any builder failure is rethrown as DesignerErrorException.
	 */
	public boolean resizeTabular(String handle, int direction, double h,
			double w, boolean auto) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				try {
					new ResizeTabulaBuilder(report, obj, direction, h, w,
							auto).build().doAction();
					return true;
				} catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			} else
				setError("resizeTabular(): void tabular handle: " + handle);
		} else
			setError("resizeTabular(): void tabular handle: " + handle);
		return false;
	}

	/**
	 * Adds a column to a tabular and rebuilds its handles.
	 */
	public boolean appendTabularColumn(String handle)
			throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				try {
					String qualifyName = ((JetRptTabular) obj).getQualifyName();
					// Cell handles are dropped before the column is added and recreated after it,
					// so the registered handles match the new cell set.
					handles.remove(qualifyName);
					this.destroyHandles((JetRptTabular) obj, qualifyName);
					new AppendTabulaColumnBuilder(report, obj).build().doAction();

					handles.put(qualifyName, obj);
					this.createHandles((JetContainable) obj, qualifyName);

					return true;
				} catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			} else
				setError("appendTabularColumn(): void tabular handle: "
						+ handle);
		} else
			setError("appendTabularColumn(): void tabular handle: " + handle);
		return false;
	}

	/**
	 * Adds a row to a tabular, with the same handle rebuild as appendTabularColumn.
	 */
	public boolean appendTabularRow(String handle)
			throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				try {
					String qualifyName = ((JetRptTabular) obj).getQualifyName();
					handles.remove(qualifyName);
					this.destroyHandles((JetRptTabular) obj, qualifyName);
					new AppendTabulaRowBuilder(report, obj).build().doAction();

					handles.put(qualifyName, obj);
					this.createHandles((JetContainable) obj, qualifyName);

					return true;
				} catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			} else
				setError("appendTabularRow(): void tabular handle: " + handle);
		} else
			setError("appendTabulaRow(): void tabular handle: " + handle);
		return false;
	}

	/**
	 * w is the total width in inches.
	 */
	public boolean changeTabularWidth(String handle, double w)
			throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				try {
					new ChangeTabulaTotalWidthBuilder(report, obj,
							this.convertInchToUnit(w)).build().doAction();
					return true;
				} catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			} else
				setError("changeTabularWidth(): void tabular handle: " + handle);
		} else
			setError("changeTabularWidth(): void tabular handle: " + handle);
		return false;
	}

	/**
	 * h is the total height in inches.
	 */
	public boolean changeTabularHeight(String handle, double h)
			throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				try {
					new ChangeTabulaTotalHeightBuider(report, obj,
							this.convertInchToUnit(h)).build().doAction();
					return true;
				} catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			} else
				setError("changeTabularHeight(): void tabular handle: "
						+ handle);
		} else
			setError("changeTabularHeight(): void tabular handle: " + handle);
		return false;
	}

	/**
	 * The cell is passed to the builder by its tabular cell id, not by handle; w is in inches.
	 */
	public boolean changeTabularCellWidth(String handle, String cHandle,
			double w) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				JetObject cell = this.getObj(cHandle);
				if (cell != null && cell instanceof JetRptTabularCell) {
					try {
						new ChangeTabulaCellWidthBuilder(report, obj,
								((JetRptTabularCell) cell).getTabularCellId(),
								this.convertInchToUnit(w)).build()
								.doAction();
						return true;
					} catch (Exception e) {
						I(e);
						throw new DesignerErrorException(e);
					}
				} else
					setError("changeTabularCellWidth(): void cell handle: "
							+ cHandle);
			} else
				setError("changeTabularCellWidth(): void tabular handle: "
						+ handle);
		} else
			setError("changeTabularCellWidth(): void tabular handle: " + handle);
		return false;
	}

	public boolean changeTabularCellHeight(String handle, String cHandle,
			double height) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				JetObject cell = this.getObj(cHandle);
				if (cell != null && cell instanceof JetRptTabularCell) {
					// There is no try here, so builder exceptions reach the caller unwrapped and
					// are not passed to I(e).
					new ChangeTabulaCellHeightBuilder(report, obj,
							((JetRptTabularCell) cell).getTabularCellId(),
							this.convertInchToUnit(height)).build()
							.doAction();
					return true;
				} else
					setError("changeTabularCellHeight(): void cell handle: "
							+ cHandle);
			} else
				setError("changeTabularCellHeight(): void tabular handle: "
						+ handle);
		} else
			setError("changeTabularCellHeight(): void tabular handle: " + handle);
		return false;
	}

	/**
	 * Invalid handles return false without setting an error message.
	 */
	public boolean deleteTabularColumn(String handle, String cHandle) {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				JetObject cell = this.getObj(cHandle);
				if (cell != null && cell instanceof JetRptTabularCell) {
					// The handles are removed and recreated around the delete. The deleted
					// column's cells therefore get no new handles.
					String qualifyName = ((JetRptTabular) obj).getQualifyName();
					handles.remove(qualifyName);
					this.destroyHandles((JetRptTabular) obj, qualifyName);
					new DeleteTabulaColumnBuilder(report, obj,
							((JetRptTabularCell) cell).getTabularCellId())
							.build().doAction();
					handles.put(qualifyName, obj);
					this.createHandles((JetContainable) obj, qualifyName);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Invalid handles return false without setting an error message; builder exceptions are not
	 * wrapped.
	 */
	public boolean deleteTabularRow(String handle, String cHandle)
			throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				JetObject cell = this.getObj(cHandle);
				if (cell != null && cell instanceof JetRptTabularCell) {
					String qualifyName = ((JetRptTabular) obj).getQualifyName();
					handles.remove(qualifyName);
					this.destroyHandles((JetRptTabular) obj, qualifyName);
					new DeleteTabulaRowBuilder(report, obj,
							((JetRptTabularCell) cell).getTabularCellId())
							.build().doAction();
					handles.put(qualifyName, obj);
					this.createHandles((JetContainable) obj, qualifyName);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * col and row are passed as given to the split builder, together with the cell's id.
	 */
	public boolean splitTabularCell(String handle, String cellHandle,
			int col, int row) throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				JetObject cell = this.getObj(cellHandle);
				if (cell != null && cell instanceof JetRptTabularCell) {
					// The handles are destroyed before the try. If the split throws, they are not
					// recreated before the exception is rethrown.
					String qualifyName = ((JetRptTabular) obj).getQualifyName();
					handles.remove(qualifyName);
					this.destroyHandles((JetRptTabular) obj, qualifyName);
					try {
						new SplitTabulaBuilder(report, obj,
								((JetRptTabularCell) cell).getTabularCellId(),
								col, row).build().doAction();
						handles.put(qualifyName, obj);
						this.createHandles((JetContainable) obj, qualifyName);
						return true;
					} catch (Exception e) {
						I(e);
						throw new DesignerErrorException(e);
					}
				} else
					setError("splitTabularCell(): void cell handle: "
							+ cellHandle);
			} else
				setError("splitTabularCell(): void tabular handle: " + handle);
		} else
			setError("splitTabularCell(): void tabular handle: " + handle);

		return false;
	}

	/**
	 * Returns the qualify name of the merged cell. It returns null when the tabular handle is
	 * invalid, when the merge is refused, or when an exception occurs.
	 */
	public String mergeTabularCells(String handle, String[] cellHandles)
			throws DesignerErrorException {
		this.clearMsg();
		JetRptReport report = C(handle);
		if (report != null) {
			JetObject obj = this.getObj(handle);
			if (obj != null && obj instanceof JetRptTabular) {
				try {
					// Handles that do not resolve to a tabular cell are left out and only record
					// an error message. Whether the merge happens is decided by
					// canMergeTabularCell.
					Vector vCells = new Vector();
					for (int i = 0; i < cellHandles.length; i++) {
						JetObject cell = this.getObj(cellHandles[i]);
						if (cell instanceof JetRptTabularCell) {
							vCells.add(cell);
						} else
							setError("void cell handle");
					}
					if (this.canMergeTabularCell(handle, cellHandles)) {
						String qualifyName = ((JetRptTabular) obj).getQualifyName();
						handles.remove(qualifyName);
						this.destroyHandles((JetRptTabular) obj, qualifyName);
						// Cell ids come from the objects collected earlier, so no cell handle has
						// to be looked up after destroyHandles.
						IntVector cellIds = new IntVector();
						for (int i = 0; i < vCells.size(); i++) {
							cellIds.addElement(((JetRptTabularCell) vCells.get(i))
									.getTabularCellId());
						}
						new MergeTabulaCellsBuilder(report, obj,
								cellIds).build().doAction();
						// the merged cell is the one still attached to a parent
						JetRptTabularCell n = null;
						for (int i = 0; i < vCells.size(); i++) {
							if (((JetRptTabularCell) vCells.get(i)).getParent() != null) {
								n = (JetRptTabularCell) vCells.get(i);
								break;
							}
						}
						handles.put(qualifyName, obj);
						this.createHandles((JetContainable) obj, qualifyName);
						return n.getQualifyName();
					} else {
						setError("can not merge");
					}
				} catch (Exception e) {
					// Exceptions here are logged and end in a null return, not a throw.
					I(e);
				}
			}
		} else
			setError("mergeTabularCells(): void tabular handle: " + handle);

		return null;
	}

	/**
	 * Returns an empty array, never null, when the handle is not a tabular; no error message is
	 * set.
	 */
	public String[] getTabularColumnCells(String handle, int columnIndex)
			throws DesignerErrorException {
		this.clearMsg();
		Vector sCells = new Vector();
		JetObject obj = this.getObj(handle);
		if (obj != null && obj instanceof JetRptTabular) {
			// true selects lookup by column; getTabularRowCells passes false for rows.
			Vector cells = ObjectLogicFactory.getTabularLogic()
					.getTabularCellsByRowOrColumnIndex((JetRptTabular) obj, true,
							columnIndex);
			for (int i = 0; i < cells.size(); i++) {
				sCells
						.add(((JetRptColumnGroup) cells.elementAt(i))
								.getQualifyName());
			}
		}
		String result[] = new String[sCells.size()];
		sCells.copyInto(result);
		return result;
	}

	/**
	 * Returns an empty array, never null, when the handle is not a tabular.
	 */
	public String[] getTabularRowCells(String handle, int rowIndex)
			throws DesignerErrorException {
		this.clearMsg();
		Vector sCells = new Vector();
		JetObject obj = this.getObj(handle);
		if (obj != null && obj instanceof JetRptTabular) {
			Vector cells = ObjectLogicFactory.getTabularLogic()
					.getTabularCellsByRowOrColumnIndex((JetRptTabular) obj, false,
							rowIndex);
			for (int i = 0; i < cells.size(); i++) {
				sCells
						.add(((JetRptColumnGroup) cells.elementAt(i))
								.getQualifyName());
			}
		}
		String result[] = new String[sCells.size()];
		sCells.copyInto(result);
		return result;
	}

	public String getTabularCell(String handle, int columnIndex,
			int rowIndex) throws DesignerErrorException {
		this.clearMsg();
		Vector sCells = new Vector();

		JetObject obj = this.getObj(handle);
		if (obj != null && obj instanceof JetRptTabular) {
			// The logic takes the row index before the column index, the reverse of this method's
			// parameter order.
			JetRptTabularCell cell = ObjectLogicFactory.getTabularLogic()
					.getTabularCellByRowAndColumnIndex((JetRptTabular) obj,
							rowIndex, columnIndex);
			if (cell != null) {
				return cell.getQualifyName();
			} else
				setError("incorrect row or column index");
		} else
			setError("void tabular handle ");

		return null;
	}

	/**
	 * A handle that is not a report returns null without an error message.
	 */
	public String insertPage(String reportHandle)
			throws DesignerErrorException {
		this.clearMsg();
		JetObject obj = this.getObj(reportHandle);
		if (obj != null && obj instanceof JetRptReport) {
			JetRptReport report = (JetRptReport) this.getObj(reportHandle);
			JetRptPagePanel pPagePanel = (JetRptPagePanel) new CreatePagePanelActionBuilder(
					true, true).build().doAction().get(0);
			try {
				new AddPagePanelActionBuilder(report, pPagePanel).build()
						.doAction();
				String handle = pPagePanel.getQualifyName();
				handles.put(handle, pPagePanel);
				Vector children = pPagePanel.getChildren();
				// Sections of the new page are set to the page width before their handles are
				// created.
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i) instanceof JetRptSection) {
						((JetRptSection) children.get(i)).width.set(pPagePanel
								.getPageWidth());
					}
				}
				this.createHandles(pPagePanel, handle);
				return handle;
			} catch (Exception e) {
				I(e);
				throw new DesignerErrorException(e);
			}
		}
		return null;
	}

	public boolean deletePage(String pageHandle)
			throws DesignerErrorException {
		// The page handle is removed only after the builder succeeds. The child handles are then
		// destroyed from the panel that the builder returned.
		this.clearMsg();
		JetRptReport report = C(pageHandle);
		if (report != null) {
			JetObject page = this.getObj(pageHandle);
			try {
				Object removed = new RemovePagePanelActionBuilder(report,
						page).build().doAction().get(0);
				handles.remove(pageHandle);
				this.destroyHandles((JetRptPagePanel) removed,
						pageHandle);
				return true;
			} catch (Exception e) {
				I(e);
				throw new DesignerErrorException(e);
			}
		}
		return false;
	}

}
