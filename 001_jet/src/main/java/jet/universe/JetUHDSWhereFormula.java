/*
 * Holds a where-condition as a filter-expression child, built either from an IExpression passed in
 * or from the string-encoded rows in the Conditions vector. afterInit parses those strings through
 * getConds and the private splitter into groups of four-field rows. It chains the rows into
 * unchecked binary expressions and hands the result to fillCondition, which turns it into a
 * UFilterExpression child. getConditions converts that child back into an IExpression, running
 * afterInit first when no child exists yet. The child vector is shared by add, remove, getChildren
 * and broadcast, while the static tables give property indexes and property groups.
 */
package jet.universe;

import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;
import jet.util.HashVector;

public class JetUHDSWhereFormula extends JetUWhereFormula implements JetContainable {

	/**
	 * String-encoded condition rows owned by this object under the name Conditions; afterInit
	 * reads them through getConds only while the child vector is still empty.
	 */
	public JetVector conditions =  new JetVector(this, "Conditions");
  ////////////////////////////////////////////////////////////////////////////////////
  // 子对象列表，保存UFilterExpression条件对象
  Vector HandleRptFormula = new Vector();
  ////////////////////////////////////////////////////////////////////////////////////
  public JetUHDSWhereFormula() {
  }

	/**
	 * Builds the filter child right away from the given expression, so a later afterInit finds a
	 * child and skips parsing the Conditions strings.
	 */
	public JetUHDSWhereFormula(String resource, String description, String expressionSQL, IExpression Expression){
		super(resource , description , expressionSQL );
    fillCondition(Expression);
  }

	/**
	 * Leaves the child vector empty, so the condition is built from the Conditions strings on the
	 * first afterInit or getConditions call.
	 */
	public JetUHDSWhereFormula(String resource, String description, String expressionSQL)
	{
      super(resource,description,expressionSQL);
  }

	/**
	 * Replaces the stored condition: the old filter child is dropped first, then the given
	 * expression is converted and appended with this as its parent.
	 */
	public void fillCondition(IExpression Expression)
	{
		IExpression2Jet convertor = null;
		UFilterExpression conditionExpr = null;
    ////////////////////////////////////////////////////////////////////////////////////
    // 移除先前保存的条件表达式
    int sz = HandleRptFormula.size();
    // Only the first UFilterExpression found is removed, and the loop stops there, so the index
    // shift that remove causes is never reached.
    for(int i=0;i<sz;i++)
    {
      Object obj = HandleRptFormula.get(i);
      if (obj instanceof UFilterExpression){
        HandleRptFormula.remove(obj);
        break;
      }
    }
    ////////////////////////////////////////////////////////////////////////////////////
		convertor = new IExpression2Jet();
    // A ConditionException is swallowed and leaves conditionExpr null, so a failed conversion ends
    // with the old condition removed and nothing in its place.
    try{
        conditionExpr = convertor.convert(Expression);
    }catch(ConditionException e)
    {}
		if (conditionExpr == null) return;
		this.add(conditionExpr);
		conditionExpr.setParent(this);
	
	}
	
    //返回IExpression 
    public IExpression getConditions()
    {
         // 条件尚未建立时先初始化
         if(HandleRptFormula.size() == 0)
         {
            // Builds the child from the Conditions strings on demand, so a formula made with the
            // three-argument constructor still gets a condition.
            afterInit();
         
         }
         
        Jet2IExpression convertor = new Jet2IExpression();
		
		IExpression conditionExpr = null;
    try{
        // Element 0 is taken as the condition; add only ever appends, so fillCondition's child
        // sits at index 0 when it is the only child.
        conditionExpr = convertor.convert((UFilterExpression)HandleRptFormula.get(0), null, null, null);
    }catch(ConditionException e){}
		return conditionExpr;
    
    
    
    }
    
