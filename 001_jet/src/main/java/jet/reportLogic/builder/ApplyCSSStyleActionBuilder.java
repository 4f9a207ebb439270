package jet.reportLogic.builder;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.css.JCSSException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.util.JStringToolKit;

import org.w3c.dom.css.CSSStyleSheet;

public class ApplyCSSStyleActionBuilder extends EditingPropertyActionBuilder {
    private JetRptReport report = null;
    private Hashtable pendingValues = null;

    public ApplyCSSStyleActionBuilder(Object report,
                                      Vector targets, String cssName, boolean absolute)
            throws JCSSException {
        this.report = (JetRptReport) report;
        pendingValues = new Hashtable();

        int iSize=targets.size();
        //get css property when import a css style sheet
        for (int i = 0; i < iSize; i++) {
            JetRptObject target = (JetRptObject) targets .get(i);
            if (target==null)
            {
                JRLog.trace(6,"ApplyCSSStyleActionBuilder:passed object is null.");
                continue;
            }
            applyStyle(report, target, cssName, absolute, false, false);
        }
    }

    public ApplyCSSStyleActionBuilder(Object report, Vector targets,
                                      String cssName, boolean absolute,
                                      boolean inheritStyle, boolean replace) throws JCSSException {
        this.report = (JetRptReport) report;
        pendingValues = new Hashtable();
        //get css property when decide to apply style to objects
        for (int i = 0; i < targets.size(); i++) {

            JetRptObject target = (JetRptObject) targets.get(i);
            if (target==null)
            {
                JRLog.trace(6,"ApplyCSSStyleActionBuilder:passed object is null.");
                continue;
            }
            applyStyle(report, target, cssName, absolute, inheritStyle, replace);
        }
    }

    private void applyStyle(Object report, JetRptObject target, String cssName, boolean absolute, boolean inheritStyle, boolean replace) throws JCSSException {
        JRLog.trace(6, "ApplyCSSStyleActionBuilder: cssName " + cssName + " inheritStyle: " + inheritStyle + " replace:" + replace);
        //null style is not applied.
        if (cssName.indexOf("nullStyle*.css")!=-1) {
            return;
        }

        String relativeName = absolute ? cssName : ObjectLogicFactory.getViewLogic().
                getRelativeStyleName(cssName);

        Hashtable props = new Hashtable();
        //first,when a object is applied another style,need reset the properties that
        //replaced by the style,then apply the new style;
        Hashtable initialProps = new Hashtable();
        Vector styleNames = null;
        if (inheritStyle) {
            if (replace) {
                //get initial properties to reset the properties modified by the old style.
                initialProps = ObjectLogicFactory.getViewLogic().getInitialProps(target);
            }
            //get all new style file need be applied
            styleNames = ObjectLogicFactory.getViewLogic()
                    .getStyleNameList((JetRptObject) target.getParent());
            for (int i = 0; i < styleNames.size(); i++) {
                //get all properties in last new style.
                Hashtable modifingProperty = new Hashtable();
                try {
                    boolean isPath = false;
                    String styleFile = (String) styleNames.get(i);
                    if (styleFile.indexOf("//") != -1) {
                        //the new style is imported style
                        isPath = true;
                    }
                    String fullName = isPath ? styleFile :
                            ObjectLogicFactory.getViewLogic().getFullFileName(styleFile);

                    modifingProperty = ObjectLogicFactory.getViewLogic()
                            .getModifingProperty(target,
                            fullName, isPath, true);
                }
                catch (JCSSException e) {
                    continue;
                }
                //replace the old value with the new value
                Enumeration enumeration = modifingProperty.keys();
                while (enumeration.hasMoreElements()) {
                    JetProperty property = (JetProperty) enumeration.nextElement();
                    props.put(property, modifingProperty.get(property));
                }
            }
        }
        else
        {
            //not inherit style
            if (cssName.indexOf("<Custom>.css") != -1) {
                //no need modified property
                props = new Hashtable(0);
            }
            else {
                if ((relativeName != null &&
                        (relativeName.equals("<Customize*>.css") || relativeName.equals("nullStyle*.css")))
                        || relativeName==null) {
                    return;
                }

                if ((relativeName != null && relativeName.equals("None*.css"))
                        || replace) {
                    initialProps = ObjectLogicFactory.getViewLogic().getInitialProps(target);
                }
                props = ObjectLogicFactory.getViewLogic()
                        .getModifingProperty(target,absolute ? cssName :
                        ObjectLogicFactory.getViewLogic().getFullFileName(cssName ), absolute ,true);
            }
        }

        //reset the properties to initial state,need change them firstly,
        //then properties in last style will apply it self same name properties.
        Enumeration enumeration = initialProps.keys();
        while (enumeration.hasMoreElements()) {
            JetProperty property = (JetProperty) enumeration.nextElement();
            pendingValues.put(property, initialProps.get(property));
        }

        //modified the properties need change value.
        Enumeration enumeration1 = props.keys();
        while (enumeration1.hasMoreElements()) {
            JetProperty property = (JetProperty) enumeration1.nextElement();
            pendingValues.put(property, props.get(property));
        }

        //objects that the style is applied to, which may also need their style settings updated.
        Vector applyStyleObject = ObjectLogicFactory.getViewLogic()
                .getApplyStyleObject(target, true);
        for (int i = 0; i < applyStyleObject.size(); i++) {
            JetRptObject styleTarget = (JetRptObject) applyStyleObject.get(i);
            //target use this style,or his parent shoule be check,
            //but cannot affect the report's style setting
            if (styleTarget == target ||
                    (styleTarget != null && styleTarget != target &&
                            (ObjectLogicFactory.getViewLogic()
                            .isStyleInherit(styleTarget) ||
                            (target instanceof JetRptReport &&
                            !ObjectLogicFactory.getViewLogic()
                            .isStyleInherit(styleTarget))))) {

                //modify other same object's StyleInherit property synchronously.
                if (!(styleTarget instanceof JetRptReport) && styleTarget.equals(target)) {
                    String inheritValue = "false";
                    if (inheritStyle) {
                        inheritValue = "true";
                    }
                    pendingValues.put(styleTarget.nameToProperty("StyleInherit"), inheritValue);
                }
                if (!inheritStyle) {
                    JetProperty property;
                    if (styleTarget instanceof JetRptReport) {
                        property = ((JetRptReport) styleTarget).getCurrentViewObject().
                                nameToProperty("StyleList");
                    }
                    else {
                        property = styleTarget.nameToProperty("StyleList");
                    }
                    Vector newStyleList = (Vector) ((Vector) property.getValue()).clone();
                    if (replace || cssName == null || cssName.trim().length() == 0 ||
                            cssName.equals("None*.css")) {
                        //clear old styles used by none or replace styles
                        newStyleList.clear();
                    }
                    if (cssName != null && !cssName.equals("None*.css")) {
                        //add new style
                        newStyleList.add(absolute ? cssName : relativeName);
                    }
                    pendingValues.put(property, joinNames(newStyleList));

                    String styleFile = absolute ? cssName : relativeName;
                    if (styleFile == null || styleFile.trim().length() == 0) {
                        styleFile = "None*.css";
                    }
                    if (styleTarget instanceof JetRptSectionObject ||
                            styleTarget instanceof JetRptCTCrossTab ||
                            styleTarget instanceof JetRptNewTable
                            ) {
                        pendingValues.put(styleTarget.nameToProperty("StyleFile"), styleFile);
                    }
                    if (styleTarget instanceof JetRptChartPlatform) {
                        pendingValues.put(styleTarget.nameToProperty("StyleName"), styleFile);
                    }

                    if (styleTarget instanceof JetRptReport) {
                        JetProperty property2 = ((JetRptReport)
                                styleTarget).getCurrentViewObject().nameToProperty("CSSFileName");
                        pendingValues.put(property2, styleFile);

                    }
                }
                else {
                    //check inherit style
                    if (styleTarget instanceof JetRptReport) {
                        //no affect other same object's style
                        continue;
                    }
                    String lastStyle=null;
                    if (styleNames != null) {
                        //modified styles
                        JetProperty property = styleTarget.nameToProperty("StyleList");
                        pendingValues.put(property, joinNames(styleNames));
                        if (styleNames.size() > 0) {
                            lastStyle= (String)styleNames.get(styleNames.size()-1);
                        }
                    }

                    JetProperty property = styleTarget.nameToProperty("StyleFile");
                    if (styleTarget instanceof JetRptChartPlatform) {
                        property= styleTarget.nameToProperty("StyleName");
                    }
                    if (lastStyle==null)
                    {
                        pendingValues.put(property, "");
                    }
                    else
                    {
                        pendingValues.put(property, lastStyle);
                    }
                }
            }
        }
    }

