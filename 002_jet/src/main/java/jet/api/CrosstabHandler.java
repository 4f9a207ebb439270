/*
 * Builds and edits the header cells, aggregate definitions and aggregate cells of a crosstab
 * report object. create lays out a whole grid from lists of x dimensions, y dimensions and
 * aggregates. insert adds one dimension or aggregate to an existing crosstab, after first moving
 * up the depth or index of everything at or past the insertion point. The two remove methods
 * delete a header or an aggregate definition along with the cells that depend on it. create and
 * insert share the package-level factory methods at the end, which set a new child's depth or
 * index and add it to the crosstab before naming it.
 */
package jet.api;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;

public class CrosstabHandler
{
	/**
	 * Aggregate cells sit at depth xd+1 and yd+1, so each side has one more cell level than it has
	 * dimensions; with 2 x dimensions, 1 y dimension and 1 aggregate the loops add 3 × 2 × 1 = 6
	 * cells.
	 */
	public JetRptCTCrossTab create(JetRptDataSource ds, CTRowColFieldInfo[] xdim, CTRowColFieldInfo[] ydim, CTAggFieldInfo[] advs)
	{
		JetRptCTCrossTab xst = new JetRptCTCrossTab();
		JetRptCTHdTextField htf;
		JetRptCTHdDBField hdf;
		JetRptCTAggField af;
		CTRowColFieldInfo ai;
		CTAggFieldInfo av;
		int xi = (xdim == null)? 0 : xdim.length;
		int yi = (ydim == null)? 0 : ydim.length;
		int ai2= (advs == null)? 0 : advs.length;
		int xd = -1;
		int yd = -1;
		int ad = 0;

		// Starting at -1 gives the extra level that has no header; headers for x dimension xd are
		// made only when xd is a real index.
		for(xd= -1; xd < xi; xd++)
		{
			if (xd != -1)
			{
				ai = xdim[xd];
				htf= createTextHeader(xst, xd, true, ai.I);
				hdf= createDbHeader(xst, xd, true, ai, ds);
				hdf.height.set(20);
			}
			
			for(yd=-1; yd < yi; yd++)
			{
				// Y headers are made only on the first outer pass (xd == -1), so each y dimension
				// gets one header pair rather than one per x level.
				if (xd == -1 && yd != -1)
				{
					ai = ydim[yd];
					htf= createTextHeader(xst, yd, false, ai.I);
					hdf= createDbHeader(xst, yd, false, ai, ds);
					hdf.width.set(80);
				}

				for(ad = 0; ad < ai2; ad++)
				{
					av = advs[ad];
					// The cell is named av.B with _x_y appended by addAggField, for example
					// Sum_1_0 when xd = 0 and yd = -1; an empty av.B leaves the cell unnamed here.
					af = addAggField(xst, xd + 1, yd + 1, ad, ds, av.B);
					af.width.set(80);
					af.height.set(20);
					// The aggregate definition is added only once, on the very first (xd, yd)
					// pass, while its cells are added on every pass.
					if (xd == -1 && yd == -1)
					{
						addAggFunc(xst, ad, av);
					}
				}
			}
		}

		// With no x dimensions, one text header at depth 0 is still added so that side keeps a
		// header cell; the y check below does the same.
		if (xdim==null || xdim.length == 0)
		{
			htf= createTextHeader(xst, 0, true, "Total1");
			htf.height.set(20);
		}

		if (ydim==null || ydim.length == 0)
		{
			htf= createTextHeader(xst, 0, false, "Total2");
			htf.width.set(80);
		}

		return xst;
	}

	public JetRptCTCrossTab remove(JetRptCTHdDBField hdf)
	{
		boolean xh;
		int d, d1;
		// The header's parent must be a crosstab, or the cast throws ClassCastException.
		JetRptCTCrossTab xst = (JetRptCTCrossTab)hdf.getParent();

		xh = hdf.isXheader.get();
		d  = hdf.depth.get();

		xst.remove(hdf);

		Vector v = xst.getChildren();
		// Walking from the last child back to the first keeps the loop valid when removals shorten
		// the children vector.
		for(int i = v.size(); --i>=0; )
		{
			Object o = v.elementAt(i);
			// Only children on the removed header's side are renumbered; depths above d drop by
			// one so they stay contiguous, e.g. removing depth 1 from headers at 0, 1, 2 leaves 0,
			// 1.
			if (o instanceof JetRptCTHdDBField && ((JetRptCTHdDBField)o).isXheader.get() == xh)
			{
				d1 = ((JetRptCTHdDBField)o).depth.get();
				if (d1 > d)
				{
					((JetRptCTHdDBField)o).depth.set(--d1);
				}
			}
			else if (o instanceof JetRptCTHdTextField && ((JetRptCTHdTextField)o).isXheader.get() == xh)
			{
				d1 = ((JetRptCTHdTextField)o).depth.get();
				// The text header paired with the removed database header shares its depth and is
				// removed with it.
				if (d1 == d)
				{
					xst.remove((JetObject)o);
				}
				else if (d1 > d)
				{
					((JetRptCTHdTextField)o).depth.set(--d1);
				}
			}
			else if (o instanceof JetRptCTAggField)
			{
				// For cells the depth checked is xdepth when an x header is removed and ydepth
				// otherwise; cells at depth d are removed and deeper ones move down one.
				JetNumber n = xh ? ((JetRptCTAggField)o).xdepth : ((JetRptCTAggField)o).ydepth;
				d1 = n.get();
				if (d1 == d)
				{
					xst.remove((JetObject)o);
				}
				else if (d1 > d)
				{
					d1--;
					n.set(d1);
				}
			}
		}

		return xst;
	}

