/*
 * Produces the rows of a multi-table object query by joining fetched tables pairwise and then
 * walking the cross product of whatever independent results remain. putJoinInfo is called once per
 * join condition to assign table slots and build JoinNode entries in joinNodes, which initJoinData
 * must create first. initFetchData then wraps each table's iterator in a TableResult and runs
 * joinAllTables to fold joined tables into RelationResult objects. It collects one Result per
 * independent group into results, with running row counts in recordStrides. nextRecord and
 * fillNext use these to step through the product one row per call.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.JIterator;
import com.mirevo.jdbc.obj.JObjectResultSet;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.log.JRLogger;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

import toolkit.db.PsqlJoin;

/**
 * Object result set that joins the fetched tables according to the join
 * information and cross joins the remaining independent results.
 */
public class JoinTableResultSet extends JObjectResultSet {

	/**
	 * Holds one JoinNode per joined table pair; a later condition over the same pair is merged
	 * into the existing node instead of adding a new one.
	 */
	private JoinVector joinNodes;
	/**
	 * Indexed by each table's own table index, not by its slot in tableNames.
	 */
	private TableResult tableResults[];
	/**
	 * The independent results whose cross product forms the rows: each joined group once, plus
	 * every table that takes part in no join.
	 */
	private Result results[];
	/**
	 * recordStrides[k] is the product of the sizes of results[0..k]; sizes 3 and 2 give 3 and 6,
	 * so the last entry is the total row count.
	 */
	private int recordStrides[];						
	private static JRLogger logger = JRLogger.getLogger(JoinTableResultSet.class.getName());	

	protected void setJoinInfo(
		Vector tables,
		Vector tablesHashtable,
		Vector vPsqlJoin1d) {
		super.setJoinInfo(tables, tablesHashtable, vPsqlJoin1d);
		this.vPsqlJoin1d = vPsqlJoin1d;
	}

	protected void initJoinData() {
		int i = 0;
		int j = 0;
		if (vPsqlJoin != null)
			i = vPsqlJoin.size();
		if (vPsqlJoin2 != null)
			j = vPsqlJoin2.size();
		// Sized for both join lists together; the JoinVector still grows if more nodes are added.
		joinNodes = new JoinVector(i + j);
	}

	/**
	 * Looks up both columns through the tablesHashtable entries, where element 2 is the column
	 * list, and claims each table from the caller's tableNames array. Newly claimed tables go into
	 * the tableNames field starting at slot tSize, and the next free slot is returned, so callers
	 * pass tSize through successive calls.
	 */
	protected int putJoinInfo(
		PsqlJoin jn,
		String tableNames[],
		int tSize,
		Hashtable tablesHashtable,
		boolean orderJoin) {
		TableNode tn1 = null, tn2 = null;
		int i = -1, j = -1;
		
		String tFrom = jn.getTableFrom().name;
		String tTo = jn.getTableTo().name;

		String cFrom = jn.getColumnFrom().name;
		String cTo = jn.getColumnTo().name;

		Object[] ost1 = (Object[]) tablesHashtable.get(tFrom);
		Object[] ost2 = (Object[]) tablesHashtable.get(tTo);

		Vector colInfo1 = (Vector) ost1[2];
		Vector colInfo2 = (Vector) ost2[2];

		int cIdx1 = getColIndex(cFrom, colInfo1);
		int cIdx2 = getColIndex(cTo, colInfo2);
		ColumnDesc cd1 = (ColumnDesc) colInfo1.elementAt(cIdx1);
		ColumnDesc cd2 = (ColumnDesc) colInfo2.elementAt(cIdx2);
		// Blanking a found name makes a later condition on the same table get -1, which marks that
		// table as already placed.
		i = getIndexOfAry(tFrom, tableNames);
		if (i > -1)
			tableNames[i] = "";

		j = getIndexOfAry(tTo, tableNames);
		if (j > -1)
			tableNames[j] = "";

		// If no node over this pair exists yet, tn1 and tn2 stay set and a new JoinNode is added
		// below.
		if (i == -1 && j == -1) {
			tn1 = new TableNode(cd1);
			tn2 = new TableNode(cd2);

			// both tables already placed: merge into a node over the same tables
			for (i = 0; i < joinNodes.size(); i++) {
				JoinNode jtn = joinNodes.elementAt(i);
				if (jtn.isSameTables(tn1, tn2)) {
					jtn.addRelation(tn1, tn2);
					tn1 = null;
					tn2 = null;
					break;
				}
			}
		} else if (i > -1 && j > -1) {
			int ti1 = 0, ti2 = 0;
			if (i < j) {
				ti1 = tSize;
				ti2 = ti1 + 1;
			} else {
				ti2 = tSize;
				ti1 = ti2 + 1;
			}
			this.tableNames[ti1] = tFrom;
			this.tableNames[ti2] = tTo;
			tn1 = new TableNode(cd1);
			tn2 = new TableNode(cd2);
			tSize += 2;
		} else if (i > -1) {
			tn2 = new TableNode(cd2);
			this.tableNames[tSize] = tFrom;
			tn1 = new TableNode(cd1);
			tSize++;
		} else if (j > -1) {
			tn1 = new TableNode(cd1);
			this.tableNames[tSize] = tTo;
			tn2 = new TableNode(cd2);
			tSize++;
		}

		// Both nodes are null only after a merge, so a merged condition adds no node.
		if (tn1 != null || tn2 != null) {
			JoinNode jn2 = new JoinNode(tn1, tn2, orderJoin);			
			joinNodes.addElement(jn2);			
		}
		return tSize;
	}

