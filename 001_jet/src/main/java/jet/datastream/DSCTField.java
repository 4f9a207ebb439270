/*
 * Builds the filter list for one cross-tab cell field and serializes the cell's grid position. The
 * field reads its owning DSCrossTab's header and row grids to find the header and row-group fields
 * that enclose it by position. From each it makes an equality comparer on that field's value.
 * getAvailableValues calls add() to build the list afresh and then puts the cross-tab's group
 * values at the front. Writing stores the two grid coordinates after the superclass properties;
 * reading consumes them only for stream versions that carry them.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.util.Converter;
import jet.util.DbValueComparer;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSCTField extends DSOtherField implements ActionWithValueInfo {

	public int xCoord; //xoffset from left in the number of fixed fields
	public int yCoord; //yoffset from top in the number of fixed fields


	/**
	 * Grid cell that owns this field; add() reads its type and row index, so it must be set
	 * through setParentGridInfo before getAvailableValues is called.
	 */
	private CTGridInfo parentGridInfo;
	/**
	 * Ordered equality comparers produced by add(); each add() call replaces the list, and dup
	 * passes on the same list reference.
	 */
	public ArrayList valueList;

	/**
	 * A non-null value is copied into the existing value object when one exists and is taken by
	 * reference otherwise; null clears the value only if one was already set.
	 */
	@Override
	public void setValue(DbValue value){
		if (this.value==null) {
			if (value!=null) {
				this.value = value;
			}
		}else{
			if (value!=null) {
				this.value.set(value);
			}
			else{
				this.value=null;
			}
		}
	}

	/**
	*Constructor
	*/
	public DSCTField() {
		super();

	}

	/**
	 * Copies position, flags and template links; value, parentGridInfo and compLevelValues are
	 * assigned by reference, so the copy shares those objects.
	 */
	public DSCTField duplicate() {
		DSCTField retObj = new DSCTField();
		retObj.setCacheRecord(getCacheRecord());
		retObj.setTemplate(template);
		retObj.setTemplateIndex(getTemplateIndex());
		retObj.x=x;
		retObj.y=y;
		retObj.xCoord=xCoord;
		retObj.yCoord=yCoord;
		retObj.flag=flag;
		retObj.flagDsDb=flagDsDb;
		retObj.value=value;
		retObj.setFormIndex(getFormIndex());
		retObj.parentGridInfo = parentGridInfo;
		// Line-break pairs are copied into a fresh two-column array and the copy shows every line:
		// with 3 pairs, start line is 0 and end line is 2.
		int[][] breakPos = getLineBreakPos();
		if (breakPos!=null) {
			int[][] _n = new int[breakPos.length][2];
			for (int i = 0 ; i<breakPos.length;i++){
				_n[i][0] = breakPos[i][0];
				_n[i][1] = breakPos[i][1];
			}
			retObj.setLineBreakPos(_n);
			retObj.setStartLine(0);
			retObj.setEndLine(_n.length-1);
		}
		retObj.compLevelValues =compLevelValues;
		return retObj;
	}


	/**
	 * isDBField
	 *
	 * @return boolean
	 */
	public boolean isDBField(){
		// A field counts as a database field when its template gives it no fixed text.
		return (getTemplate().getText(this)==null);
	}

	/**
	 * True when the template gives this field an order-by entry.
	 */
	public boolean isHdDbField(){
		return (getTemplate().getOrderby(this)!=null);
	}

	/**
	*Uses the template text, converted between encodings, when the template provides one.
	*/
	@Override
	public String getText(JRecord _r) {
		if (getTemplate().getText(this, _r) != null) {
			String retStr = getTemplate().getText(this, _r);
			// With runtime conversion the stored encodings are used as they are; otherwise they
			// are first refreshed from the communicator. A -1 on either side skips conversion.
			if(isRuntimeConvert)
			{
				if (fromEncoding != -1 && toEncoding != -1){
					retStr = Converter.convertString(retStr, fromEncoding, toEncoding);
				}
			}
			else
			{
				Communicator communicator = getCommunicator();
				fromEncoding = communicator.getFromEncoding();
				toEncoding = communicator.getToEncoding();
				if (fromEncoding != -1 && toEncoding != -1){
					retStr = Converter.convertString(retStr, fromEncoding, toEncoding);
				}
			}
			return retStr;
		} else {
			return super.getText(_r);
		}
	}


	@Override
	public String getText(){
		if (getTemplate().getText(this) != null) {
			String retStr = getTemplate().getText(this);
			if(isRuntimeConvert)
			{
				if (fromEncoding != -1 && toEncoding != -1){
					retStr = Converter.convertString(retStr, fromEncoding, toEncoding);
				}
			}
			else
			{
				Communicator communicator = getCommunicator();
				fromEncoding = communicator.getFromEncoding();
				toEncoding = communicator.getToEncoding();
				if (fromEncoding != -1 && toEncoding != -1){
					retStr = Converter.convertString(retStr, fromEncoding, toEncoding);
				}
			}
			return retStr;
		} else {
			return super.getText();
		}
	}


	/**
	 * read properties
	 * @param _in DataInput
	 * @param _dataStreamIO DSDataStreamable
	 * @throws IOException
	 */
	@Override
	protected void readProperties(DataInput _in, DSDataStreamable _dataStreamIO) throws IOException,JRStopEngineException {
		super.readProperties(_in, _dataStreamIO);
		// The stream version decides the layout; version 0 and versions 9 and up carry the two
		// grid coordinates.
		int version = ((VersionControlable)_in).getVersion();
		if (version >= 9 || version == 0 ) {
			xCoord = _in.readInt();
			yCoord = _in.readInt();
		}
		// Only streams with versions from 262145 up to but not including 262176 hold a user-input
		// flag, followed by a value when the flag is true.
		if(version < 262176 && version != 0) {
			if (version>=262145 || version == 0) {
				boolean isUserInput = _in.readBoolean();
				if (isUserInput) {
					value = readDbValue(_in);
				}
			}
		}
	}

	/**
	 * write properties
	 * @param _out DataOutput
	 * @throws IOException
	 */
	@Override
	protected void writeProperties(DataOutput _out) throws IOException {
		// Always writes both coordinates, so this layout matches what readProperties expects for
		// version 0 and versions 9 and up.
		super.writeProperties(_out);
		_out.writeInt(xCoord);
		_out.writeInt(yCoord);
	}


	@Override
	protected int propLength() {
		// The 8 extra bytes are the two ints written by writeProperties.
		int retBytes = super.propLength();
		retBytes += 8;
		return retBytes;
	}


	@Override
	public Object clone(){
	     return dup(new DSCTField());
	}

    public DSCTField dup(DSCTField df)
    {
        // The superclass copies its state first, then the coordinates and the valueList reference
        // are set on the same instance, which is returned.
        super.dup(df);
		df.xCoord = xCoord;
		df.yCoord = yCoord;
		df.valueList = valueList;
        return df;
    }


	public CTGridInfo getParentGridInfo(){
		return parentGridInfo;
	}

	public void setParentGridInfo(CTGridInfo ctgridinfo){
		parentGridInfo = ctgridinfo;
	}


	@Override
	public String getObjectName() {
		return getJetObjInstName();
	}

	/**
	 * Rebuilds valueList from the cell type. Type 1 matches column headers above this row, type 2
	 * matches row headers, and type 3 matches both the full column header and the row headers.
	 */
	public void add() {
        valueList = new ArrayList();
        DbValueComparer dbs = new DbValueComparer();

        // The parent must be a DSCrossTab; the grid infos hold one Vector of cells for each row.
        DSCrossTab ctParent = (DSCrossTab)getParent();
        Vector gridinfos = ctParent.getGridInfos();
        Vector colHeader = ctParent.getColHeaderVector();
        int rowDepth = ctParent.getRowDepth();
        int colDepth = 0;
        if (colHeader != null){
            colDepth = colHeader.size();
        }

        DSCTField tempField = null;
        // For each header row above yCoord, the comparer uses the header field in the same column
        // if it is a database field. Otherwise it uses the last field to the left, taken once a
        // field further right appears.
        if (parentGridInfo.type==1) {
            for (int i=0;i<yCoord;i++) {
                Vector vec = (Vector)colHeader.get(i);
                int count = vec.size();
                for (int j=0;j<count;j++) {
                    CTGridInfo ctg = (CTGridInfo)vec.get(j);
                    if (ctg.getChildren().size() != 0) {
                        DSCTField df = (DSCTField)ctg.getChildren().get(0);
                        if (df.xCoord == xCoord && df.isDBField()) {
                            addComparer(new DbValueComparer(), df.value, -1);
                            break;
                        } else if (df.xCoord < xCoord) {
                            tempField = (DSCTField)ctg.getChildren().get(0);
                        } else {
                            // tempField is not reset between header rows, so a field found to the
                            // left in one row can still be used in a later row.
                            if (tempField != null && tempField.isDBField()) {
                                addComparer(new DbValueComparer(), tempField.value, -1);
                                break;
                            }
                        }
                    }
                }
            }
            //if this field is a db field, we should add its value to the list.
            if (isDBField()) {
                addComparer(new DbValueComparer(), value, -1);
            }
        } else if (parentGridInfo.type == 2) {
            // Scans the first rowDepth cells of this row from right to left and adds the values of
            // type 2 cells left of this field. The column of cell 0 is kept as the starting column
            // for the upward walk.
            int lastRowField = 0;
            int rowCount = parentGridInfo.yCoord;
            Vector vec = (Vector)gridinfos.get(rowCount);
            int count = vec.size();
            for (int i=rowDepth-1;i>=0;i--) {
                CTGridInfo ctg = (CTGridInfo)vec.get(i);
                DSCTField df = (DSCTField)ctg.getChildren().get(0);
                if (ctg.type==2) {
                    if (df.xCoord < xCoord) {
                        addComparer(new DbValueComparer(), df.value, -1);
                    }
                    if (i==0) {
                        lastRowField = df.xCoord;
                    }
                }
            }
            // If the row does not start at column 0, earlier rows supply the missing outer groups.
            // Each is put at the front so the outermost group ends up first.
            if (count != 0) {
                DSCTField df = (DSCTField)((CTGridInfo)vec.get(0)).getChildren().get(0);
                if (df.xCoord != 0) {
                    if (rowCount > 0) {
                        //walk the rows above, collecting the enclosing row group values
                        int i = rowCount-1;
                        rows: for (;i>=0;i--) {
                            vec = (Vector)gridinfos.get(i);
                            int j = lastRowField;
                            for (;j>=0;j--) {
                                CTGridInfo ctg = (CTGridInfo)vec.get(j);
                                if (ctg.getChildren().size()>0) {
                                    df = (DSCTField)ctg.getChildren().get(0);
                                }
                                // Example: with lastRowField 2, a cell in column 1 is put at the
                                // front and lastRowField becomes 1. A later cell in column 0 is
                                // then put at the front and the whole walk stops, so the list
                                // begins column 0 value, column 1 value.
                                if (df.xCoord == 0 && ctg.type==2) {
                                    addComparer(new DbValueComparer(), df.value, 0);
                                    break rows;
                                } else if (df.xCoord == lastRowField-1 && ctg.type==2) {
                                    addComparer(new DbValueComparer(), df.value, 0);
                                    lastRowField--;
                                }
                            }
                        }
                    }
                }
            }
            // The field's own value goes last, after all enclosing header values.
            if (isDBField()) {
                addComparer(new DbValueComparer(), value, -1);
            }
        } else if (parentGridInfo.type == 3) {
            //first the col info;
            for (int i=0;i<colDepth;i++) {
                Vector vec = (Vector)colHeader.get(i);
                int count = vec.size();
                for (int j=0;j<count;j++) {
                    CTGridInfo ctg = (CTGridInfo)vec.get(j);
                    if (ctg.getChildren().size() != 0) {
                        DSCTField df = (DSCTField)ctg.getChildren().get(0);
                        if (df.xCoord == xCoord && df.isDBField()) {
                            addComparer(new DbValueComparer(), df.value, -1);
                            break;
                        } else if (df.xCoord < xCoord) {
                            tempField = (DSCTField)ctg.getChildren().get(0);
                        } else {
                            if (tempField != null && tempField.isDBField()) {
                                addComparer(new DbValueComparer(), tempField.value, -1);
                                break;
                            }
                        }
                    }
                }
            }
            //then the row info
            int lastRowField = 0;
            int rowCount = parentGridInfo.yCoord;
            Vector vec = (Vector)gridinfos.get(rowCount);
            int count = vec.size();
            // Unlike type 2, every database field among the row header cells is added, whatever
            // its column.
            for (int i=rowDepth-1;i>=0;i--) {
                CTGridInfo ctg = (CTGridInfo)vec.get(i);
                DSCTField df = (DSCTField)ctg.getChildren().get(0);
                if (df.isDBField()) {
                    addComparer(new DbValueComparer(), df.value, -1);
                    if (i==0) {
                        lastRowField = df.xCoord;
                    }
                }
            }
            if (count != 0) {
                DSCTField df = (DSCTField)((CTGridInfo)vec.get(0)).getChildren().get(0);
                if (df.xCoord != 0) {
                    if (rowCount > 0) {
                        int i = rowCount-1;
                        rows: for (;i>=0;i--) {
                            vec = (Vector)gridinfos.get(i);
                            int j = lastRowField;
                            for (;j>=0;j--) {
                                CTGridInfo ctg = (CTGridInfo)vec.get(j);
                                df = (DSCTField)ctg.getChildren().get(0);
                                // Like the type 2 walk, this matches xCoord equal to
                                // lastRowField-1, and break leaves the whole row walk.
                                if (df.isDBField() && df.xCoord == 0) {
                                    addComparer(new DbValueComparer(), df.value, 0);
                                    break rows;
                                } else if (df.isDBField() && df.xCoord == lastRowField-1) {
                                    addComparer(new DbValueComparer(), df.value, 0);
                                    lastRowField--;
                                }
                            }
                        }
                    }
                }
            }
        }
	}

    //adds an equality comparer for the value; position 0 puts it at the front of the list
    private void addComparer(DbValueComparer dbs, DbValue dbv, int pos) {
        // dbv must not be null, since its descriptor's column name is read. Position 0 inserts at
        // the front and any other position appends.
        dbs.operator=DbValueComparer.EQUALS;
        dbs.value=dbv;
        dbs.columnName = dbv.desc.colName;
        if (pos==0) {
            valueList.add(0, dbs);
        } else {
            valueList.add(dbs);
        }
    }

    @Override
    public List getAvailableValues() {
        // add() runs on every call, so the returned list reflects the current grid and values.
        add();
        ArrayList groupList = ((DSCrossTab)getParent()).getGroupList();
        List ls = null;
        if (groupList != null) {
            // Walking the group list backwards while inserting at the front keeps its order:
            // groups [g0, g1] end up as g0, g1 ahead of the cell comparers.
            for (int i=groupList.size()-1;i>=0;i--) {
                addComparer(new DbValueComparer(), (DbValue)groupList.get(i), 0);
            }
        }
        return valueList;
    }



	/**
	 * getPropertyByName
	 *
	 * @param _propertyName String
	 * @return Propertiable
	 */
	@Override
	public Propertiable getPropertyByName(String _propertyName, Record _r) {
		// Without comp-level values the lookup goes straight to the template and ignores the
		// record.
		if(compLevelValues == null) return template.getPropertyByName(_propertyName);
		return super.getPropertyByName(_propertyName, _r);
	}
}