	public JetRptCTCrossTab remove(JetRptCTAggInfo ai)
	{
		int d;
		JetRptCTCrossTab xst = (JetRptCTCrossTab)ai.getParent();

		d = ai.index.get();
		xst.remove(ai);

		Vector v = xst.getChildren();
		for(int i=v.size(); --i>=0; )
		{
			Object o = v.elementAt(i);
			// Only cells carrying the removed index are deleted; the indexes of the remaining
			// definitions and cells are left as they are.
			if (o instanceof JetRptCTAggField && ((JetRptCTAggField)o).index.get() == d)
			{
				xst.remove((JetObject)o);
			}
		}

		return xst;
	}

	public void insert(JetRptCTCrossTab xst, CTRowColFieldInfo xdim, CTRowColFieldInfo ydim, CTAggFieldInfo advs)
	{
		int di;
		// The data source comes from the report panel holding the crosstab and is attached to
		// every new header and cell.
		JetRptDataSource  ds = JetRptReportPanel.getReportPanel(xst).getDataSource();
		FieldInfo fi = new FieldInfo(xst);

		if(xdim!=null)
		{
			// A negative or too-large position turns the insert into an append, and the caller's
			// xdim.F is overwritten with that position.
			if (xdim.F < 0 || xdim.F >= fi.rowHeaderFields.length) 
			{
				xdim.F = fi.rowHeaderFields.length;
			} else {
				di = fi.rowHeaderFields.length;
				// Going from the last header down to position F, each header moves one depth up;
				// position di in the FieldInfo arrays is taken as depth di, and the cells in
				// aggFields[di+1] across every y level (column header count + 1) and aggregate
				// move with it.
				while (--di >= xdim.F)
				{
					fi.rowHeaderFields[di].depth.set(fi.rowHeaderFields[di].depth.get()+1);
					fi.rowHeaderTexts[di].depth.set(fi.rowHeaderTexts[di].depth.get()+1);

					int yi = fi.colHeaderFields.length+1;
					while (--yi >= 0)
					{
						int ai = fi.aggInfos.length;
						while (--ai >= 0)
						{
							fi.aggFields[di+1][yi][ai].xdepth.set(fi.aggFields[di+1][yi][ai].xdepth.get()+1);
						}
					}
				}
			}

			createDbHeader(xst, xdim.F, true, xdim, ds);
			createTextHeader(xst, xdim.F, true, xdim.I);

			// One new cell per y level and aggregate is added at xdepth F+1. The name passed
			// already ends in _F_yi and addAggField appends _xi_yi, so definition A, F = 1, yi = 0
			// gives A_1_0_2_0.
			int yi = fi.colHeaderFields.length+1;
			while (--yi >= 0)
			{
				int ai = fi.aggInfos.length;
				while (--ai >= 0)
				{
					addAggField(xst, xdim.F+1, yi, ai, ds, fi.aggInfos[ai].getInstName() 						
						+ '_' + xdim.F 
						+ '_' + yi);
				}
			}
		}
	
		if(ydim!=null)
		{
			// FieldInfo is rebuilt because the x insertion above changed the crosstab, so the row
			// header count used by the x loops now includes the new header.
			fi = new FieldInfo(xst);
			if (ydim.F < 0 || ydim.F >= fi.colHeaderFields.length) 
			{
				ydim.F = fi.colHeaderFields.length;
			} else {
				di = fi.colHeaderFields.length;
				while (--di >= ydim.F)
				{
					fi.colHeaderFields[di].depth.set(fi.colHeaderFields[di].depth.get()+1);
					fi.colHeaderTexts[di].depth.set(fi.colHeaderTexts[di].depth.get()+1);

					int xi = fi.rowHeaderFields.length+1;
					while (--xi >= 0)
					{
						int ai = fi.aggInfos.length;
						while (--ai >= 0)
						{
							fi.aggFields[xi][di+1][ai].ydepth.set(fi.aggFields[xi][di+1][ai].ydepth.get() + 1);
						}
					}
				}
			}

			createDbHeader(xst, ydim.F, false, ydim, ds);
			createTextHeader(xst, ydim.F, false, ydim.I);

			int xi = fi.rowHeaderFields.length+1;
			while (--xi >= 0)
			{
				int ai = fi.aggInfos.length;
				while (--ai >= 0)
				{
					addAggField(xst, xi, ydim.F+1, ai, ds, fi.aggInfos[ai].getInstName() 
						+ '_' + xi 
						+ '_' + ydim.F);
				}
			}
		}
	
		if (advs!=null)
		{
			fi = new FieldInfo(xst);
			// Same append rule as for dimensions: an out-of-range advs.C becomes the aggregate
			// count and is written back into the caller's object.
			if (advs.C < 0 || advs.C >= fi.aggInfos.length)
			{
				advs.C = fi.aggInfos.length;
			} else {
				int xi = fi.rowHeaderFields.length+1;
				while (--xi >= 0)
				{
					int yi = fi.colHeaderFields.length+1;
					while (--yi >= 0)
					{
						int ai = fi.aggInfos.length;
						while (--ai >= advs.C)
						{
							fi.aggFields[xi][yi][ai].index.set(fi.aggFields[xi][yi][ai].index.get()+1);
						}
					}
				}
				// The aggregate definitions from the insertion point on move up with their cells.
				int ai = fi.aggInfos.length;
				while (--ai >= advs.C)
				{
					fi.aggInfos[ai].index.set(fi.aggInfos[ai].index.get()+1);
				}
			}

			// The new definition is added after the shift, so it is the only one holding index
			// advs.C.
			JetRptCTAggInfo aggInfo = addAggFunc(xst, advs.C, advs);

			int xi = fi.rowHeaderFields.length+1;
			while (--xi >= 0)
			{
				int yi = fi.colHeaderFields.length+1;
				while (--yi >= 0)
				{
					// Cells take their name from the aggregate definition added above.
					addAggField(xst, xi, yi, advs.C, ds, aggInfo.getInstName()
						+ '_' + xi
						+ '_' + yi);
				}
			}
		}
	}