	/**
	 * Joins the two sides of the node, using already joined results where
	 * present, and maps every involved table index to the new result.
	 */
	private void applyJoin(
		JoinNode jn,
		IntKeyHashtable joinRIdxHashtable,
		JoinVector joinedNodes) {
		IntVector vr1 = null, vr2 = null;
		Result rs1, rs2;
		int tIdx[] = jn.getJoinTable();
		// A table already folded into a relation result has to be joined through that result; the
		// raw TableResult is used only for a side not yet joined.
		RelationResult rr1 = (RelationResult) joinRIdxHashtable.get(tIdx[0]);
		RelationResult rr2 = (RelationResult) joinRIdxHashtable.get(tIdx[1]);
		rs1 = rs2 = null;
		TableNode[] tns;
		if (rr1 != null && rr2 == null) {
			rs1 = rr1;
			rs2 = tableResults[tIdx[1]];
		} else if (rr2 != null && rr1 == null) {
			rs1 = tableResults[tIdx[0]];
			rs2 = rr2;
		} else if (rr1 != null && rr2 != null) {
			rs1 = rr1;
			rs2 = rr2;
		} else {
			// Neither side is joined yet, so the inputs are picked by the table indexes of the
			// node's own table nodes.
			tns = jn.getTableNode();
			rs1 = tableResults[tns[0].columnDesc.getTableIndex()];
			rs2 = tableResults[tns[1].columnDesc.getTableIndex()];
		}

		if (rs1 != null && rs2 != null) {
			RelationResult rs =
				new JoinEngine(jn, rs1, rs2).doJoin();
			// Marking the node here keeps the last pass of joinAllTables from joining it a second
			// time.
			joinedNodes.addElement(jn);
			if (rr1 != null)
				vr1 = joinRIdxHashtable.getKeys(rr1);
			if (rr2 != null)
				vr2 = joinRIdxHashtable.getKeys(rr2);

			// Every table index that pointed to either input, plus both of this node's tables, is
			// redirected to the new result. With tables 0 and 1 in R1, joining 1 with 2 maps 0, 1
			// and 2 to the new result; a repeated index just overwrites its entry.
			if (vr1 == null)
				vr1 = vr2;
			else if (vr2 != null)
				for (int i = 0; i < vr2.size(); i++)
					vr1.addElement(vr2.elementAt(i));
			if (vr1 == null)
				vr1 = new IntVector(1);
			vr1.addElement(tIdx[0]);
			vr1.addElement(tIdx[1]);

			int rIdx;
			for (int i = 0; i < vr1.size(); i++) {
				rIdx = vr1.elementAt(i);
				joinRIdxHashtable.put(rIdx, rs);
			}
		}
	}

