package jet.export.xml;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBinary;
import jet.controls.JetBytes;
import jet.controls.JetCustomerProperty;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.render.Render;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRadioButton;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import org.apache.xerces.impl.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.formula.FormulaInfo;
import jet.ie.PJFCommunicator;
import jet.log.JRLogger;
import jet.report.JetRptInput;
import jet.util.BitmapReader;
import jet.util.IntKeyHashtable;
import jet.util.LinkPar;
import jet.util.MessageDigestMaker;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;

import org.w3c.dom.Element;

public class OutputReport extends XMLTags {
    private Communicator communicator = null;
    private boolean pjfMode = false;
    private boolean onlyData = true;
    static String pageElementName = "Page";
    static String reportElementName = "Report";
    private static String pageIdName = "id";
    private int imageCounter = 1;
    private OutputControl outputControl = null;
    private Hashtable savedImageNames;
    private MessageDigestMaker digestMaker = null;
    private Canvas mediaCanvas = null;
    String imageDir;
    String outputDir;
    Stack pendingFiles;
    final static char delimiters[] = { '\'', '|', '/', '\\',
            ',', ';', ':', '`' };
    private String pendingElementName = null;
    private static int decimalPlaces = 5;
    private static double zeroThreshold = 0.000005d;
    private Hashtable complexTypeNames = new Hashtable();
    public static final boolean bRun = true;
    private ImageEngine imageEngine = new ImageEngine();
    XMLCache xmlCache = new XMLCache();
    private static JRLogger logger = JRLogger
            .getLogger(OutputReport.class.getName());
    public static final String LINKPAR_DIM_REPLACE = "~@PAR~";
    public static final String JETVECTOR_DIM_REPLACE = "~@CR7~";

    public OutputReport(OutputControl outputControl) {
        this.communicator = outputControl.communicator;
        if (this.communicator != null) {
            this.pjfMode = this.communicator instanceof PJFCommunicator;
        } else {
            this.pjfMode = false;
            this.onlyData = false;
        }

        this.imageDir = outputControl.fileName;
        this.outputDir = outputControl.directory;
        this.pendingFiles = outputControl.outputs;
        this.outputControl = outputControl;
    }

    protected void setOnlyData(boolean onlyData) {
        this.onlyData = onlyData;
    }