    private String joinNames(Vector names)
    {
        String result="";
        Vector names1=names;
        int iSize=names1.size();

        for (int i=0;i<iSize;i++)
        {
             result=result+names1.elementAt(i);
             if (i!=iSize-1)
             {
                 result="" + result+'\7';
             }
        }
        return result;
    }


    public ApplyCSSStyleActionBuilder(Object report, Vector targets,
                                      CSSStyleSheet cssSheet) throws JCSSException {
        this.report = (JetRptReport) report;
        pendingValues = new Hashtable();

        int iSize=targets.size();
        for (int i = 0; i < iSize; i++) {
            Hashtable props =
                    ObjectLogicFactory.getViewLogic().getModifingProperty((JetRptObject)
                    targets.get(i), cssSheet, true);
            for (Enumeration e = props.keys(); e.hasMoreElements(); ) {
                JetProperty elem = (JetProperty) e.nextElement();
                pendingValues.put(elem, props.get(elem));
            }
        }
    }

    @Override
    public Action build() {
        if (pendingValues == null) {
			return getAction();
        }

        String value;
        for (Enumeration e = pendingValues.keys(); e.hasMoreElements(); ) {

            boolean isExpression=false;
            JetProperty property = (JetProperty) e.nextElement();
            String propertyName = property.getName();
            value = (String) pendingValues.get(property);

            if (property instanceof JetVector && value.length() > 1) {
                value = value.substring(value.indexOf('\'', 1) + 1);
                value = JStringToolKit.replaceAll(value, "'",
                        String.valueOf('\u0007'));
            }
            if (property instanceof JetColor && value.startsWith("#")) {
                value = "0x" + value.substring(1);
            }
            if (value.length()>2 && value.startsWith("@") && value.endsWith("@"))
            {
                value=value.substring(1,value.length()-1);
                isExpression=true;
            }
            JetRptObject target =(JetRptObject) property.getParent();
            //process special case
            if (!specailCase(report, target, property, value, isExpression)) {
                PropertyAction action = new PropertyAction();
                if (report == null) {
                    action.prepareToEditProperty(null, property.getParent(),
                            propertyName, value,isExpression);
                }
                else {
                    action.prepareToEditProperty(report.getCurrentViewObject(),
                            property.getParent(), propertyName, value,isExpression);
                }
                getAction().addAtomicAction(action);
            }

        }
		return getAction();
    }
}