	/**
	 * Joins the tables according to the join nodes, order joins first.
	 * Returns a table mapping each joined table index to its result.
	 */
	private IntKeyHashtable joinAllTables(TableResult[] rs, JoinVector jns) {
		int jnSize = jns.size();
		JoinVector joinedNodes = new JoinVector(jnSize);
		IntVector joinedIdx = new IntVector(jnSize);
		Vector tbVector = new Vector(jnSize);
		
		IntKeyHashtable joinRIdxHashtable = new IntKeyHashtable(jnSize);
		JoinNode jn;
		int i;
		// First pass: order joins whose two tables no earlier order join in this pass has touched
		// are joined directly from the raw table results.
		for (i = 0; i < jnSize; i++) {
			jn = jns.elementAt(i);
			if (!jn.isOrderJoin()) {
				continue;
			}

			int tIdx[] = jn.getJoinTable();
			// A node sharing a table with an earlier order join is deferred to the second pass,
			// where applyJoin chains it onto the existing result.
			if (joinedIdx.contains(tIdx[0])
				|| joinedIdx.contains(tIdx[1])) {
				continue;
			}
			joinedNodes.addElement(jn);
			RelationResult rr =
				new JoinEngine(jn, rs[tIdx[0]], rs[tIdx[1]]).doJoin();

			joinRIdxHashtable.put(tIdx[0], rr);
			joinRIdxHashtable.put(tIdx[1], rr);

			joinedIdx.addElement(tIdx[0]);
			joinedIdx.addElement(tIdx[1]);
		}

		// The second pass handles the deferred order joins; the third pass then joins every
		// remaining node.
		for (i = 0; i < jnSize; i++) {
			jn = jns.elementAt(i);
			if (joinedNodes.contains(jn) || !jn.isOrderJoin()){
				continue;
			}
			applyJoin(jn, joinRIdxHashtable, joinedNodes);
		}
		
		for (i = 0; i < jnSize; i++) {
			jn = jns.elementAt(i);			
			if (!joinedNodes.contains(jn)) {							
				applyJoin(jn, joinRIdxHashtable, joinedNodes);				
			}
		}

		return joinRIdxHashtable;
	}
	