  @Override
  public void afterInit() {
    super.afterInit();

    // 条件已存在时不再重建
    if(HandleRptFormula.size() != 0)
      return;

    // Each element of cons is one group, and each group holds String[4] rows of left operand,
    // operator, right operand and the conjunction that links to what follows.
    Vector cons = getConds(conditions);

    IUnCheckedBinaryExpression whereExp = null;
    try {
      IExpressionFactory eFactory = ExpressionFactoryCreator.getIExpressionFactory();
      String lastConjunction = null;

      // Groups join left to right, giving ((g1 c1 g2) c2 g3), where c1 is the conjunction in the
      // last row of g1.
      for (int index = 0, sz = cons.size(); index < sz; index++) {
        Vector expression = (Vector)cons.elementAt(index);
        String thisConjunction = null;
        IUnCheckedBinaryExpression nowExpression = null;

        // Inside a group each row is joined to the rows before it with the previous row's
        // conjunction; rows {a,=,1,AND} and {b,>,2,OR} become (a = 1 AND b > 2), and OR is carried
        // on to link the next group.
        for (int pos = 0, size2 = expression.size(); pos < size2; pos++) {
          String[] expr = (String[]) expression.elementAt(pos);
          IUnCheckedVariableExpression leftVariable = eFactory.createUnCheckedVariableExpression(
              expr[0]);
          IUnCheckedBinaryExpression op = eFactory.
              createUnCheckedBinaryExpression(new UnCheckedOperatorImpl(expr[1]), leftVariable,
                                              eFactory.createUnCheckedVariableExpression(
              expr[2]));
          if (nowExpression == null)
            nowExpression = op;
          else
            nowExpression = eFactory.createUnCheckedBinaryExpression(new UnCheckedOperatorImpl(
                thisConjunction), nowExpression, op);

          // Saved after the join, so a row's conjunction applies to the row after it, never to the
          // row itself.
          thisConjunction = expr[3];
        }
        if (whereExp == null)
          whereExp = nowExpression;
        else {
          whereExp = eFactory.createUnCheckedBinaryExpression(new UnCheckedOperatorImpl(
              lastConjunction), whereExp, nowExpression);
        }
        lastConjunction = thisConjunction;
      }
    }
    catch (ConditionException ex) {}

    // Runs even after a caught ConditionException, so whereExp then holds only the groups finished
    // before the failure, or null when none were finished or Conditions was empty.
    fillCondition(whereExp);

  }

  /**
   * Turns each string of the vector into one group: it splits on [@'] into rows, then splits each
   * row on ['$] into at most four fields.
   */
  public static Vector getConds(JetVector paraVec) {
    Vector root = new Vector();
    Vector where1 = paraVec.get();

    if ( (where1 == null) || (where1.size() == 0))
      return root;

    int cnt = where1.size();
    String template = new String();
    Vector ss = new Vector();

    for (int i = 0; i < cnt; i++) {

      // A null or empty element gives null here and is skipped.
      Vector bakStruct = HandleRptFormula( (String) where1.elementAt(i), "[@']");
      if (bakStruct == null)
        continue;
      //把这些数组都填满
      for (int j = 0; j < bakStruct.size(); j++) {
        // Never null here, because the splitter drops empty pieces and every row string therefore
        // has text.
        Vector pairs = HandleRptFormula( (String) bakStruct.elementAt(j), "['$]");

        // Missing fields stay "". Empty pieces are dropped before the fields are placed, so
        // x['$]['$]1 gives {x,1,"",""}, with the later fields moved to the left.
        String[] sss = new String[] {
            "", "", "", ""};
        for (int sz = 0; sz < pairs.size(); sz++) {
          if (sz >= 4)
            break;
          sss[sz] = (String) pairs.elementAt(sz);
        }

        ss.addElement(sss);
      }

      // ss is reused as a buffer for every group, so a copy is stored before it is cleared.
      root.addElement(ss.clone());
      ss.removeAllElements();
    }
    return root;
  }