    Element createPageElement(DSPage dsp, int pageIndex) {
        if (dsp == null) {
            return null;
        }
        Vector shapeObjects = new Vector(6);
        Element ret = this.createAndLinkElement((Element) null, pageElementName, (String) null,
                false, (String) null);
        this.writeAttribute(ret, pageIdName, "" + pageIndex, "unsignedInt", true);
        if (!this.onlyData) {
            if (dsp.getLocale() != null) {
                this.writeAttribute(ret, "Locale", dsp.getLocale().getDisplayName(),
                        "string");
            }

            if (dsp.getTimeZone() != null && !PropertyValue.isJava11()) {
                this.writeAttribute(ret, "TimeZone", dsp.getTimeZone().getDisplayName(
                        dsp.getLocale()), "string", false);
            }
        }

        for (int i = 0; i < dsp.size(); ++i) {
            JRObjectResult dso = dsp.getObject(i);
            dso.getObjectType();

            try {
                this.appendObject(dso, ret);
            } catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2405501, new Object[] { dso }, ex);
                }
                JRLog.print(ex);
            }
        }

        if (shapeObjects.size() > 0) {
            this.addShapes(shapeObjects, ret);
        }

        if (ret.getChildNodes().getLength() == 0) {
            ret = null;
        }

        return ret;
    }

    private Element addShapes(Vector shapes, Element parent) {
        Element shapeParent = this.createAndLinkElement(parent, "Shapes", "", true, (String) null);
        return this.appendChildren(shapes, shapeParent);
    }

    private Element appendChildren(Vector vecContainer, Element parent) {
        if (parent != null) {
            for (int i = 0; i < vecContainer.size(); ++i) {
                this.appendObject((JRObjectResult) vecContainer.elementAt(i),
                        parent);
            }

            if (this.pendingElementName != null
                    && parent.getNodeName().equals(this.pendingElementName)) {
                this.pendingElementName = null;
            }
        }

        return parent;
    }

    public long xmltime = 0;

    private void appendObject(JRObjectResult dso, Element output) {

        long xs = System.currentTimeMillis();
        if ((dso instanceof DSSection)
                && (((DSSection) dso).getChildren().size() == 0)) {
            return;
        }
        if ((this.onlyData) && (dso instanceof DSShape)) {
            return;
        }

        int ot = dso.getObjectType();

        // follow reference chains to the referenced result
        boolean idata = false;
        if ((dso instanceof DSReference)) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6405500, new Object[] { dso, ((DSReference) dso).getRefData() });
            }

            while (ot == 8192) {
                dso = ((DSReference) dso).getRefData();
                ot = dso.getObjectType();
            }
            idata = true;
        }

        if (isSuppressed(dso))
            return;

        String tagName = PropertyValue.getObjectTypeName(dso.getObjectType());
        if ((this.onlyData) && (tagName.equals("CHART"))) {
            return;
        }
        String elementName = elementName(dso);
        Element referenceElement;
        if ((dso instanceof DSPicture)) {
            String fname = resolvePictureName((DSPicture) dso);
            referenceElement = createAndLinkElement(output, elementName, fname, false, "string");
            writeAttribute(referenceElement, "href", fname, "string", false);
        } else if ((dso instanceof DSField)) {
            if ((dso instanceof DSCTField)) {
                DSCTField cf = (DSCTField) dso;
                referenceElement = createFieldElement(cf, output, elementName);
                writeAttribute(referenceElement, "DBField", cf.isDBField() + "", "boolean");
            } else
            if ((dso instanceof DSDBField)) {
                DSDBField df = (DSDBField) dso;
                String format = xmlCache.getFormat(df);
                if (format != null) {
                    referenceElement = createFieldElement(df, output, elementName);
                    if (referenceElement != null) {
                        int type = xmlCache.getSqlType(df);
                        if (type > -1) {
                            writeAttribute(referenceElement, "Type", XSTypes.getType(type), "string");
                        }
                        writeAttribute(referenceElement, "format", format, "string");
                    }
                } else {
                    referenceElement = createFieldElement(df, output, elementName);
                }
            } else {
                referenceElement = createFieldElement((DSField) dso, output, elementName);
            }
        } else if ((dso instanceof DSParagraphText)) {
            referenceElement = createAndLinkElement(output, elementName,
                    ((DSParagraphText) dso).getAllText(), false, "string");

            writeAttribute(referenceElement, "Type", "DSParagraphText", "string");
        } else if (((dso instanceof DSSubReport))
                && (dso.getObjectType() == 33)) {
            String name = CCUtil.getStringPropertyByName(dso,
                    "RunTimeInstName");

            referenceElement = createAndLinkElement(output, elementName, "", false, "string");

            this.pendingElementName = referenceElement.getNodeName();
            writeAttribute(referenceElement, "Name", name, "string");
            if ((this.bRun)) {
                if ((schema.isNewXS()) && (!this.onlyData)) {
                    XSElement elt = schema.getElement(elementName);
                    if (elt != null)
                        elt.setOccur(0);
                }
            }
        } else {
            if ((!(dso instanceof DSSection)) && (!(dso instanceof DSShape)))
                if ((!tagName.equals("CHART")) && (JRLog.isTrace(6))) {
                    JRLog.trace(6, 6405501, new Object[] { getClass().getName(), dso });
                }

            referenceElement = createAndLinkElement(output, elementName, "", false, (String) null);
        }

        if (referenceElement == null)
            return;

        if (PropertyValue.isFieldType(dso.getObjectType())) {
            writeAttribute(referenceElement, "Catalog", tagName, "Name", false);
        }

        long zs = System.currentTimeMillis();

        this.xmltime += (zs - xs);
        if (!this.onlyData) {
            if (idata) {
                createChildElement("isReference", idata + "",
                        referenceElement);
            }
            DSTemplatible template = dso.getTemplate();
            String elementTypeName = referenceElement.getNodeName();
            String underscore = resolveObjectName(dso);
            XSComplexType xc = null;

            if (schema.isNewXS()) {
                schema.setElementType(referenceElement.getNodeName(), elementTypeName);
            }
            xc = schema.getComplexType(elementTypeName);
            Hashtable props;
            Object[] pv;

            if ((xc == null) && (schema.isNewXS())) {
                xc = schema.createComplexType(elementTypeName, underscore);

                if (!this.pjfMode) {
                    props = PropertyValue.getEditableProperties((JetObject) template);
                } else {
                    props = PropertyValue.checkProperties(template.getProperties());
                }

                Object[] keyList = XSSerializer.sortPropKey(props, false);

                int ttype = template.getObjectType();
                for (int i = 0; i < keyList.length; ++i) {
                    String key = (String) keyList[i];
                    String alias = getTag(key, true);

                    boolean addAs = false;

                    if (alias != null) {
                        if (isAttStartTag(alias)) {
                            alias = trimHeader(alias);
                            addAs = true;
                        }
                        Propertiable prop = (Propertiable) props.get(key);
                        pv = getPropertyValue(key, prop, ttype);
                        addXSComplextTypeProp(xc, pv, ttype, key, alias, addAs, prop.isChangeByOther());
                    }
                }

                props = this.pjfMode ? PropertyValue.checkProperties(template.getPrimProp())
                        : PropertyValue.removeUneditableProperties((JetObject) template,
                        template.getPrimProp());

                keyList = XSSerializer.sortPropKey(props, false);

                IntKeyHashtable changeByOtherVec = template.getChangByF();
                for (int i = 0; i < keyList.length; ++i) {
                    String key = (String) keyList[i];
                    String alias = getTag(key, true);

                    boolean addAs = false;

                    if (alias != null) {
                        if (isAttStartTag(alias)) {
                            alias = trimHeader(alias);
                            addAs = true;
                        }
                        int propType = ((Integer) props.get(key)).intValue();

                        addXSComplextTypeProp(xc, templateValue(key, propType,
                                dso, template, changeByOtherVec,
                                template.isByOther(propType,
                                        template)), ttype, key,
                                alias, addAs,
                                template.isByOther(propType, template));
                    }
                }
            }
            if (xc != null) {
                if (!this.pjfMode) {
                    props = PropertyValue.getEditableProperties((JetObject) template);
                } else {
                    props = PropertyValue.checkProperties(template.getProperties());
                }
                appendCachedProperties(referenceElement, props, dso, xc);
                Hashtable primProps;
                if (!this.pjfMode) {
                    primProps = PropertyValue.removeUneditableProperties((JetObject) template,
                            template.getPrimProp());
                } else {
                    primProps = PropertyValue.checkProperties(template.getPrimProp());
                }
                // template properties already written above are not repeated
                Enumeration keys = props.keys();
                while (keys.hasMoreElements()) {
                    primProps.remove(keys.nextElement());
                }
                appendTemplateProperties(referenceElement, primProps, dso, xc);
            }
        }
        if ((dso instanceof DSTableObject)) {
            List cells = ((DSTableObject) dso).getCells();
            for (int i = 0; i < cells.size(); ++i) {
                List rows = (List) cells.get(i);
                for (int j = 0; j < rows.size(); ++j) {
                    appendObject((DSTableCell) rows.get(j), referenceElement);
                }
            }

        } else if ((dso instanceof DSContainer)) {
            Vector vecContainer = ((DSContainer) dso).getChildren();
            if (vecContainer.size() > 0) {
                appendChildren(vecContainer, referenceElement);
            }
        }
        if ((this.bRun)) {
            if ((!this.onlyData) && (tagName.equals("CHART")) && (schema.isNewXS())) {
                XSElement chartElt = schema.getElement(output.getNodeName());
                if (chartElt.getRefElements().size() == 1) {
                    chartElt.setOccur(0);
                }
            }
        }
    }

    XSComplexType getOrCreateComplexType(String elementTypeName,
                                         String tmplClassName) {
        String oldName = (String) this.complexTypeNames.get(tmplClassName);

        XSComplexType xc = null;
        if (oldName != null) {
            xc = schema.getComplexType(oldName);
            if (xc == null) {
                xc = schema.getComplexType(elementTypeName);
                if (xc != null) {
                    this.complexTypeNames.put(tmplClassName, elementTypeName);
                }
            }
        }
        if (xc == null) {
            if (schema.isNewXS()) {
                xc = schema.createComplexType(elementTypeName);
                if (xc == null) {
                    xc = schema.getComplexType(elementTypeName);
                }

                try {
                    Class tmplClass = Class.forName(tmplClassName);
                    JetObject tmpl = (JetObject) tmplClass.newInstance();
                    this.complexTypeNames.put(tmplClassName, elementTypeName);

                    Hashtable props = tmpl.getProperties();
                    Object[] keyList = XSSerializer.sortPropKey(props,
                            false);
                    for (int i = 0; i < keyList.length; ++i) {
                        String key = (String) keyList[i];
                        String alias = getTag(key, true);

                        boolean addAs = false;

                        if (alias != null) {
                            if (isAttStartTag(alias)) {
                                alias = trimHeader(alias);
                                addAs = true;
                            }
                            Propertiable prop = (Propertiable) props.get(key);
                            int type = getObjectType(tmpl);

                            addXSComplextTypeProp(
                                    xc,
                                    getPropertyValue(key, prop, type),
                                    type,
                                    key,
                                    alias,
                                    addAs,
                                    ((JetProperty) prop).canChangeByOthers()
                                            && prop.getPropType() != 3
                                            && !(prop instanceof JetReference)
                                            && !(prop instanceof JetReferences));
                        }
                    }
                } catch (ClassNotFoundException e) {
                    JRLog.trace(6, 6200000, e);
                } catch (InstantiationException e) {
                    JRLog.trace(6, 6200000, e);
                } catch (IllegalAccessException e) {
                    JRLog.trace(6, 6200000, e);
                }
            } else {
                xc = schema.getComplexType(elementTypeName);
                this.complexTypeNames.put(tmplClassName, elementTypeName);
            }
        }
        return xc;
    }

    void appendProperties(Element e, Hashtable properties, JetObject dso,
                          XSComplexType xc) {
        Object[] keyList = XSSerializer.sortPropKey(properties, false);
        for (int i = 0; i < keyList.length; ++i) {
            String key = (String) keyList[i];
            Propertiable pt = dso.nameToProperty(key);
            if ((pt.isChagneByFmtt()) || (pt.isChangeByBL())
                    || (pt.isChangeByOther())) {
                Object[] v = new Object[2];
                v[0] = pt.saveFullChangeBy();
                if (((String) v[0]).indexOf("\u0007") != -1) {
                    v[0] = ((String) v[0]).replaceAll("\u0007",
                            String.valueOf(delimiters[1]));
                }
                v[1] = new Integer(pt.getPropType());
                appendAttribute(e, xc, key, v, true);
            } else {
                appendAttribute(e, xc, key,
                        getPropertyValue(key, pt, getObjectType(dso)), false);
            }
        }
    }

    public int getObjectType(JetObject tmpl) {
        if ((tmpl instanceof DSTemplatible)) {
            int ot = ((DSTemplatible) tmpl).getObjectType();
            if ((ot == 71)
                    || (ot == 74)
                    || (ot == 74)
                    || (ot == 72)
                    || (ot == 70)
                    || (ot == 69)) {
                return ot;
            }
        }

        if (hasTemplateFlag(tmpl)) {
            return 64;
        }
        if ((tmpl instanceof JetRptInput)) {
            return -2;
        }
        return (tmpl instanceof DSTemplatible) ? -1 : 0;
    }

    private static boolean hasTemplateFlag(JetObject tmpl) {
        return ((tmpl instanceof DSTemplatible))
                && ((((DSTemplatible) tmpl).getObjectType() & 0x40) != 0);
    }

    private boolean isSuppressed(JRObjectResult dso) {
        return this.xmlCache.getIsSuppressed(dso);
    }

    public void addXSComplextTypeProp(XSComplexType xc, Object[] pv, int ttype,
                                      String key, String alias, boolean addAs, boolean isOverwrite) {
        String v = (String) pv[0];
        int type = ((Integer) pv[1]).intValue();
        String et = null;
        boolean isEnum = false;
        if (type == 3) {
            et = PropertyValue.getEnumType(ttype, key);
            if (et == null) {
                return;
            }
            schema.declareEnumType(et);
            isEnum = true;
        } else {
            et = XSTypes.toXsdTypeName(type);
        }
        if (addAs) {
            XSAttribute atd = new XSAttribute(alias, et, v);
            xc.setAttribute(atd);
        } else {
            schema.addSimpleChild(xc, alias, et, isEnum, v,
                    isOverwrite);
        }
    }

    Element createReportHeader(String schemaLocation) {
        Element reportHeader = this.createAndLinkElement((Element) null, reportElementName,
                (String) null, false, (String) null);
        reportHeader.setAttribute(XSSerializer.xmlnsPrefix
                + XSSerializer.nsSeparator + "xsi", SchemaSymbols.URI_XSI);

        reportHeader.setAttribute("xsi"
                + XSSerializer.nsSeparator + SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION, schemaLocation);

        ReportHeaderInfo rhi = this.communicator.getHeaderInfo(0);
        writeAttribute(reportHeader, "BuildTime", formatDate(rhi.timeOfBuilt), "dateTime", true);
        writeAttribute(reportHeader, "FetchTime", formatDate(rhi.timeOfDataFetch), "dateTime", true);
        writeAttribute(reportHeader, "TotalPage", this.communicator.getPageNum() + "",
                "unsignedInt", true);
        writeAttribute(reportHeader, SchemaSymbols.ATT_VERSION, VERSION, "decimal", true);
        if (!this.onlyData) {
            writeAttribute(reportHeader, "Background", toHexColor(rhi.background), "hexBinary");
        }

        return reportHeader;
    }

    private static String formatUnitValue(int value) {
        double tmp = Unit.convertUnitToInch(value);
        if (Math.abs(tmp) < zeroThreshold) {
            return "0";
        }

        tmp = tmp + zeroThreshold;
        String s = tmp + "";
        int idx = s.indexOf('.');
        if ((idx > -1) && (s.length() > idx + decimalPlaces))
            s = s.substring(0, idx + decimalPlaces + 1);
        return s;
    }

    private void appendTemplateProperties(Element e, Hashtable props, JRObjectResult dso,
                                          XSComplexType xc) {
        DSTemplatible tmpl = dso.getTemplate();
        Object[] keyList = XSSerializer.sortPropKey(props, false);
        for (int i = 0; i < keyList.length; ++i) {
            String key = (String) keyList[i];
            int propType = ((Integer) props.get(key)).intValue();
            Object[] pv = templateValue(key, propType, dso, tmpl, null,
                    false);

            appendAttribute(e, xc, key, pv, tmpl.isByOther(propType, tmpl));
        }
    }

    private Object[] templateValue(String key, int propType, JRObjectResult dso,
                                   DSTemplatible tmpl, IntKeyHashtable changeByOtherVec,
                                   boolean fromCache) {
        int propDataType = 0;
        String value = null;
        switch (propType) {
            case 1:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getX(
                            dso));
                }
                break;
            case 2:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getY(
                            dso));
                }
                break;
            case 3:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getWidth(
                            dso));
                }
                break;
            case 4:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getHeight(
                            dso));
                }
                break;
            case 5:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getInvisible(dso) + "";
                }
                break;
            case 6:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = "false";
                }
                break;
            case 7:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = "false";
                }
                break;
            case 8:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getReport(
                            dso);
                }
                break;
            case 9:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getSuppressEmpty(
                            dso) + "";
                }
                break;
            case 10:
                propDataType = 1;
                if (fromCache) {
                    value = (String) changeByOtherVec.get(propType);
                } else {
                    value = tmpl.getEmbedded(dso) + "";
                }
                break;
            case 12:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getShowBottomLine(
                            dso) + "";
                }
                break;
            case 13:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getOnNewPage(
                            dso) + "";
                }
                break;
            case 14:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getUnderlay(
                            dso) + "";
                }
                break;
            case 15:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getCanCrossPage(
                            dso) + "";
                }
                break;
            case 16:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getSuppressBlankSection(
                            dso) + "";
                }
                break;
            case 17:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getFillWholePage(
                            dso) + "";
                }
                break;
            case 18:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getTileHorizontal(
                            dso) + "";
                }
                break;
            case 19:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getTileDetailSection(
                            dso) + "";
                }
                break;
            case 20:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getFontSize(
                            dso));
                }
                break;
            case 21:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getBold(dso) + "";
                }
                break;
            case 22:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getItalic(dso) + "";
                }
                break;
            case 23:
                propDataType = 1;
                if (fromCache) {
                    value = (String) changeByOtherVec.get(propType);
                } else {
                    value = tmpl.getStrikeOut(dso) + "";
                }
                break;
            case 24:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getUnderline(
                            dso) + "";
                }
                break;
            case 25:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getMaxWidth(
                            dso));
                }
                break;
            case 26:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getAutoFit(dso) + "";
                }
                break;
            case 27:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getWordWrap(dso) + "";
                }
                break;
            case 28:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getTransWhileToHtml(
                            dso) + "";
                }
                break;
            case 29:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getShadow(dso) + "";
                }
                break;
            case 30:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getFontFace(
                            dso);
                }
                break;
            case 31:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getBorderWidth(
                            dso));
                }
                break;
            case 32:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getSuppressedIfNull(
                            dso) + "";
                }
                break;
            case 33:
                propDataType = 3;
                value = getTag(PropertyValue.getBorderName(tmpl
                        .getTopLine(dso)), false);
                break;
            case 34:
                propDataType = 3;
                value = getTag(PropertyValue.getBorderName(tmpl
                        .getBottomLine(dso)), false);
                break;
            case 35:
                propDataType = 3;
                value = getTag(PropertyValue.getBorderName(tmpl
                        .getLeftLine(dso)), false);
                break;
            case 36:
                propDataType = 3;
                value = getTag(PropertyValue.getBorderName(tmpl
                        .getRightLine(dso)), false);
                break;
            case 37:
                propDataType = 3;
                String v1 = PropertyValue.getAlignmentName(tmpl.getAlignment(
                        dso));
                value = getValue(v1) + "";
                break;
            case 38:
                propDataType = 3;
                v1 = PropertyValue.getPatternStyleName(tmpl.getPatternStyle(
                        dso));
                value = getValue(v1) + "";
                break;
            case 39:
                propDataType = 2;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = toHexColor(tmpl.getPatternColor(
                            dso));
                }
                break;
            case 40:
                propDataType = 2;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = toHexColor(tmpl.getForeground(
                            dso));
                }
                break;
            case 41:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getFormat(
                            dso);
                }
                break;
            case 42:
                propDataType = 2;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = toHexColor(tmpl.getBorderColor(
                            dso));
                }
                break;
            case 43:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getParameter(
                            dso);
                }
                break;
            case 44:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getDisplayNull(
                            dso);
                }
                break;
            case 45:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getColumnName(
                            dso);
                }
                break;
            case 46:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getText(dso);
                }
                break;
            case 47:
                propDataType = 3;
                v1 = PropertyValue.getFieldTypeName(tmpl.getFieldType(
                        dso));
                value = getValue(v1) + "";
                break;
            case 48:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getIsXHeader(
                            dso) + "";
                }
                break;
            case 49:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getDepth(dso));
                }
                break;
            case 50:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getSuppressAggreate(
                            dso) + "";
                }
                break;
            case 52:
                propDataType = 2;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = toHexColor(tmpl.getFillColor(
                            dso));
                }
                break;
            case 53:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getOrderby(
                            dso);
                }
                break;
            case 54:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getSortOrder(
                            dso));
                }
                break;
            case 71:
                propDataType = 7;
                if (tmpl.getImg(dso) != null) {
                    if (fromCache)
                        value = (String) changeByOtherVec.get(propType);
                    else
                        value = saveImage(tmpl.getImg(
                                dso), null, 4);
                }
                break;
            case 72:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getAutoSize(
                            dso) + "";
                }
                break;
            case 73:
                value = null;
                break;
            case 74:
                value = null;
                break;
            case 75:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getTopAttachPosX(
                            dso));
                }
                break;
            case 76:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getTopAttachPosY(
                            dso));
                }
                break;
            case 77:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getBottomAttachPosX(
                            dso));
                }
                break;
            case 78:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getBottomAttachPosY(
                            dso));
                }
                break;
            case 79:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getRecordsPerPage(
                            dso) + "";
                }
                break;
            case 80:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getMaxPageNumber(
                            dso) + "";
                }
                break;
            case 81:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getQueryName(
                            dso);
                }
                break;
            case 82:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getSqlStatement(
                            dso);
                }
                break;
            case 83:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getRepeat(dso) + "";
                }
                break;
            case 84:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getGroup(dso);
                }
                break;
            case 85:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getGroupNumber(
                            dso) + "";
                }
                break;
            case 86:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getHorizontalGap(
                            dso));
                }
                break;
            case 87:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getVerticalGap(
                            dso));
                }
                break;
            case 88:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getHasBorder(
                            dso) + "";
                }
                break;
            case 89:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getVerticalLayout(
                            dso) + "";
                }
                break;
            case 90:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getBoundaryValue(
                            dso) + "";
                }
                break;
            case 91:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getRowTotalOnTop(
                            dso) + "";
                }
                break;
            case 92:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getColumnTotalOnLeft(
                            dso) + "";
                }
                break;
            case 93:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getRepeatRowHeader(
                            dso) + "";
                }
                break;
            case 94:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getAvoidOrphanHeader(
                            dso) + "";
                }
                break;
            case 95:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getShowBorder(
                            dso) + "";
                }
                break;
            case 96:
                propDataType = 2;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = toHexColor(tmpl.getShadowColor(
                            dso));
                }
                break;
            case 97:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getRtfFile(
                            dso);
                }
                break;
            case 98:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getXDepth(
                            dso) + "";
                }
                break;
            case 99:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getYDepth(
                            dso) + "";
                }
                break;
            case 100:
                propDataType = 2;
                if (fromCache) {
                    value = (String) changeByOtherVec.get(propType);
                } else if (tmpl.getBackground(
                        dso) != null) {
                    value = toHexColor(tmpl.getBackground(
                            dso));
                } else
                    value = "Transparent";

                break;
            case 101:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getIndex(dso) + "";
                }
                break;
            case 102:
                propDataType = 1;
                if (fromCache) {
                    value = (String) changeByOtherVec.get(propType);
                } else {
                    value = tmpl.getToBottom(dso) + "";
                }
                break;
            case 103:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getSuppressInLastPage(
                            dso) + "";
                }
                break;
            case 104:
                propDataType = 2;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = toHexColor(tmpl.getLineColor(
                            dso));
                }
                break;
            case 105:
                propDataType = 3;
                v1 = PropertyValue.getLineStyleName(tmpl.getLineStyle(
                        dso));
                value = getValue(v1) + "";
                break;
            case 106:
                propDataType = 4;
                value = formatUnitValue(tmpl.getLineWidth(
                        dso));

                break;
            case 107:
                propDataType = 3;
                v1 = PropertyValue.getBorderName(tmpl.getBorderStyle(
                        dso));
                value = getValue(v1) + "";
                break;
            case 108:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getCornerFactor(
                            dso));
                }
                break;
            case 109:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getStartAngle(
                            dso) + "";
                }
                break;
            case 110:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getArcAngle(
                            dso) + "";
                }
                break;
            case 111:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getLabel(dso);
                }
                break;
            case 112:
                propDataType = 3;
                v1 = PropertyValue.getRecordLocationName(tmpl
                        .getRecordLocation(dso));
                value = getValue(v1) + "";
                break;
            case 143:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getExportToCSV(
                            dso) + "";
                }
                break;
            case 144:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getExportToXLS(
                            dso) + "";
                }
                break;
            case 145:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getAlt(dso) + "";
                }
                break;
            case 148:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getCacheSection(
                            dso) + "";
                }
                break;
            case 156:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getTopN(dso));
                }
                break;
            case 157:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl.getGroupType(
                            dso));
                }
                break;
            case 158:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getOthersName(
                            dso);
                }
                break;
            case 159:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getGroupBy(dso);
                }
                break;
            case 160:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getGroupOrder(
                            dso);
                }
                break;
            case 161:
                propDataType = 4;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = formatUnitValue(tmpl
                            .getSpecialFunc(dso));
                }
                break;
            case 162:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getNeedTopN(dso) + "";
                }
                break;
            case 163:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else
                    value = tmpl.getKeepOthers(dso) + "";

                break;
            case 164:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getGrant(dso);
                }
                break;
            case 165:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getCascade(dso) + "";
                }
                break;
            case 166:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getKeepGroupTogether(
                            dso) + "";
                }
                break;
            case 167:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getRepeatWhileGF(
                            dso) + "";
                }
                break;
            case 168:
                propDataType = 6;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getGroupMask(
                            dso);
                }
                break;
            case 169:
                propDataType = 1;
                if (fromCache)
                    value = (String) changeByOtherVec.get(propType);
                else {
                    value = tmpl.getUnderline(
                            dso) + "";
                }
                break;
            default:
                if (JRLog.isError(3))
                    JRLog.error(3, 3405502, new Object[] { key, new Integer(propType) });
        }
        return new Object[] { value, new Integer(propDataType) };
    }

    public Object[] getPropertyValue(String key, Propertiable prop, int dsoType) {
        String pval = "";
        Object value = null;
        if ((prop instanceof JetImgProperty)) {
            if ((this.outputControl instanceof ExportToXML)) {
                value = prop.getObject();
            } else {
                value = ((JetImgProperty) prop).toUnitString();
            }
        } else {
            value = prop.getObject();
        }
        int propType = prop.getPropType();
        switch (propType) {
            case 0:
                if (!((JetProperty) prop).isNull()) {
                    pval = (prop instanceof JetBytes) ? prop.toString() : prop
                            .toString();
                    if ((((pval == null) || (pval.length() <= 0) || (!(prop instanceof JetBytes))))
                            && ((prop instanceof JetReferences))
                            && (pval != null)) {
                        JetReferences crefs = (JetReferences) prop;
                        int numRefs = crefs.getLength();
                        JetObject[] srefs = (JetObject[]) value;
                        if (numRefs > 0) {
                            pval = srefs[0].getInstName() + "";
                            for (int i = 1; i < numRefs; ++i) {
                                pval = pval + delimiters[0]
                                        + srefs[i].getInstName() + "";
                            }
                        }
                    }
                } else if ((prop instanceof FormulaInfo)) {
                    pval = prop.toString();
                }
                break;
            case 1:
                if (value != null) {
                    pval = value + "";
                }
                break;
            case 3:
                pval = ((JetEnumeration) prop).getCurKey();
                break;
            case 4:
                if ((value instanceof Number)) {
                    pval = formatUnitValue(((Number) value).intValue());
                } else {
                    pval = value + "";
                }
                break;
            case 6:
                pval = (String) value;
                if (pval != null)
                    if (pval.indexOf("\007") != -1) {
                        pval = pval.replaceAll(new String("\007"),
                                "~@CR7~");
                    }
                break;
            case 7:
                if ((value instanceof JetImgProperty)) {
                    Object imgValue = ((JetImgProperty) value).getObject();

                    if (((imgValue instanceof Image)) || (imgValue == null)) {
                        if ((this.outputControl instanceof ExportToXML)) {
                            if (imgValue != null) {
                                pval = new File(prop.toString()).getName();
                            }
                        } else {
                            pval = ((JetImgProperty) value).get();
                        }
                    } else {
                        pval = value + "";
                    }

                } else if (((value instanceof Image)) || (value == null)) {
                    if ((this.outputControl instanceof ExportToXML)) {
                        if (value != null) {
                            pval = new File(prop.toString()).getName();
                        }
                    } else {
                        pval = ((JetImgProperty) prop).get();
                    }
                } else if (value != null) {
                    pval = value + "";
                }

                break;
            case 2:
                if ((value instanceof Color)) {
                    pval = toHexColor((Color) value);
                } else if (value == null) {
                    pval = "Transparent";
                } else {
                    pval = value + "";
                }
                break;
            case 5:
                pval = value + "";
                break;
            case 13:
            case 8:
                if ((prop instanceof JetCustomerProperty)) {
                    pval = new String(((JetCustomerProperty) prop).toByteArray());
                    if (pval.indexOf(LinkPar.DELIM) != -1)
                        pval = pval.replaceAll(new String(LinkPar.DELIM),
                                "~@PAR~");
                } else if (prop.getObject() != null) {
                    pval = prop.getObject().toString();
                } else {
                    pval = "";
                }

                break;
            case 9:
                if (value != null) {
                    Vector v1 = (Vector) prop.getObject();
                    int size = v1.size();
                    if (size > 0) {
                        if (size == 1) {
                            pval = v1.elementAt(0) + "";
                        } else {
                            char delimiter = pickDelimiter(v1);
                            pval = delimiter + "" + size;
                            for (int i = 0; i < size; ++i)
                                pval = pval + delimiter
                                        + (String) v1.elementAt(i);
                        }
                    }
                }
                break;
            case 12:
                JetImgVector v1;
                if (value != null) {
                    if ((prop instanceof jet.datastream.PropertyValue)) {
                        if ((value instanceof Vector)) {
                            Vector v = (Vector) value;
                            pval = "";
                        }
                    } else if ((prop instanceof JetProperty)) {
                        v1 = (JetImgVector) prop;
                        Vector v = v1.getPropInfoList();
                        int size = v.size();
                        if (size > 0) {
                            if (size == 1) {
                                pval = v.elementAt(0) + "";
                            } else {
                                char delimiter = pickDelimiter(v);
                                pval = delimiter + "" + size;
                                for (int i = 0; i < size; ++i) {
                                    pval = pval + delimiter
                                            + (String) v.elementAt(i);
                                }
                            }
                        }
                    }
                }

                break;
            case 14:
                if ((value != null) && ((prop instanceof JetMappingTable))) {
                    Vector v2 = ((JetMappingTable) prop).getItemsVector();
                    int size = v2.size();
                    if (size == 1) {
                        pval = v2.elementAt(0) + "";
                    } else if (size > 1) {
                        char delimiter = pickDelimiter(v2);
                        pval = delimiter + "" + size;
                        for (int i = 0; i < size; ++i) {
                            pval = pval + delimiter
                                    + (String) v2.elementAt(i);
                        }
                    }

                }

                break;
            case 10:
                if (value != null) {
                    pval = prop + "";
                }
                break;
            case 11:
            default:
                if (value != null)
                    pval = value + "";
                break;
        }
        return new Object[] { pval, new Integer(propType) };
    }

    private void appendAttribute(Element e, XSComplexType xc, String key,
                                 Object[] pv, boolean overwrite) {

        String v1 = (String) pv[0];
        String name = null;
        String alias = getTag(key, true);

        if (alias == null) {
            return;
        }

        String exist = null;

        if (isAttStartTag(alias)) {
            alias = trimHeader(alias);
            exist = xc.getAttDefault(alias);
        } else {
            exist = xc.getValue(alias);
        }
        // only values that differ from the schema default are written
        if ((v1 != null)
                && (((v1.length() > 0) && (!v1.equals(exist)))
                || ((v1.length() == 0) && (exist != null)
                && (exist.length() > 0)))) {
            if (overwrite)
                v1 = schema.wildcardChar + v1 + schema.wildcardChar;

            name = key;
            createChildElement(name, v1, e);
        }
    }

    public long t1 = 0L;

    public long t2 = 0L;

    public long totaladdprops = 0L;

    public long totaladdpropsNum = 0L;

    void appendCachedProperties(Element e, Hashtable properties,
                                JRObjectResult dso, XSComplexType xc) {
        this.t1 = System.currentTimeMillis();
        Object[] keyList = XSSerializer.sortPropKey(properties, false);

        Hashtable propC = this.xmlCache.getPropObject(dso.getTemplate());

        if (propC != null) {
            for (int i = 0; i < keyList.length; ++i) {
                String key = (String) keyList[i];

                Object[] pv = (Object[]) propC.get(key);
                if ((pv != null) && (pv.length > 0)) {
                    appendAttribute(e, xc, key, pv, false);
                } else {
                    appendAttribute(e, xc, key, getPropertyValue(
                            key,
                            dso.getPropertyByName(key),
                            dso.getObjectType()), true);
                }

                this.totaladdpropsNum += 1L;
            }
        } else {
            Hashtable ht = new Hashtable();
            for (int i = 0; i < keyList.length; ++i) {
                String key = (String) keyList[i];
                Propertiable prop = dso.getPropertyByName(key);
                Object[] pv = getPropertyValue(key, prop,
                        dso.getObjectType());

                boolean isChanged = (prop.isChagneByFmtt())
                        || (prop.isChangeByBL()) || (prop.isChangeByOther());

                appendAttribute(e, xc, key, pv, isChanged);
                if (!isChanged) {
                    ht.put(key, pv);
                }

                this.totaladdpropsNum += 1L;
            }
            this.xmlCache.putPropObject(dso.getTemplate(), ht);
        }
        this.t2 = System.currentTimeMillis();
        this.totaladdprops += (this.t2 - this.t1);
    }

    private String saveImage(Image image, String path, int type) {
        String ret = null;

        ExportUtil.waitImage(image);
        if (this.digestMaker == null) {
            this.digestMaker = new MessageDigestMaker();
            this.savedImageNames = new Hashtable();
        }

        Integer hashCode = new Integer(0);

        // identical images are written only once
        if (image != null) {
            hashCode = this.digestMaker.generate(image);
            ret = (String) this.savedImageNames.get(hashCode);
        }

        if ((ret == null) && (image != null)) {
            if ((path != null) && (path.length() == 0))
                path = null;
            else if (path != null) {
                path = new File(path).getName();

                int pos = path.lastIndexOf('.');
                if (pos > -1) {
                    path = path.substring(0, pos);
                }
            }

            String fileName;
            if ((this.outputControl instanceof ExportToXML)) {
                fileName = this.outputDir;
            } else {
                fileName = Env.temporaryPath;
            }

            String outputFile = path == null ? "picture" + this.imageCounter
                    : path;
            File output = new File(fileName, outputFile);
            File tmpfile = null;
            if (output.exists()) {
                boolean deleted = output.delete();
            }

            try {
                DataOutputStream dos = new DataOutputStream(
                        new FileOutputStream(output));
                ImageEncoder imgEncoder = new ImageEncoder();
                int imgType = writeImage(image, dos, type);
                dos.close();
            } catch (IOException err) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2405502, output, err);
                }
            }

            if (((type & 0x4) == 4) || ((type & 0x0) == 0)) {
                String fileSuffix = ((type & 0x4) == 4) ? ".gif" : ".jpg";

                String filename = outputFile + fileSuffix;
                tmpfile = new File(fileName, filename);
                if (tmpfile.exists()) {
                    boolean deleted = tmpfile.delete();
                }
                output.renameTo(tmpfile);

                if (tmpfile.exists()) {
                    if ((this.outputControl instanceof ExportToXML)) {
                        this.pendingFiles.push(tmpfile.getPath());
                    } else {
                        tmpfile.delete();
                    }

                    ++this.imageCounter;
                    this.savedImageNames.put(hashCode, filename);

                    ret = filename;
                }
            }
        }

        return ret;
    }

    private String resolvePictureName(DSPicture pic) {
        String ret = null;

        int type = pic.getObjectType();
        if ((type == 128) && (!this.onlyData))
        {
            String path = this.pjfMode ? null : CCUtil
                    .getPropertiablePropertyByName(pic, "PictureName")
                    .toString();
            int scalingMode = ((Number) pic.getPropertyByName(
                    "ScalingMode").getObject()).intValue();

            float maxScalingRatio = ((Number) pic
                    .getPropertyByName("MaxScalingRatio").getObject())
                    .floatValue();
            ImageInfo img = this.imageEngine.getImage(false, true, pic);
            if ((img.getType() & 4) == 4) {
                img = this.imageEngine.getImage(true, true, pic);
            }

            ret = saveImage(img.getImage(), path, img.getType());
        } else if (type == 129) {

            String columnName = CCUtil.getStringPropertyByName(pic,
                    "ColumnName");

            DbBinary cell = (DbBinary) pic.getRecord()
                    .getCell(columnName);

            if (!cell.isNull()) {

                int db = cell.hashCode();

                byte[] bytes = cell.get();

                int mediaType = ((Integer) pic.getPropertyByName(
                        "MediaType").getObject()).intValue();

                if (bytes != null) {
                    Image image = null;
                    if (mediaType == 2) {
                        mediaType = PictureFileFormatDetector
                                .getPictureFileType(bytes);
                    }
                    if ((mediaType == 4) || (mediaType == 0)) {
                        image = Toolkit.getDefaultToolkit().createImage(bytes);
                        ret = saveImage(image, columnName, 4);
                    } else if (mediaType == 1) {
                        if (this.mediaCanvas == null) {
                            this.mediaCanvas = new Canvas();
                        }
                        MediaTracker tracker = new MediaTracker(
                                this.mediaCanvas);
                        BitmapReader reader = BitmapReader
                                .loadFromBMP(new DataInputStream(
                                        new ByteArrayInputStream(
                                                bytes)));
                        if (reader != null) {
                            image = Toolkit.getDefaultToolkit().createImage(
                                    reader.getMemImgSrc());

                            if (image != null) {
                                tracker.addImage(image, 0);
                                try {
                                    tracker.waitForID(0);
                                    ret = saveImage(image, columnName, 2);
                                } catch (InterruptedException err) {
                                    if (JRLog.isError(2)) {
                                        JRLog.error(2, 2405503, err);
                                    }
                                }
                            }
                        }
                    }
                    if (image == null) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, 2405504);
                        }
                    }
                }
            }
        }
        return ret;
    }

    String elementName(JRObjectResult dso) {

        String dispName = getDisplayName(dso);
        String ret;

        if ((dispName != null) && (dispName.length() > 0)) {
            ret = dispName;
        } else {
            ret = resolveObjectName(dso);
        }

        return toXsName(ret);
    }

    private String resolveObjectName(JRObjectResult dso) {
        Propertiable prop = null;
        String name = null;

        prop = dso.getTemplate().getPropertyByName("Name_");
        if (prop != null) {
            name = (String) prop.getObject();
            name = toXsName(name);
        }

        if (name == null) {
            if ((dso.getTemplate() instanceof JetObject)) {
                name = ((JetObject) dso.getTemplate()).getInstName();
            }
            if (name == null) {

                name = PropertyValue.getParticularType(dso.getObjectType())
                        + '_' + dso.getTemplateIndex();
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2405505, new Object[] { dso.getParent()
                            .getClass().getName(), dso.getClass().getName(),
                            name });
                }
            }
        }

        if (name != null) {
            if (this.pendingElementName != null) {
                name = this.pendingElementName + '_' + name;
            }
            addSanitizedName(name);
        }

        return name;
    }

    private String getDisplayName(JRObjectResult dso) {
        Propertiable prop = dso.getTemplate()
                .getPropertyByName("DisplayName");

        if (prop != null) {
            return prop.getObject().toString();
        }

        return "";
    }

    String toXsName(String value) {
        if ((value != null) && (value.trim().length() == 0)) {
            value = null;
        } else if (value != null) {
            value = value.replace('.', '_');
        }

        return value;
    }

    // returns the first delimiter that occurs in none of the strings
    private static char pickDelimiter(Vector v) {
        char delimiter = '\u0000';

        for (int i = 0; i < delimiters.length; ++i) {
            delimiter = delimiters[i];
            int temp = -1;
            for (int j = 0; j < v.size() && temp == -1; ++j)
                temp = ((String) v.elementAt(j)).indexOf(delimiter);
            if (temp == -1) {
                return delimiter;
            }
        }

        return delimiters[1];
    }

    static boolean isDelimiter(char ch) {
        for (int i = 0; i < delimiters.length; ++i) {
            if (delimiters[i] == ch) {
                return true;
            }
        }

        return false;
    }

    public long l1 = 0L;

    public long l2 = 0L;

    public long totalcreateNode = 0L;

    public long totalcreateNodeNum = 0L;

    private Element createFieldElement(DSField df, Element p, String elementName) {
        this.l1 = System.currentTimeMillis();
        String value = df.toString().trim();

        String type = "";

        int rType = df.getRenderType();

        Element e;
        if (rType == 0) {
            type = "RenderText";
            e = createAndLinkElement(p, elementName, value, false, "string");
            writeAttribute(e, "render", type, "string");
        } else if (rType == 5) {
            type = "RenderTextArea";
            e = createAndLinkElement(p, elementName, value, false, "string");
            writeAttribute(e, "render", type, "string");
        } else if (rType == 4) {
            type = "RenderTextField";
            e = createAndLinkElement(p, elementName, value, false, "string");
            writeAttribute(e, "render", type, "string");
        } else if (rType == 6) {
            RenderCheckBox checkBox = (RenderCheckBox) df.getRender();

            type = "";
            String checked;
            if (checkBox.isChecked()) {
                checked = "true";
            } else {
                checked = "false";
            }

            e = createAndLinkElement(p, elementName, value, false, "string");
            writeAttribute(e, "render", type, "string");

            writeAttribute(e, "Checked", checked, "string", true);
        } else if (rType == 7) {
            RenderRadioButton checkBox = (RenderRadioButton) df.getRender();

            type = "";
            String checked;
            if (checkBox.isChecked()) {
                checked = "true";
            } else {
                checked = "false";
            }
            e = createAndLinkElement(p, elementName, value, false, "string");
            writeAttribute(e, "render", type, "string");
            writeAttribute(e, "Checked", checked, "string", true);
        } else {
            String rValue = saveRenderImage(df.getRender());

            e = createAndLinkElement(p, elementName, rValue, false, "string");

            writeAttribute(e, "render", type, "string");
        }

        this.l2 = System.currentTimeMillis();
        this.totalcreateNode += (this.l2 - this.l1);
        this.totalcreateNodeNum += 1L;
        return e;
    }

    private String saveRenderImage(Render render) {
        String rValue = null;
        String filename = null;
        Image image = null;
        int type = -1;
        if (((render instanceof RenderImage))
                || ((render instanceof RenderImageButton))) {
            this.imageEngine.setResolusion(Unit.getResolution());
            ImageInfo img = this.imageEngine.getImage(false, true, render);

            type = img.getType();
            if ((type & 4) == 4) {
                img = this.imageEngine.getImage(true, true, render);
            }

            image = img.getImage();
        }

        if (image != null) {
            rValue = saveImage(image, filename, type);
        }

        return rValue;
    }

    private String getClassName(String name) {
        return name.substring(name.lastIndexOf(".") + 1);
    }

    private int writeImage(Image img, DataOutputStream dos, int type)
            throws IOException {
        ImageEncoder imgEncoder = new ImageEncoder();
        if (type == 4) {
            dos.write(imgEncoder.renderImageToGif(img));
            return 4;
        }
        dos.write(imgEncoder.renderImageToJpeg(img));
        return 0;
    }
}
