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

public class CrosstabHandler {
	public CrosstabHandler(){
	}

	public JetRptCTCrossTab create( JetRptDataSource rptDataSource
		, CTRowColFieldInfo[] rowFieldInfo
		, CTRowColFieldInfo[] colFieldInfo
		, CTAggFieldInfo[] aggFieldInfo ){

		JetRptCTCrossTab rptCrossTab = new JetRptCTCrossTab();

		//to add the summary/aggregate field to the rptCrossTab ...
		//if no row/col field inputted, then add one column and one row.
		int rowCount = rowFieldInfo == null ? 0 : rowFieldInfo.length;
		int colCount = colFieldInfo == null ? 0 : colFieldInfo.length;
		// Row -1 and column -1 stand for the top-left cell, so a crosstab with N row fields and M
		// column fields gets (N+1)*(M+1) aggregate cells per aggregate; with 2 rows and 1 column
		// that is 3*2 = 6 cells for each aggregate.
		for(int row=-1; row<rowCount; row++){
			//if is not the top-left bound field
			if( row != -1 ){
				CTRowColFieldInfo rowInfo = rowFieldInfo[row];
				addHeaderText( rptCrossTab, row, true, rowInfo.label );
				JetRptCTHdDBField rowField = addHeaderField( rptCrossTab, row, true, rowInfo, rptDataSource );
				rowField.height.set( 20 );
			}
		
			for(int col=-1; col<colCount; col++){
				//if is the header row but not the top-left bound field
				if( row == -1 && col != -1 ){
					CTRowColFieldInfo colInfo = colFieldInfo[col];
					addHeaderText( rptCrossTab, col, false, colInfo.label );
					JetRptCTHdDBField colField = addHeaderField( rptCrossTab, col, false, colInfo, rptDataSource );
					colField.width.set( 80 );
				}
				
				int aggCount = aggFieldInfo == null ? 0 : aggFieldInfo.length;
				for(int agg=0; agg<aggCount; agg++){
					CTAggFieldInfo aggInfo = aggFieldInfo[agg];
					// Cell coordinates are shifted by one, so the top-left loop position (-1,-1)
					// becomes depth (0,0).
					JetRptCTAggField aggField = add( rptCrossTab, row+1, col+1, agg, rptDataSource, aggInfo.alias );
					aggField.width.set( 80 );
					aggField.height.set( 20 );
					//if is the top-left bound field
					if( row == -1 && col == -1 ){
						// Only one aggregate info is created per aggregate, at the top-left cell,
						// so each index has exactly one info and not one per cell.
						aggFunc( rptCrossTab, agg, aggInfo );
					}
				}
				
			}
		}
		
		// With no row fields the loops add no row header text, so a single text header at depth 0
		// stands in for the one row the aggregates were placed in.
		if( rowFieldInfo == null || rowFieldInfo.length == 0 ){
			JetRptCTHdTextField totalHeaderField = addHeaderText( rptCrossTab, 0, true, "Total1" );
			totalHeaderField.height.set( 20 );
		}
		// Same for the column side: with no column fields, one text header at depth 0 gives the
		// aggregate column a header.
		if( colFieldInfo == null ||colFieldInfo.length == 0 ){
			JetRptCTHdTextField totalHeaderField = addHeaderText( rptCrossTab, 0, false, "Total2" );
			totalHeaderField.width.set( 80 );
		}
		
		return rptCrossTab;
	}
	