	JetRptCTHdDBField createDbHeader(JetRptCTCrossTab xst, int depth, boolean xh, CTRowColFieldInfo ai, JetRptDataSource ds)
	{
		JetRptCTHdDBField hdf = new JetRptCTHdDBField();
		hdf.setEditable();

		hdf.nameToProperty("ColumnName").set(ai.D);
		// ai.D goes into the ColumnName property and ai.C into sortOrder; bgColor is left
		// unchanged when ai.Z is null.
		hdf.sortOrder.set(ai.C);
		hdf.isXheader.set(xh);
		hdf.depth.set(depth);
		
		if(ai.Z != null) hdf.bgColor.set(ai.Z);

		((JetReference)hdf.nameToProperty("DataSource")).setObject(ds);

		xst.add(hdf);

		// The instance name is set only for a non-empty ai.B, and only after the header has been
		// added to the crosstab.
		if (ai.B != null && ai.B.length() > 0)
		{
			hdf.setInstName(ai.B);
		}

		return hdf;
	}

	JetRptCTHdTextField createTextHeader(JetRptCTCrossTab xst, int depth, boolean xh, String title)
	{
		JetRptCTHdTextField htf = new JetRptCTHdTextField();

		htf.setEditable();

		htf.isXheader.set(xh);
		htf.depth.set(depth);
		xst.add(htf);

		if (title != null && title.length() > 0)
		{
			htf.setInstName(title);
		}

		return htf;
	}

	JetRptCTAggField addAggField(JetRptCTCrossTab xst, int xi, int yi, int ai, JetRptDataSource ds, String instName)
	{
		JetRptCTAggField af = new JetRptCTAggField();

		af.setEditable();

		af.xdepth.set(xi);
		af.ydepth.set(yi);
		af.index.set(ai);
		
		((JetReference)af.nameToProperty("DataSource")).setObject(ds);

		xst.add(af);

		// the instance name gets the x and y depth appended
		if (instName != null && instName.length() > 0)
		{
			af.setInstName(instName 
				+ '_' + xi 
				+ '_' + yi);
		}

		return af;
	}

	JetRptCTAggInfo addAggFunc(JetRptCTCrossTab xst, int ai, CTAggFieldInfo av)
	{
		JetRptCTAggInfo ai2 = new JetRptCTAggInfo();
		
		ai2.setEditable();
		
		// CTAggFieldInfo.I is indexed by av.Z, so av.Z must be a valid index into that array or
		// this line throws ArrayIndexOutOfBoundsException.
		ai2.aggFunc.set(CTAggFieldInfo.I[av.Z]);
		ai2.field.set(av.D);
		ai2.index.set(ai);
		
		xst.add(ai2);
		
		if (av.B != null && av.B.length() > 0)
		{
			ai2.setInstName(av.B);
		}
		
		return ai2;
	}	

	}
