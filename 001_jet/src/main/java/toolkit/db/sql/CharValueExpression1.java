package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public class CharValueExpression1 {
  public String concat_op = " || ";
  public CharFactor cf = null;
  public CharValueExpression1 charVal1 = null;
  public boolean isLocal (NameFinder nf) {
    // The tail of a concatenation is local when its factor or any further tail is local.
    return cf.isLocal(nf) | (charVal1 != null && charVal1.isLocal(nf));
  }
  public String toString() {
    String str = "";
    // The operator carries its own spaces, giving a || b in the output.
    if(charVal1 == null) 
      str = concat_op + cf.toString();
    else
      str = concat_op + cf.toString() + charVal1.toString() ;
    return str;
  }

 public String toFmlString() {
    String str = "";
    if(charVal1 == null) 
      str = concat_op + cf.toFmlString();
    else
      str = concat_op + cf.toFmlString() + charVal1.toFmlString() ;
    return str;
  }
}