	/**
	 * Removes a header field and closes the gap it leaves: same-axis text headers and aggregate
	 * cells at the removed depth are dropped, and deeper ones move up one level.
	 */
	public JetRptCTCrossTab remove( JetRptCTHdDBField field ){
		JetRptCTCrossTab crossTab = (JetRptCTCrossTab)field.getParent();
		
		boolean isXHeader = field.isXheader.get();
		int depth = field.depth.get();
		crossTab.remove( field );

		//adjust the other fields' depth
		Vector vector = crossTab.getChildren();
		// Walks the children backwards so removing an element does not shift the positions still
		// to be visited.
		for( int i=vector.size(); --i>=0; ){
			Object child = vector.elementAt( i );
			if( child instanceof JetRptCTHdDBField 
				&& ((JetRptCTHdDBField)child).isXheader.get() == isXHeader ){
				int childDepth = ((JetRptCTHdDBField)child).depth.get();
				if( childDepth > depth ){
					((JetRptCTHdDBField)child).depth.set( --childDepth );
				}
			}else if( child instanceof JetRptCTHdTextField 
				&& ((JetRptCTHdTextField)child).isXheader.get() == isXHeader ){
				int childDepth = ((JetRptCTHdTextField)child).depth.get();
				if( childDepth == depth ){
					crossTab.remove( (JetObject)child );
				}else if( childDepth > depth ){
					((JetRptCTHdTextField)child).depth.set( --childDepth );
				}
			}else if( child instanceof JetRptCTAggField ){
				// On the axis being removed, the cell depth that matches the header depth is
				// xdepth for an x header and ydepth otherwise.
				JetNumber dpField = isXHeader ? ((JetRptCTAggField)child).xdepth : ((JetRptCTAggField)child).ydepth;
				int childDepth = dpField.get();
				if( childDepth == depth ){
					crossTab.remove( (JetObject)child );
				}else if( childDepth > depth ){
					dpField.set( --childDepth );
				}
			}
		}
		
		return crossTab;
	}

	/**
	 * Removes an aggregate info together with every aggregate cell that carries its index; the
	 * indexes of the remaining cells are not renumbered.
	 */
	public JetRptCTCrossTab remove( JetRptCTAggInfo aggInfo ){
		JetRptCTCrossTab crossTab = (JetRptCTCrossTab)aggInfo.getParent();
		
		int index = aggInfo.index.get();
		crossTab.remove( aggInfo );

		//remove the aggregate fields bound to this aggregate info
		Vector vector = crossTab.getChildren();
		for( int i=vector.size(); --i>=0; ){
			Object child = vector.elementAt( i );
			if( child instanceof JetRptCTAggField
				&& ((JetRptCTAggField)child).index.get() == index){
				crossTab.remove( (JetObject)child );
			}
		}
		
		return crossTab;
	}