	/**
	 * Needs tableNames and tSize filled by putJoinInfo. Each mtables entry holds the table index
	 * at 0, the row collection at 1 and the column list at 2.
	 */
	protected void initFetchData(Hashtable mtables) {
		tableResults = new TableResult[tSize];
		DbColDesc[] dbds;
		TableResult tTableResult;
		ColumnDesc[] cds;

		for (int i = 0; i < tSize; i++) {
			Object[] colItem =
				(Object[]) mtables.get(tableNames[i]);
			JIterator jit =
				((JCollection) colItem[1]).getIterator();

			int tIdx = ((Integer) colItem[0]).intValue();
			Vector colVector = (Vector) colItem[2];
			dbds = new DbColDesc[colVector.size()];
			cds = new ColumnDesc[dbds.length];
			for (int dIdx = 0; dIdx < dbds.length; dIdx++) {
				cds[dIdx] = (ColumnDesc) colVector.elementAt(dIdx);
				dbds[dIdx] = cds[dIdx].createDbColDesc();
			}
			tTableResult = new TableResult(cds, tIdx, jit);
			tTableResult.setDbBufferInfo(dbBufferInfo);
			// Stored by table index so the join passes can address tables by the indexes held in
			// join nodes.
			tableResults[tTableResult.getTableIndex()] =
				tTableResult;
		}

		Hashtable resultsTable = new Hashtable(tSize);
		if ( joinNodes != null && joinNodes.size() > 0 ) {
		    IntKeyHashtable joinRIdxHashtable =
			    joinAllTables(tableResults,	joinNodes);
		
		    IntVector relatedTables = new IntVector(tSize);
		    Vector v = joinRIdxHashtable.elements();
		    int s = v.size();		
		    IntVector ivtmp;
		    RelationResult rr;
		    // Each distinct relation result is kept once, keyed to every table index that maps to
		    // it.
		    for (int i = 0; i < s; i++) {
			    rr = (RelationResult) v.elementAt(i);		
			    if (! resultsTable.containsKey(rr)) {				
				    ivtmp = joinRIdxHashtable.getKeys(rr);				
				    relatedTables.addElements(ivtmp, true);				
				    resultsTable.put(rr, ivtmp);
			    }
		    }

		    // Tables in no join must still appear in the cross product, each as its own one-table
		    // entry.
		    if (relatedTables.size() < tSize) {
			    for (int i = 0; i < tSize; i++) {
				    if (! relatedTables.contains(i)) {
					    ivtmp = new IntVector(1);
					    ivtmp.addElement(i);
					    resultsTable.put(tableResults[i], ivtmp);
				    }
			    }
		    }
		} else {
			// Without joins every table is its own result, which gives a plain cross join.
			for(int i = 0; i < tSize; i++) {
				IntVector ivtmp = new IntVector(1);
			    ivtmp.addElement(i);
			    resultsTable.put(tableResults[i], ivtmp);	
			}
		}

		// copy resultsTable keys to an array for the cross join
		results = new Result[resultsTable.size()];
		int i = 0;
		
		// Hashtable key order is unspecified, so the order of results, and with it which result
		// varies fastest, need not follow the table order.
		for (Enumeration e = resultsTable.keys(); e.hasMoreElements(); ) {
		    results[i++] = (Result) e.nextElement();
		}
		
		// From here tSize counts independent results rather than tables, and fillNext loops over
		// that count.
		tSize = results.length;
		recordStrides = new int[tSize];
		int s = 1;	
	
		for (int j = 0; j < tSize; j++) {
			s *= results[j].size();
			recordStrides[j] = s;
			if (results[j] instanceof TableResult) {
			    ((TableResult) results[j]).initBuffer(j+1 < tSize); // not last buffer
			}
		}
		if (results[tSize - 1] instanceof TableResult) {
			((TableResult) results[tSize -1]).setCmpOptimize(false);
		}		
		// A zero product means some result is empty, so there are no rows and nextRecord returns
		// false at once.
		bEnd = recordStrides[tSize - 1] == 0;
	}
	
	public boolean nextRecord(DbValue[] dbValue)
			throws SQLException {
		if (bEnd) {
			return false;
		}

		// Column positions are mapped only before the first row, each column going to its
		// getTmpColumnIndex slot; later calls do not write dbValue themselves.
		if (iRecNum == 0) {
			for (int i = 0; i < results.length; i++) {
				DbValue[] curRecord = results[i].currentValues;
				ColumnDesc[] cds = results[i].getColumnDescs();

				for (int j = 0; j < curRecord.length; j++) {
					dbValue[cds[j].getTmpColumnIndex()] = curRecord[j];
				}
			}
		}

		boolean result = fillNext();
		if (result) {
			// iRecNum counts the rows already returned, and fillNext reads it to decide which
			// results to advance.
			iRecNum++;
		}

		return result;
	}
	
	/**
	 * Advances the cross product of all results like an odometer; returns
	 * false once the last result wraps around.
	 */
	protected boolean fillNext() throws SQLException {

		int i;
		Result rs;
		int rsStride = 0;
		boolean doAgain = true;

		// results[0] varies fastest. With sizes 3 and 2 (strides 3 and 6), iRecNum 1 and 2 advance
		// results[0]. At 3, results[0] wraps and results[1] advances. At 6, the last result wraps
		// and the product ends after six rows.
		for (i = 0; i < tSize; i++) {
			rsStride = iRecNum % recordStrides[i];
			rs = results[i];
			// On the first row every result is advanced once to its first record.
			if (iRecNum == 0) {
				rs.next();
			} else if (rsStride == 0) {
				if (i + 1 == tSize) {
					bEnd = true;
					return false;
				}
				rs.close();
				rs.reStart();
				rs.next();
			} else {
				rs.next();
				doAgain = false;
			}

			// doAgain is false only after a plain advance, which stops the carry to later results.
			if (!doAgain)
				break;
			doAgain = true;
		}
		return true;
	}	
}
