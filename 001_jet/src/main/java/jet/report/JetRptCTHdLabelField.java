/*
 * Crosstab header label field that adds an Index number property to the text field it extends. The
 * constructor creates the Index editor and starts with empty text, and setEditable later sets the
 * text editor to null. getIndecialMap appends Index after the superclass indexes, and the static
 * propGroups lists what is shown while editable, with Text first.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.util.HashVector;

public class JetRptCTHdLabelField extends JetRptCTHdTextField{
    public JetNumber index;

    /**
     * Index is created first, then the label starts with empty text; the text editor is cleared
     * separately in setEditable.
     */
    public JetRptCTHdLabelField(){
       initIndex();
       sNText = "";
       iSuppAggEdFlag = 1;
     }

    @Override
    public void setEditable(){
       // After the superclass makes the editors, the text editor is set to null rather than to the
       // empty string used for sNText in the constructor.
       super.setEditable();
       clearText();
    }

    @Override
    public String getInstancePrefix(){
       return "CTLabelField";
     }

    @Override
    public String getPrefix() {
       return JResource.getMessage("CTLabelField");
     }

   @Override
   public String toString(){
      // Debug text with the box bounds plus depth and index; the editor objects are concatenated
      // through their own toString.
      return "\n***********(x="+x+",y="+y+",w="+width+",h="+height+",\n***********depth="+depth+",index="+index+" )";
   }

    /**
     * Static cache built on the first call and shared by all instances. Index takes the first
     * index after the superclass entries, for example 30 when the superclass map has 30 entries.
     */
    private static HashMap propIndexMap = null;
    @Override
    public HashMap getIndecialMap() {
      if(propIndexMap!=null)
        return propIndexMap;
      propIndexMap = new HashMap();
      HashMap superMap = super.getIndecialMap();
      propIndexMap.putAll(superMap);
      int superSize=superMap.size();
      int i=superSize;
        propIndexMap.put("Index", new Integer( i++));
        return propIndexMap;
    }

    private void initIndex(){
       // Index has edit flag 0 and cannot be changed by other properties or by business logic.
       index = new JetNumber(this, "Index");
       index.setEditFlag(0);
       index.setCanChangeByOthers(false);
       index.setCanChangeByBL(false);
    }

    private void clearText(){
       // The cast selects the String overload of set, so null is passed as a string value.
       text.set((String)null);
    }

    /**
     * Property groups shown in the editor, built once. TextFormat lists Text first, and Others
     * carries Invisible, Sortable, Filterable and BindColumn.
     */
    private static final HashVector propGroups;
    static {
       propGroups = new HashVector(7);

         String name = null;
         Vector items = null;

         name = "TextFormat";//$NON-NLS-1$
      	items = new Vector( 12);
      	items.add("Text");//$NON-NLS-1$
      	items.add("FontFace");//$NON-NLS-1$
      	items.add("FontSize");//$NON-NLS-1$
      	items.add("Bold");//$NON-NLS-1$
        items.add("Italic");//$NON-NLS-1$
        items.add("StrikeOut");//$NON-NLS-1$
      	items.add("Underline");//$NON-NLS-1$
        items.add("MaxWidth");//$NON-NLS-1$
      	items.add("WordWrap");//$NON-NLS-1$
      	items.add("TransWhileToHtml");//$NON-NLS-1$
      	items.add("VerticalAlignment");//$NON-NLS-1$
      	items.add("HorizontalAlignment");//$NON-NLS-1$
      	propGroups.put(name, items);
    	
         name = "Color";
         items = new Vector(2);
         items.add("Background");
         items.add("Foreground");
         propGroups.put(name, items);

         name = "CSS";//$NON-NLS-1$
         items = new Vector(3);
         items.add("Style");//$NON-NLS-1$
         items.add("id");//$NON-NLS-1$
         items.add("class");//$NON-NLS-1$
         propGroups.put(name, items);

         name = "Padding";//$NON-NLS-1$
         items = new Vector(4);
         items.add("padding-top");//$NON-NLS-1$
         items.add("padding-bottom");//$NON-NLS-1$
         items.add("padding-left");//$NON-NLS-1$
         items.add("padding-right");//$NON-NLS-1$
         propGroups.put(name, items);

         name = "Border";
         items = new Vector(8);
         items.add("BorderWidth");
         items.add("TopLine");
         items.add("BottomLine");
         items.add("LeftLine");
         items.add("RightLine");
         items.add("Shadow");
         items.add("BorderColor");
         items.add("ShadowColor");
         propGroups.put(name, items);

         name = "Pattern";
         items = new Vector( 2);
         items.add("PatternColor");
         items.add("PatternStyle");
         propGroups.put(name, items);

   	
         name = "Others";//$NON-NLS-1$
         items = new Vector( 19);
         items.add("ExportToDHTML");
         items.add("Invisible");
         items.add("Suppressed");
         items.add("SuppressedIfNoRecords");
         items.add("RecordLocation");//$NON-NLS-1$
         items.add("ExportToCSV"); //$NON-NLS-1$
         items.add("ExportToXLS"); //$NON-NLS-1$
         items.add("Link");
         items.add("EnableHyperlinkOnPDF"); //$NON-NLS-1$
         items.add("EnableHyperlinkOnExcel"); //$NON-NLS-1$
         items.add("EnableHyperlinkOnHTML"); //$NON-NLS-1$
         items.add("TransferStyle"); //$NON-NLS-1$
         items.add("GotoDetail");
         items.add("DetailTargetFrame");
         items.add("FilterOptions");
         items.add("Sortable");      //$NON-NLS-1$
         items.add("Filterable");    //$NON-NLS-1$
         items.add("BindColumn");    //$NON-NLS-1$
         items.add("ExportToPDF"); //$NON-NLS-1$
         propGroups.put(name, items);

         name = "Accessibility";//$NON-NLS-1$
         items = new Vector(14);
         items.add("ExternalCSSClassValue");//$NON-NLS-1$
         items.add("ExternalID");
         items.add("ExternalStyle");
         items.add("ExternalAccessKey");
         items.add("ExternalDir");
         items.add("ExternalTabIndex");
         items.add("ExternalTitle");
         items.add("LongDesc"); //$NON-NLS-1$
         items.add("Lang"); //$NON-NLS-1$
         items.add("HrefLang"); //$NON-NLS-1$
         items.add("Abbr"); //$NON-NLS-1$
         items.add("Axis"); //$NON-NLS-1$
         items.add("Headers"); //$NON-NLS-1$
         items.add("Scope"); //$NON-NLS-1$
         propGroups.put(name, items);
     }

    @Override
    public HashVector getPropGrpsDesc() {
       // Returns the shared groups only while the field is editable, and null otherwise.
       if (bEditable) {
          return propGroups;
       }else
          return null;
    }


}