	public void insert( JetRptCTCrossTab rptCrossTab
		, CTRowColFieldInfo rowFieldInfo
		, CTRowColFieldInfo colFieldInfo
		, CTAggFieldInfo aggFieldInfo ){

		//create temp matrix to store current status of crosstab.
		JetRptDataSource rptDataSource = JetRptReportPanel.getReportPanel( rptCrossTab ).getDataSource();
		// Takes a snapshot of the current headers and cells; the column and aggregate parts take it
		// again, so they also see what the parts before them added.
		FieldInfo fieldInfo = new FieldInfo( rptCrossTab );
		
		if( rowFieldInfo != null ){
			// An out-of-range position, negative or past the end, means appending, and the value
			// is written back into the caller's info object.
			if( rowFieldInfo.position < 0 || rowFieldInfo.position >= fieldInfo.rowHeaderFields.length ){
				rowFieldInfo.position = fieldInfo.rowHeaderFields.length;
			}else{	//need to adjust the other fields' depth in the rptCrossTab
				// Every header at or after the insert depth, and every cell below it (a cell's depth
				// is one more than its header's, 0 being the total), is pushed one level down so
				// the new row has a free slot.
				for( int i=fieldInfo.rowHeaderFields.length; --i>=rowFieldInfo.position; ){
					fieldInfo.rowHeaderFields[i].depth.set( fieldInfo.rowHeaderFields[i].depth.get() + 1 );
					fieldInfo.rowHeaderTexts[i].depth.set( fieldInfo.rowHeaderTexts[i].depth.get() + 1 );
					for( int j=fieldInfo.colHeaderFields.length+1; --j>=0; ){
						for( int k=fieldInfo.aggInfos.length; --k>=0; ){
							fieldInfo.aggFields[i+1][j][k].xdepth.set( fieldInfo.aggFields[i+1][j][k].xdepth.get() + 1 );
						}
					}
				}
			}
			addHeaderField( rptCrossTab, rowFieldInfo.position, true, rowFieldInfo, rptDataSource );
			addHeaderText( rptCrossTab, rowFieldInfo.position, true, rowFieldInfo.label );
			for( int j=fieldInfo.colHeaderFields.length+1; --j>=0; ){
				for( int k=fieldInfo.aggInfos.length; --k>=0; ){
					// Fills the new row with one cell per column depth and aggregate; the name
					// gets depth suffixes here and again inside add.
					add( rptCrossTab, rowFieldInfo.position + 1, j, k, rptDataSource, fieldInfo.aggInfos[k].getInstName() + '_' + rowFieldInfo.position + '_' + j );
				}
			}
		}
		
		if( colFieldInfo != null ){
			fieldInfo = new FieldInfo( rptCrossTab );
			// Same append rule as for rows: an out-of-range position becomes the current column
			// count.
			if( colFieldInfo.position < 0 || colFieldInfo.position >= fieldInfo.colHeaderFields.length ){
				colFieldInfo.position = fieldInfo.colHeaderFields.length;
			}else{	//need to adjust the other fields' depth in the rptCrossTab
				for( int j=fieldInfo.colHeaderFields.length; --j>=colFieldInfo.position; ){
					fieldInfo.colHeaderFields[j].depth.set( fieldInfo.colHeaderFields[j].depth.get() + 1 );
					fieldInfo.colHeaderTexts[j].depth.set( fieldInfo.colHeaderTexts[j].depth.get() + 1 );
					for( int i=fieldInfo.rowHeaderFields.length+1; --i>=0; ){
						for( int k=fieldInfo.aggInfos.length; --k>=0; ){
							fieldInfo.aggFields[i][j+1][k].ydepth.set( fieldInfo.aggFields[i][j+1][k].ydepth.get() + 1 );
						}
					}
				}
			}
			addHeaderField( rptCrossTab, colFieldInfo.position, false, colFieldInfo, rptDataSource );
			addHeaderText( rptCrossTab, colFieldInfo.position, false, colFieldInfo.label );
			for( int i=fieldInfo.rowHeaderFields.length+1; --i>=0; ){
				for( int k=fieldInfo.aggInfos.length; --k>=0; ){
					add( rptCrossTab, i, colFieldInfo.position + 1, k, rptDataSource, fieldInfo.aggInfos[k].getInstName() + '_' + i + '_' + colFieldInfo.position );
				}
			}
		}
		
		if( aggFieldInfo != null ){
			fieldInfo = new FieldInfo( rptCrossTab );
			// An out-of-range aggregate position becomes the current aggregate count.
			if( aggFieldInfo.order < 0 || aggFieldInfo.order >= fieldInfo.aggInfos.length ){
				aggFieldInfo.order = fieldInfo.aggInfos.length;
			}else{	//need to adjust the other fields' index in the rptCrossTab
				for( int i=fieldInfo.rowHeaderFields.length+1; --i>=0; ){
					for( int j=fieldInfo.colHeaderFields.length+1; --j>=0; ){
						for( int k=fieldInfo.aggInfos.length; --k>=aggFieldInfo.order; ){
							fieldInfo.aggFields[i][j][k].index.set( fieldInfo.aggFields[i][j][k].index.get() + 1 );
						}
					}
				}
				Vector children = rptCrossTab.getChildren();
				for( int i=children.size(); --i>=0; ){
					Object child = children.elementAt( i );
					if( child instanceof JetRptCTAggInfo
						&& ((JetRptCTAggInfo)child).index.get() >= aggFieldInfo.order ){
						((JetRptCTAggInfo)child).index.set( ((JetRptCTAggInfo)child).index.get() + 1 );
					}
				}
			}
			for( int i=fieldInfo.rowHeaderFields.length+1; --i>=0; ){
				for( int j=fieldInfo.colHeaderFields.length+1; --j>=0; ){
					// The new cells are named after the new aggregate's alias, as in create.
					add( rptCrossTab, i, j, aggFieldInfo.order, rptDataSource, aggFieldInfo.alias );
				}
			}
			//for the Top-Left bounds field.
			aggFunc( rptCrossTab, aggFieldInfo.order, aggFieldInfo );
		}
		
	}	//insert( JetRptCTCrossTab, CTRowColFieldInfo, CTRowColFieldInfo, CTAggFieldInfo )

