/*
 * Puts a Field into RTF text by keeping deep copies of its instruction part (inst) and result part
 * (rslt), and shows one of them inside a ParObj at a time. The factories create the object through
 * ObjTmpl under the name "field" and then call setField. setField makes this object the field's
 * text owner and copies both parts through fieldUpdated. Once insertTextToRtf has placed the shown
 * copy, fieldUpdated and toggleShowing swap copies in that paragraph through replaceInOwner. The
 * static fieldImpl must be set with setFieldImpl before the string factory is used.
 */
package jet.textobj;

import jet.log.JRLogger;

/** フィールド格納部。<br> */
public class FieldDest extends Dest
{
		// ------------------------------------
		//	メンバ変数
		// ------------------------------------
	public static final boolean INST_SHOWING = false;
	public static final boolean RSLT_SHOWING = true;
	private boolean showResult = RSLT_SHOWING;

	private static FieldImpl fieldImpl;

	/** フィールド。<br> */
	private Field field;
	/** フィールドのinst部の複製。<br> */
	private ChrObj inst;
	/** フィールドのrslt部の複製。<br> */
	private ChrObj rslt;
	/** insertTextToRtf()でParObjへ挿入済みかどうか。<br> */
	private boolean inserted = false;
	
	private static JRLogger logger = JRLogger.getLogger( FieldDest.class.getName());

		//	------------------------------------
		//	外部からのaccess method
		//	------------------------------------

	public Obj getRslt()
	{
		return rslt;
	}

	public Obj getInst()
	{
		return inst;
	}

	public final boolean whichShowing()
	{
		return showResult;
	}
	
	public final ChrObj getShowing()
	{
		return showResult ? rslt : inst;
	}
	
	/** 工場メソッド。<br> */
	public static FieldDest newFieldDest( String inst, String rslt, RtfDest holder)
	{
		// fieldImpl is a static shared by all instances; until setFieldImpl is called this call
		// fails with a NullPointerException.
		return newFieldDest( fieldImpl.newField( inst, rslt, holder, null), holder);
	}

	/** 工場メソッド。<br> */
	public static FieldDest newFieldDest( Field field, RtfDest holder)
	{
		FieldDest fd = (FieldDest)ObjTmpl.makeInst( "field");
		field.setRtf(holder);
		fd.setField( field);
		return fd;
	}

	/** フィールドを設定する。<br> */
	public void setField( Field fld)
	{
		field = fld;
		fld.setTxtOwner( this);
		fieldUpdated(false);
	}

	public void setField( Field fld, boolean changeCurSel)
	{
		field = fld;
		fld.setTxtOwner( this);
		fieldUpdated(false,changeCurSel);
	}

	/** フィールドを返す。<br> */
	public final Field getField()
	{
		return field;
	}

	/** フィールドの表示状態を toggleする。<br> */
	public void toggleShowing()
	{
		// The copy not currently shown replaces the shown one in its ParObj before the flag flips,
		// so the shown copy must already sit in a paragraph.
		replaceInOwner( showResult ? inst : rslt, getShowing());
		showResult = !showResult;
	}

	/** 真正のフィールド（このclassではない）を更新する。<br> */
	public
	void updateField()
	{
		field.ownerUpdated();
	}
	
	/** fieldを指定されたparObjの位置に現在表示しているものを挿入する。<br> */
	public void insertTextToRtf( ParObj par, int pos)
	{
		par.insert( getShowing(), pos);
		inserted = true;
	}

	/** フィールドの内容からinst, rsltを複製し直し、挿入済みなら表示中のものを差し替える。<br> */
	public void fieldUpdated( boolean result)
	{
		// The shown copy is captured before the parts are recopied, because afterwards getShowing
		// returns the new copy, and the old one is what must be located in the paragraph. Before
		// the first setField it is null, but inserted is still false then, so it is not used.
		ChrObj backup = getShowing();
		inst = (ChrObj)field.getInst().deepClone();
		inst.setFldOwner(this);
		rslt = (ChrObj)field.getRslt().deepClone();
		rslt.setFldOwner(this);
		if ( inserted)
		{
			replaceInOwner( getShowing(), backup);
			// When inserted is true, the owner must be an RtfDest for this cast to succeed.
			TextobjHolder holder = ((RtfDest)getOwner()).getTextobjHolder();
			if ( holder != null)
				holder.refreshField( this, result);
		}
	}

	public void fieldUpdated( boolean result, boolean changeCurSel)
	{
		// Same steps as fieldUpdated(boolean); only the holder refresh differs, as it also passes
		// changeCurSel.
		ChrObj backup = getShowing();
		inst = (ChrObj)field.getInst().deepClone();
		inst.setFldOwner(this);
		rslt = (ChrObj)field.getRslt().deepClone();
		rslt.setFldOwner(this);
		if ( inserted)
		{
			replaceInOwner( getShowing(), backup);
			TextobjHolder holder = ((RtfDest)getOwner()).getTextobjHolder();
			if ( holder != null)
				holder.refreshFieldIf( this, result, changeCurSel);
		}
	}

	/** inst, rsltの複製を fldinst, fldrslt の値として格納する。<br> */
	public void mergeToDest()
	{
		TextDest txt = null;
		
		// An existing fldinst value is reused, and a new one is created and stored only if it is
		// missing.
		if ( hasValue( "fldinst"))
			{txt = (TextDest)getObjValue( "fldinst");}
		else
			setObjValue( "fldinst", txt = (TextDest)ObjTmpl.makeInst("fldinst"));

		// Clearing first makes repeated merges replace the content instead of adding a second
		// copy.
		txt.removeAll();
		txt.add( inst.deepClone());

		txt = null;
			
		if ( hasValue( "fldrslt"))
			{txt = (TextDest)getObjValue( "fldrslt");}
		else
			setObjValue( "fldrslt", txt = (TextDest)ObjTmpl.makeInst("fldrslt"));

		txt.removeAll();
		txt.add( rslt.deepClone());
	}

	/** backupの所属するParObjで backup と newObj を置き換える。<br> */
	void replaceInOwner( ChrObj newObj, ChrObj backup)
	{
		ParObj holder = (ParObj)backup.getOwner();
		holder.replace( newObj, backup);
	}
	
	/** newFieldDestで使うFieldImplを設定する。<br> */
	public static void setFieldImpl( FieldImpl impl)
	{
		fieldImpl = impl;
	}

	/** 設定されたFieldImplを返す。<br> */
	public static FieldImpl getFieldImpl()
	{
		return fieldImpl;
	}

		//	--------------------------------------------
		//	Dest(TextDest) class standardized methods
		//	--------------------------------------------

	@Override
	public void dump( int l, boolean more)
	{
	}	

	/** 複写を作成する。copyFieldがtrueならFieldも複製する。<br> */
	@Override
	public 
	Obj deepClone( DLLBufable holder, boolean copyField)
	{
		// With copyField false the clone shares the same Field, and setField then calls
		// setTxtOwner on that Field with the clone. A null holder leaves the field's rtf set to
		// null.
		if ( holder == null)
		{
			return newFieldDest( (copyField ? (Field)field.clone() : field)
																	, null);
		}
		else
		{
			return newFieldDest( (copyField ? (Field)field.clone() : field)
																	, ((Obj)holder).findRtfDest());
		}
	}

}