  //拆零件用的
  private static Vector HandleRptFormula(String rptFormula, String symbol) {
    // Splits on the literal symbol with indexOf, not as a regex, and keeps the order of the
    // pieces; null or empty input gives null rather than an empty vector.
    if (rptFormula == null || rptFormula.length() == 0)
      return null;
    Vector result = new Vector(); //序列不能丢失！
    String tmp = new String();
    int prv = 0, nxt;

    if (rptFormula.indexOf(symbol) == -1) {
      tmp = rptFormula.substring(0);
      result.addElement(tmp);
      return result;
    }

    // Empty pieces from separators that touch are skipped: with symbol [@'], the string
    // A[@']B[@'][@']C gives A, B, C.
    do {
      nxt = rptFormula.indexOf(symbol, prv);
      if (nxt == -1)
        tmp = rptFormula.substring(prv);
      else
        tmp = rptFormula.substring(prv, nxt);

      if (tmp == null || tmp.length() == 0)
        ;
      else
        result.addElement(tmp);

      // When nxt is -1 this gives a value that is never used, because the loop ends on the same
      // test.
      prv = nxt + symbol.length();
    }
    while (nxt != -1);
    return result;
  }

  /**
   * 复制此Formula
   * @return JetUWhereFormula
   */
  @Override
  public JetUWhereFormula cloneEntity() {
      // The Conditions vector is not copied; the clone gets its condition as an expression through
      // fillCondition instead.
      JetUHDSWhereFormula neu = new JetUHDSWhereFormula(this.getResourceName(),this.getDesc(),this.getExpression());
      // May run afterInit on this formula. It also fills the clone's child vector, so the clone's
      // own afterInit returns early instead of building from its empty Conditions vector.
      neu.fillCondition(this.getConditions());
      neu.rptFormula = this.getRptFormula();
      neu.HandleRptFormula();
      neu.createProperties();
      return neu;
  }
//////////////////////////////////////////////////////////////////////////////////
  @Override
  public String getInstancePrefix()
  {
    return "HDSWhereFormula";
  }

  //////////////////////////////////////////////////////////////////////////////////

  private static final HashMap propertyIndexes = new HashMap(42);
  /**
   * Seven named property groups. Together they list 40 of the 42 indexed names, and Conditions and
   * Alignment belong to no group.
   */
  private static final HashVector add;
  static {
    propertyIndexes.put("SQLType", new Integer(0));
    propertyIndexes.put("padding-right", new Integer(1));
    propertyIndexes.put("RightLine", new Integer(2));
    propertyIndexes.put("HorizontalAlignment", new Integer(3));
    propertyIndexes.put("Expression", new Integer(4));
    propertyIndexes.put("PatternStyle", new Integer(5));
    propertyIndexes.put("Format", new Integer(6));
    propertyIndexes.put("Precision", new Integer(7));
    propertyIndexes.put("Length", new Integer(8));
    propertyIndexes.put("Bold", new Integer(9));
    propertyIndexes.put("AutoFit", new Integer(10));
    propertyIndexes.put("Width", new Integer(11));
    propertyIndexes.put("formulainfo", new Integer(12));
    propertyIndexes.put("GUIField", new Integer(13));
    propertyIndexes.put("Height", new Integer(14));
    propertyIndexes.put("Radix", new Integer(15));
    propertyIndexes.put("Conditions", new Integer(16));
    propertyIndexes.put("padding-bottom", new Integer(17));
    propertyIndexes.put("Name", new Integer(18));
    propertyIndexes.put("ShadowColor", new Integer(19));
    propertyIndexes.put("BottomLine", new Integer(20));
    propertyIndexes.put("padding-top", new Integer(21));
    propertyIndexes.put("Description", new Integer(22));
    propertyIndexes.put("BorderWidth", new Integer(23));
    propertyIndexes.put("Background", new Integer(24));
    propertyIndexes.put("Scale", new Integer(25));
    propertyIndexes.put("DisplayWidth", new Integer(26));
    propertyIndexes.put("VerticalAlignment", new Integer(27));
    propertyIndexes.put("PatternColor", new Integer(28));
    propertyIndexes.put("TopLine", new Integer(29));
    propertyIndexes.put("FontSize", new Integer(30));
    propertyIndexes.put("Underline", new Integer(31));
    propertyIndexes.put("LeftLine", new Integer(32));
    propertyIndexes.put("FontFace", new Integer(33));
    propertyIndexes.put("Alignment", new Integer(34));
    propertyIndexes.put("padding-left", new Integer(35));
    propertyIndexes.put("WordWrap", new Integer(36));
    propertyIndexes.put("Italic", new Integer(37));
    propertyIndexes.put("StrikeOut", new Integer(38));
    propertyIndexes.put("BorderColor", new Integer(39));
    propertyIndexes.put("Foreground", new Integer(40));
    propertyIndexes.put("Shadow", new Integer(41));
   
    add = new HashVector(7);
    String prop = null;
    String group = null;
    

    group = "General";
    java.util.Vector vec = new java.util.Vector(11);
    vec.add("Name");
    vec.add("Description");
    vec.add("GUIField");
    vec.add("DisplayWidth");
    vec.add("SQLType");
    vec.add("Precision");
    vec.add("Scale");
    vec.add("Length");
    vec.add("Radix");
    vec.add("Expression");
    vec.add("formulainfo");
    add.put(group,vec);
    group = "TextFormat";
    vec = new java.util.Vector(11);
    vec.add("FontFace");
    vec.add("FontSize");
    vec.add("Bold");
    vec.add("Italic");
    vec.add("StrikeOut");
    vec.add("Underline");
    vec.add("Format");
    vec.add("AutoFit");
    vec.add("WordWrap");
    vec.add("VerticalAlignment");
    vec.add("HorizontalAlignment");
    add.put(group,vec);
    group = "Padding";
    vec = new java.util.Vector(4);
    vec.add("padding-top");
    vec.add("padding-bottom");
    vec.add("padding-left");
    vec.add("padding-right");
    add.put(group,vec);
    group = "Geometry";
    vec = new java.util.Vector(2);
    vec.add("Width");
    vec.add("Height");
    add.put(group,vec);
    group = "Color";
    vec = new java.util.Vector(2);
    vec.add("Background");
    vec.add("Foreground");
    add.put(group,vec);
    group = "Border";
    vec = new java.util.Vector(8);
    vec.add("BorderWidth");
    vec.add("TopLine");
    vec.add("BottomLine");
    vec.add("LeftLine");
    vec.add("RightLine");
    vec.add("Shadow");
    vec.add("BorderColor");
    vec.add("ShadowColor");
    add.put(group,vec);
    group = "Pattern";
    vec = new java.util.Vector(2);
    vec.add("PatternColor");
    vec.add("PatternStyle");
    add.put(group,vec);

  }