	JetRptCTHdDBField addHeaderField( JetRptCTCrossTab rptCrossTab, int depth, boolean isXHeader, CTRowColFieldInfo rowColFieldInfo, JetRptDataSource rptDataSource ){
		JetRptCTHdDBField headerField = new JetRptCTHdDBField();
		headerField.setEditable();
		headerField.nameToProperty( "ColumnName" ).set( rowColFieldInfo.name );
		headerField.sortOrder.set( rowColFieldInfo.sortOrder );
		headerField.isXheader.set( isXHeader );
		headerField.depth.set( depth );
		if( rowColFieldInfo.fillColor != null ){
			headerField.bgColor.set( rowColFieldInfo.fillColor );
		}
		((JetReference)(Object)headerField.nameToProperty( "DataSource" )).setObject( rptDataSource );
		rptCrossTab.add( headerField );
		// The instance name is set only after the field is added to the crosstab; an empty or null
		// name leaves the default in place.
		if( rowColFieldInfo.mappingName != null && rowColFieldInfo.mappingName.length() > 0 ){
			headerField.setInstName( rowColFieldInfo.mappingName );
		}
		
		return headerField;
	}

	JetRptCTHdTextField addHeaderText( JetRptCTCrossTab rptCrossTab, int depth, boolean isXHeader, String instName ){
		JetRptCTHdTextField headerTextField = new JetRptCTHdTextField();
		headerTextField.setEditable();
		headerTextField.isXheader.set( isXHeader );
		headerTextField.depth.set( depth );
		rptCrossTab.add( headerTextField );
		if( instName != null && instName.length() > 0 ){
			headerTextField.setInstName( instName );
		}
		
		return headerTextField;
	}
	
	JetRptCTAggField add( JetRptCTCrossTab rptCrossTab, int xdepth, int ydepth, int index, JetRptDataSource rptDataSource, String instName ){
		//new a summary/aggregate field
		JetRptCTAggField aggField = new JetRptCTAggField();
		aggField.setEditable();
		aggField.xdepth.set( xdepth );
		aggField.ydepth.set( ydepth );
		aggField.index.set( index );
		((JetReference)(Object)aggField.nameToProperty( "DataSource" )).setObject( rptDataSource );
		//add it to the rptCrossTab
		rptCrossTab.add( aggField );
		if( instName != null && instName.length() > 0 ){
			// Appends the cell's depths to the given name; for example "sum" at (1,2) becomes
			// "sum_1_2".
			aggField.setInstName( instName + '_' + xdepth + '_' + ydepth );
		}
		
		return aggField;
	}
	
	JetRptCTAggInfo aggFunc( JetRptCTCrossTab rptCrossTab, int dataIndex, CTAggFieldInfo aggFieldInfo ){
		//new a summary/aggregate info
		JetRptCTAggInfo aggInfo = new JetRptCTAggInfo();
		aggInfo.setEditable();
		// The numeric function choice is an index into the table CTAggFieldInfo.AGG_NAMES, so it has to
		// lie within that table.
		aggInfo.aggFunc.set( CTAggFieldInfo.AGG_NAMES[aggFieldInfo.type] );
		aggInfo.field.set( aggFieldInfo.name );
		aggInfo.index.set( dataIndex );
		//add it to the rptCrossTab
		rptCrossTab.add( aggInfo );
		if( aggFieldInfo.alias != null && aggFieldInfo.alias.length() > 0 ){
			aggInfo.setInstName( aggFieldInfo.alias );
		}
		
		return aggInfo;
	}
	
}
