/*
 * Abstract base for fields placed in a map; canBeBrowse always returns false.
 */
package jet.report;

/**
 * 放入地图的字段的基础类。
 */
public abstract class JetRptMapDBComp extends JetRptDBField {

    public boolean canBeBrowse (){
        return false;
    }

}