  /**
   * Shared static table of 42 property names with indexes 0 to 41, the same for every instance.
   */
  @Override
  public HashMap getIndecialMap()
  {
    return propertyIndexes;
  }
 
  @Override
  public HashVector getPropGrpsDesc()
  {
    return add;
  }

  /**
   * Returns a copy of the vector, so callers that add to or remove from the result leave the
   * children unchanged.
   */
  @Override
  public Vector getChildren() {
		return (Vector)HandleRptFormula.clone();
	}
    /**
  * 添加一个子对象
  *
  * @param object 需要添加的对象
  * @return 添加的对象引用
  */
	@Override
	public JetObject add(JetObject object) {
		// Appends without setting the parent or calling objectModified; fillCondition sets the
		// parent itself after calling this.
		HandleRptFormula.add(object);
		return object;
	}
	/**
	 * 删除一个子对象
	 *
	 * @param object 需要删除的对象
	 * @return 删除的对象引用
	 */
	@Override
	public JetObject remove(JetObject object) {
		// objectModified runs even when the object is not a child; the parent is cleared only when
		// the object was present and removed.
		objectModified();
		if (HandleRptFormula.contains(object)) {
			HandleRptFormula.removeElement(object);
			object.setParent(null);
		}
		return object;
	}
	
  	/**
	* 将广播转发给其余可容纳子对象
	*/
	@Override
	public void broadcast(JetObject paraObj,int mode)
	{
		int size = HandleRptFormula.size();
		for (int i = 0 ; i < size;) {
			JetObject cur = (JetObject)HandleRptFormula.elementAt(i++);
			// Skips the object that started the broadcast and any child that is not
			// JetContainable.
			if ( !cur.equals(paraObj)  && cur instanceof JetContainable )
			    ((JetContainable)cur).broadcast( paraObj, mode ) ;
		}
	}
}
