/*
 * Builds the DSMap result for a map template during a report run, with its background image, text
 * labels, polylines and one clickable area per matching data group. init runs first: it decides
 * whether the map has a group query and, if so, fetches the group tree, either through the map's
 * own query or from the shared group tree. doLayout then creates the DSMap and picks the first
 * record. It builds a page record, runs the page-level formulas into it and, through append, sets
 * the zoom factors that every later coordinate is scaled by. Labels, polylines and areas are added
 * only after that. The fields currentRecord, pageRecord, javaFormula and group carry state between
 * these steps, so the call order matters.
 */
package jet.rptengine.creator;

import com.mirevo.dataservice.map.MapTools;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetContainable;
import jet.controls.JetLinkDEF;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSArea;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSMapTextField;
import jet.datastream.DSPolyLine;
import jet.datastream.DSSubStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptMap;
import jet.report.JetRptPolyLine;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptTextField;
import jet.report.SubReportLinks;
import jet.rptengine.JCommunicator;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.BitmapReader;
import jet.util.ImageLoader;
import jet.util.LinkPar;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;

/**
 * Uses the inherited stateCode and layoutManager. stateCode is set on every exit from init and
 * doLayout.
 */
public class MapCreator extends ContainerCreator {
   private ExecuteEnv execEnv;
   private JetRptMap mapTemplate;
   private JReportEngine engine;
   private LayoutManager manager;
   private Group group;
   /**
    * The record that property, label and column lookups read. doLayout replaces it with the first
    * available record and then with pageRecord. setAreaValues replaces it with each area's record.
    */
   private JRecord currentRecord;
   /**
    * The record that page-level formulas write into. It is either a RecordWithoutBuffer wrapping
    * currentRecord, with one column per distinct formula name, or currentRecord itself.
    */
   private JRecord pageRecord;
   private JavaFormula javaFormula;
   /**
    * True when the map runs its own query. It changes how the first record is found, whether
    * column descriptors are cloned, and whether a group path index is set on areas.
    */
   private boolean hasSelfQuery = false;
   private boolean hasGroupQuery = false;
   /**
    * Set by initPageLevel when the map has page-level formulas; fetchRecord then merges every area
    * record into pageRecord.
    */
   private boolean hasPageFormula = false;

   /**
    * The map gets its own flow layout manager, whose space manager supplies the position and
    * container height checked in doLayout.
    */
   MapCreator(JetRptMap map, ExecuteEnv env) {
      this.execEnv = env;
      this.mapTemplate = map;
      this.layoutManager = new BasicFlowLayoutManager();
   }

   @Override
   public JRObjectTemplate getTemplate() {
      return this.mapTemplate;
   }

   @Override
   public final void init(LayoutManager manager) throws JRStopEngineException, JRScheduleException {
      this.stateCode = 3;
      this.manager = manager;
      this.engine = manager.getEngine();
      this.execEnv.createTOCNode(manager, this.layoutManager, this.mapTemplate);
      this.hasGroupQuery = this.engine.canGetGroupQuery(this.mapTemplate);
      if(JRLog.isTrace(5)) {
         JRLog.trace(5, 5300063, (new Object[]{new Boolean(this.hasGroupQuery)}));
      }

      if(this.hasGroupQuery) {
         this.group = this.fetchGroups();
      } else {
         this.group = null;
      }

      if(JRLog.isTrace(5)) {
         JRLog.trace(5, 5300064, (new Object[]{this.group}));
      }

   }

   /**
    * With its own query, the map passes the first JetRptSubLink child to the fetch as a sub-link
    * container, so the query gets the linked values. The last fetch argument is true only when no
    * such child exists. Without its own query, the shared group tree is used and currentRecord
    * comes from the parent manager.
    */
   private Group fetchGroups() throws JRScheduleException, JRStopEngineException {
      this.hasSelfQuery = this.engine.canGetQueryForSelf(this.mapTemplate);
      if(JRLog.isTrace(5)) {
         JRLog.trace(5, 5300065, (new Object[]{new Boolean(this.hasSelfQuery)}));
      }

      if(this.hasSelfQuery) {
         Vector children = this.mapTemplate.getChildren();
         int size = children.size();
         JSubLinkContainer container = null;

         for(int i = 0; i < size; ++i) {
            Object child = children.get(i);
            if(child instanceof JetRptSubLink) {
               JetRptSubLink link = (JetRptSubLink)child;
               container = new JSubLinkContainer(this.mapTemplate);
               container.initialSubLinks(this.execEnv.engine, link, this.currentRecord);
               break;
            }
         }

         // Only the first sub-link child is used, because the loop breaks on the first match.
         return this.execEnv.engine.fetch(this.mapTemplate, false, container, false, container == null);
      } else {
         // Here, area and label values come from the enclosing data rather than from a separate
         // query.
         Group groupTree = this.execEnv.getGroupTree(this.mapTemplate, false, null, this.manager);
         this.currentRecord = this.manager.getCurrentRecord();
         return groupTree;
      }
   }

   @Override
   public JRVisiableResult doLayout(boolean z) throws UserException, DSException, JRStopEngineException, JRScheduleException {
      if(this.engine.getDoCLS() && this.hasDeniedField()) {
         this.stateCode = 0;
         return null;
      } else {
         int height = this.mapTemplate.iNHeight;
         int availableHeight = this.execEnv.engine.communicator.getCurPage().getAvailableHeight();
         // A parent that is a section or section object skips this deferral, so the map is built
         // even when it overflows its container.
         if(height > this.layoutManager.spaceManager.getContainerHeight() && height < availableHeight && !this.altContentType()) {
            this.stateCode = 3;
            return null;
         } else {
            DSMap map = (DSMap)this.engine.getRecycler().recycleADSObject(this.mapTemplate.getObjectType());
            map.setTemplate(this.mapTemplate);
            map.setTemplateIndex((short)this.mapTemplate.getTemplateIndex());
            if(this.group != null) {
               // Blocks until the whole group is fetched, so the records peeked below are
               // complete.
               this.group.waitWholeReady();
               if(this.hasSelfQuery) {
                  this.currentRecord = this.group.getDbBuffer().createRecord();
                  // When no record is available, the new record is placed at position 1 instead of
                  // being refreshed.
                  if(this.group.peekFirstAvailRecord(this.currentRecord)) {
                     this.currentRecord.refresh(false);
                  } else {
                     this.currentRecord.setPosition(1);
                  }
               }

               this.javaFormula = this.execEnv.engine.getJavaFormula(this.mapTemplate);
               this.initPageLevel();
               // From here on, lookups read pageRecord, so the results of page-level formulas are
               // visible to labels, polylines and field values.
               this.currentRecord = this.pageRecord;
               this.canGetQueryForSelf(map, this.mapTemplate);
            }

            // append must run before the labels, polylines and areas below, because it sets the
            // WZoom and HZoom factors they scale by.
            this.append(map);
            this.addTextFields(map, this.mapTemplate, this.currentRecord);
            this.addPolylines(map, this.mapTemplate, this.currentRecord);
            if(this.group != null) {
               Vector groups = null;
               // When the map's group-by name equals this group's group-by name, the group itself
               // is the only area source. Otherwise each of its subgroups is a candidate.
               if(this.group instanceof Group) {
                  if(this.mapTemplate.groupBy.get().equals(this.group.getGroupByName())) {
                     groups = new Vector(1);
                     groups.add(this.group);
                  } else {
                     groups = this.group.getSubgroups();
                  }
               }

               // For non-data maps this yields a table from upper-cased group name to group. For
               // data maps it is empty, and addAreas iterates the groups directly.
               Hashtable groupTable = this.addImage(groups);
               int count = groups == null?0:groups.size();
               JetRptArea[] areas = this.mapTemplate.getAreas(false);
               // Areas are added only when there is at least one group and the template defines at
               // least one area.
               if(groups != null && count > 0 && areas.length > 0) {
                  this.addAreas(map, groups, groupTable);
               }
            }

            // Resets the size to the template size after append has already derived the zoom
            // factors from the map's size at that time.
            map.setWidth(this.mapTemplate.iNWidth);
            map.setHeight(this.mapTemplate.iNHeight);
            map.setX(this.layoutManager.spaceManager.getX());
            map.setY(this.layoutManager.spaceManager.getY());
            this.execEnv.setTOCNodeInfo(this.layoutManager, map, this.currentRecord);
            this.stateCode = 0;
            if(JRLog.isTrace(5)) {
               JRLog.trace(5, "Return DSMap Object: " + map);
            }

            return map;
         }
      }
   }

   /**
    * Returns true when the engine denies all fields. It also returns true when a DB field child's
    * runtime column, or the column driving an area's name, boundary color or fill color, is in the
    * engine's denied-field set. fieldName is not reset between checks, so a column found for one
    * property is tested again for the next.
    */
   private boolean hasDeniedField() {
      boolean denied = false;
      if(this.engine.getIsDenyAll()) {
         denied = true;
      } else {
         Vector children = this.mapTemplate.getChildren();
         String fieldName = null;

         for(int i = 0; i < children.size(); ++i) {
            JetObject child = (JetObject)children.elementAt(i);
            if(child instanceof JetRptDBField) {
               fieldName = ((JetRptDBField)child).runtimeColumnName.get();
               if(this.engine.getDeniedFlds().contains(fieldName)) {
                  return true;
               }
            } else if(child instanceof JetRptArea) {
               JetRptArea area = (JetRptArea)child;
               if(area.name.isChangeByOther()) {
                  fieldName = area.name.getChangeByObjectName();
               }

               if(fieldName != null && this.engine.getDeniedFlds().contains(fieldName)) {
                  return true;
               }

               if(area.boundaryColor.isChangeByOther()) {
                  fieldName = area.boundaryColor.getChangeByObjectName();
               }

               if(fieldName != null && this.engine.getDeniedFlds().contains(fieldName)) {
                  return true;
               }

               if(area.fillColor.isChangeByOther()) {
                  fieldName = area.fillColor.getChangeByObjectName();
               }

               if(fieldName != null && this.engine.getDeniedFlds().contains(fieldName)) {
                  return true;
               }
            }
         }
      }

      return denied;
   }

   /**
    * Turns each template polyline into a DSPolyLine. Its line properties are evaluated against the
    * record, and its coordinates are scaled by the map's zoom.
    */
   private void addPolylines(DSMap map, JetRptMap template, JRecord record) throws UserException {
      JetRptPolyLine[] lines = template.getMapPolyline();
      if(lines != null) {
         for(int i = 0; i < lines.length; ++i) {
            JetRptPolyLine line = lines[i];
            DSPolyLine polyLine = (DSPolyLine)this.engine.getRecycler().recycleADSObject(line.getObjectType());
            polyLine.setTemplate(line);
            polyLine.setTemplateIndex((short)line.getTemplateIndex());
            this.add(line, polyLine, record);
            // The Coordinates property is a comma-separated list of x,y pairs in template units.
            String coordinates = (String)line.getPropertyByName("Coordinates").getObject();
            this.addElement(polyLine, map.getWZoom(), map.getHZoom(), coordinates);
            map.add(polyLine);
         }
      }

   }

   /**
    * Each label is created through JRObjectResultCreater, and its bounds are scaled by the map
    * zoom. When a record exists, it stores a clone of each column cell the label's properties
    * refer to; columns missing from the record are skipped.
    */
   private void addTextFields(DSMap map, JetRptMap template, JRecord record) throws UserException, DSException, JRStopEngineException, JRScheduleException {
      JetRptTextField[] labels = template.getMapLabels();
      if(labels != null) {
         for(int i = 0; i < labels.length; ++i) {
            JetRptTextField label = labels[i];
            DSMapTextField textField = (DSMapTextField)JRObjectResultCreater.createJRObjectResult(this.engine, label, record, map, this.manager, 0);
            textField.setTemplate(label);
            textField.setTemplateIndex((short)label.getTemplateIndex());
            this.addCompLevelValue(textField, map.getWZoom(), map.getHZoom());
            map.add(textField);
            if(record != null) {
               List columns = RunTimeTools.parseComponentProperty(label, this.execEnv);
               if(columns != null) {
                  int size = columns.size();

                  for(int j = 0; j < size; ++j) {
                     String column = (String)columns.get(j);
                     DbValue cell = record.getCell(column);
                     if(cell != null) {
                        textField.addCompLevelValue(column, (DbValue)cell.clone());
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Works in two modes. For a non-data map, each template area is matched to a group by
    * upper-cased name, and areas without a matching group are skipped. For a data map, only the
    * first template area is used. It produces one area per group, as long as its Name property
    * matches the first group's group-by name ignoring case.
    */
   private void addAreas(DSMap map, Vector groups, Hashtable groupTable) throws UserException, DSException, JRStopEngineException, JRScheduleException {
      JetRptArea[] areas = this.mapTemplate.getAreas(false);
      if(!this.mapTemplate.isData.get()) {
         for(int i = 0; i < areas.length; ++i) {
            JetRptArea area = areas[i];
            String name = area.name.get();
            // A null area name ends the loop, so later template areas are not drawn.
            if(name == null) {
               break;
            }

            // Both this key and the table keys are upper-cased, so the match ignores case.
            Group areaGroup = (Group)groupTable.get(name.toUpperCase());
            String coordinates = (String)area.getPropertyByName("Coordinates").getObject();
            if(areaGroup != null) {
               JRecord record = this.fetchRecord(areaGroup);
               DSArea dsArea = this.createArea(this.engine, area, record, map, this.manager, false, areaGroup, map.getWZoom(), map.getHZoom());
               map.add(dsArea);
               this.setAreaValues(area, dsArea, record);
            }
         }

         // Clears the table after use, since it was built for this layout pass only.
         groupTable.clear();
      } else {
         // In data mode, Coordinates names a record column that holds the shape coordinates for
         // each group.
         JetRptArea area = areas[0];
         String name = (String)area.getPropertyByName("Name").getObject();
         Group firstGroup = (Group)groups.firstElement();
         if(name.equalsIgnoreCase(firstGroup.getGroupByName())) {
            for(int i = 0; i < groups.size(); ++i) {
               Group areaGroup = (Group)groups.elementAt(i);
               Object node;

               // descend to the first record of the group
               for(node = areaGroup.peek(0); !(node instanceof JRecord); node = ((Group)node).peek(0)) {
                  ;
               }

               if(node instanceof JRecord) {
                  JRecord record = (JRecord)node;
                  String coordinates = (String)area.getPropertyByName("Coordinates").getObject();
                  if(coordinates != null && coordinates.length() > 0) {
                     DSArea dsArea = this.createArea(this.engine, area, record, map, this.manager, true, areaGroup, map.getWZoom(), map.getHZoom());
                     // A group whose coordinate cell prints as the text "null" gets no area. Its
                     // DSArea is still created but not added to the map.
                     if(!record.getCell(coordinates).toString().equalsIgnoreCase("null")) {
                        map.add(dsArea);
                        this.layoutChildren(dsArea);
                        this.setAreaValues(area, dsArea, record);
                     }
                  }
               }
            }

            for(Object node = this.engine.getCurrentGroup().peek(0); !(node instanceof JRecord); node = ((Group)node).peek(0)) {
               ;
            }
         }
      }

   }

   /**
    * Collects every cell of the area's record into a table keyed by column name and attaches it to
    * the area. When page formulas exist for the area, the record is first merged into pageRecord,
    * so formula columns are included. A null column name is keyed as "null", and a repeated name
    * keeps the last cell.
    */
   private void setAreaValues(JetRptArea area, DSArea dsArea, JRecord record) {
      this.currentRecord = record;
      if(this.pageRecord != null) {
         FormulaQueue queue = this.execEnv.engine.getFormulaQueue(area);
         if(queue != null) {
            Vector formulas = queue.getPageLevelFormular();
            if(formulas != null && formulas.size() > 0) {
               this.currentRecord = this.mergeIntoPageRecord(record);
            }
         }
      }

      int columnCount = this.currentRecord.columnCount();
      Hashtable values = new Hashtable();

      for(int i = 0; i < columnCount; ++i) {
         DbValue value = (DbValue)this.currentRecord.getCell(i).clone();
         if(!this.hasSelfQuery) {
            // With a shared group tree, the column descriptor is cloned as well as the value.
            value.setColDesc((DbColDesc)value.getColDesc().clone());
         }

         String colName = value.getColDesc().getColName();
         if(colName == null) {
            colName = "null";
         }

         values.put(colName, value);
      }

      dsArea.setAllCompLevelValues(values);
   }

   /**
    * Copies each cell of the record into the pageRecord cell with the same descriptor, skipping
    * columns pageRecord lacks. It returns pageRecord itself, so every caller shares one record
    * that the next merge overwrites.
    */
   private JRecord mergeIntoPageRecord(JRecord record) {
      int columnCount = record.columnCount();

      for(int i = 0; i < columnCount; ++i) {
         DbValue cell = record.getCell(i);
         DbColDesc colDesc = cell.getColDesc();
         if(this.pageRecord.getCell(colDesc) != null) {
            this.pageRecord.getCell(colDesc).set(cell);
         }
      }

      return this.pageRecord;
   }

   /**
    * A group with its own buffer yields a fresh record positioned at its first row. Otherwise the
    * first record is peeked at the group's branch index, or at index 0 when that index is -1.
    */
   private JRecord fetchRecord(Group group) throws DSException {
      JRecord record = null;
      if(group.getDbBuffer() != null) {
         record = group.getDbBuffer().createRecord();
         group.peekFirstRecord(record);
         record.refresh(false);
      } else if(group.getBranchIdx() != -1) {
         record = group.peekFirstRecord(group.getBranchIdx());
      } else {
         record = group.peekFirstRecord(0);
      }

      if(this.hasPageFormula) {
         record = this.mergeIntoPageRecord(record);
      }

      return record;
   }

   /**
    * Builds one DSArea in a fixed order: shape, name, alt and colors, a label showing the group
    * name, one DB field per area DB text, then anchor, links and page formulas. The shape must
    * come first, because the properties and children are placed relative to it.
    */
   private DSArea createArea(JReportEngine engine, JetRptArea area, JRecord record, DSContainable container, LayoutManager manager, boolean fromData, Group group, float wZoom, float hZoom) throws UserException, DSException, JRStopEngineException, JRScheduleException {
      // The alt mode is read from the parent map template, so all of a map's areas share it.
      int altType = ((JetRptMap)area.getParent()).altContentType.intValue();
      JetRptAreaText areaText = area.getAreaText();
      JetRptAreaDBText[] dbTexts = area.getAllAreaDBTexts();
      String groupName = group.getGroupName().toString();
      DSArea dsArea = (DSArea)engine.getRecycler().recycleADSObject(area.getObjectType());
      dsArea.setTemplate(area);
      dsArea.setTemplateIndex((short)area.getTemplateIndex());
      dsArea.setParent(container);
      // When fromData is true, Coordinates names a column and the cell's text holds the
      // coordinates. Otherwise the property value is the coordinate list itself.
      if(fromData) {
         String coordinates = record.getCell((String)area.getPropertyByName("Coordinates").getObject()).toString();
         if(!coordinates.equalsIgnoreCase("null")) {
            this.setShape(dsArea, true, coordinates);
         }
      } else {
         this.setShape(dsArea, false, (String)area.getPropertyByName("Coordinates").getObject());
      }

      this.setAreaProperties(area, dsArea, record, groupName, altType);
      DSAreaLabel label = (DSAreaLabel)JRObjectResultCreater.createJRObjectResult(engine, areaText, record, dsArea, manager, 0);
      if(label != null) {
         label.setText(groupName);
         // When AutoConnector is on, the connector line is the label template's first child. It is
         // styled, scaled by the zoom and attached to the label.
         if(((Boolean)RunTimeTools.getPropertyByNameWithDefault(areaText, "AutoConnector", record).getObject()).booleanValue()) {
            JetRptPolyLine line = (JetRptPolyLine)areaText.getChildren().get(0);
            DSPolyLine connector = (DSPolyLine)engine.getRecycler().recycleADSObject(line.getObjectType());
            connector.setTemplate(line);
            connector.setTemplateIndex((short)line.getTemplateIndex());
            this.add(line, connector, record);
            this.addElement(connector, wZoom, hZoom, (String)line.getPropertyByName("Coordinates").getObject());
            label.add(connector);
         }

         this.addCompLevelValue(label, wZoom, hZoom);
         dsArea.add(label);
      }

      String alt = "";
      // In alt mode 1, the area's alt text joins the group values of its DB fields with commas.
      // Example: values "East" and "12" build "East,12,", which is trimmed to "East,12".
      boolean joinValues = altType == 1;

      for(int i = 0; i < dbTexts.length; ++i) {
         DSAreaDBField field = (DSAreaDBField)JRObjectResultCreater.createJRObjectResult(engine, dbTexts[i], record, dsArea, manager, 0);
         if(field != null) {
            // The field shows the group's value for its runtime column instead of the record's
            // value.
            DbValue groupValue = group.getGroupLevelValue(dbTexts[i].runtimeColumnName.toUnitString());
            field.setValue(groupValue);
            if(((Boolean)RunTimeTools.getPropertyByNameWithDefault(dbTexts[i], "AutoConnector", record).getObject()).booleanValue()) {
               JetRptPolyLine line = (JetRptPolyLine)dbTexts[i].getChildren().get(0);
               DSPolyLine connector = (DSPolyLine)engine.getRecycler().recycleADSObject(line.getObjectType());
               connector.setTemplate(line);
               connector.setTemplateIndex((short)line.getTemplateIndex());
               this.add(line, connector, record);
               this.addElement(connector, wZoom, hZoom, (String)line.getPropertyByName("Coordinates").getObject());
               field.add(connector);
            }

            this.addCompLevelValue(field, wZoom, hZoom);
            dsArea.add(field);
            if(joinValues) {
               alt = alt + groupValue.toString() + ',';
            }
         }
      }

      if(joinValues) {
         dsArea.setAlt(alt.endsWith(",")?alt.substring(0, alt.length() - 1):alt);
      }

      // anchor is the group path from the outermost named group down to this one
      String anchor = group.getGroupName().toString();
      Group parentGroup = group.getParent();

      // Walks up through the parent groups while each has a group name, prefixing its name with
      // the character of code 16. Example: group "Texas" under "USA" gives "USA", then that
      // character, then "Texas".
      for(byte separator = 16; parentGroup != null && parentGroup.getGroupName() != null; parentGroup = parentGroup.getParent()) {
         anchor = parentGroup.getGroupName().toString() + (char)separator + anchor;
      }

      dsArea.setAnchor(anchor);
      this.addLink(engine, area, dsArea, record, manager);
      this.addLinkValues(engine, area, dsArea, record);
      // The group path index is set only when areas come from the shared group tree.
      if(!this.hasSelfQuery) {
         dsArea.setGrouppathindex(group.getGroupPath(true));
      }

      // The area's page-level formulas run again on pageRecord after each area, and only when a
      // page record exists.
      FormulaQueue queue = this.execEnv.engine.getFormulaQueue(area);
      if(queue != null) {
         Vector formulas = queue.getPageLevelFormular();
         if(formulas != null && formulas.size() > 0 && this.pageRecord != null) {
            this.runFormulas(0, false, formulas);
         }
      }

      return dsArea;
   }

   /**
    * Runs only for linkable templates when the engine is not a pipe. A report link is resolved
    * through the communicator, but not in DHTML mode. A URL link stores the index returned by
    * setLinkedInfo. A stop request is rethrown. Any other failure is logged, and the report name
    * is recorded once in the error list, with the listener told only on that first time.
    */
   private void addLink(JReportEngine engine, JRObjectTemplate template, JRObjectResult result, JRecord record, LayoutManager manager) throws JRStopEngineException {
      if(RunTimeTools.isLinkable(template) && !engine.isPipe()) {
         String reportName = null;

         try {
            JetLink link = RunTimeTools.getLinkProperty(template);
            if(link != null && link instanceof JetLink) {
               SubReportLinks links = (SubReportLinks)link.getValue();
               if(link.linkReport()) {
                  if(links.rptName != null && links.rptName.length() != 0 && !engine.isDHTML) {
                     reportName = JetRptField.parseRptName(link.getReportName())[0];
                     int[] linkIndex = new int[1];
                     result.setLink(((JCommunicator)engine.getCommunicator()).getLinkedReport(template, record, engine, linkIndex), -1, linkIndex[0]);
                  }
               } else {
                  String url = links.urlValue;
                  if(url != null && url.length() > 0) {
                     result.setLink(-1, -1, ((JCommunicator)engine.getCommunicator()).setLinkedInfo(link, record, engine));
                  }
               }
            }
         } catch (JRStopEngineException e) {
            throw e;
         } catch (Exception e) {
            if(JRLog.isError(2)) {
               JRLog.error(2, e);
            }

            if(reportName != null && !((JCommunicator)engine.getCommunicator()).getErrSubReport().contains(reportName)) {
               ((JCommunicator)engine.getCommunicator()).getErrSubReport().add(reportName);
               if(manager.getEnv().getRptListener() != null) {
                  manager.getEnv().getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
               }
            }
         }

      }
   }

   /**
    * In DHTML mode, for each link condition whose left side is not a parameter name, a clone of
    * the record's cell for that column is attached to the area. Missing cells are skipped.
    */
   private void addLinkValues(JReportEngine engine, JRObjectTemplate template, DSArea area, JRecord record) {
      if(engine.isDHTML && RunTimeTools.isLinkable(template)) {
         JetLink link = RunTimeTools.getLinkProperty(template);
         if(link != null && link instanceof JetLink) {
            Propertiable linkProperty = area.getPropertyByName("Link");
            if(linkProperty != null) {
               JetLinkDEF linkDef = new JetLinkDEF(linkProperty.toString());
               Vector conditions = linkDef.getLinkReportConditions();
               if(conditions != null && conditions.size() > 0) {
                  for(int i = 0; i < conditions.size(); ++i) {
                     String left = ((LinkPar)conditions.get(i)).left;
                     if(!RunTimeTools.checkParameterName(this.execEnv.engine, left)) {
                        DbValue cell = record.getCell(left);
                        if(cell != null) {
                           area.addCompLevelValue(left, (DbValue)cell.clone());
                        }
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * A null line color marks the line color as transparent instead of setting an RGB value.
    */
   private void add(JetRptPolyLine line, DSPolyLine polyLine, Record record) {
      Color color = (Color)RunTimeTools.getPropertyByNameWithDefault(line, "LineColor", record).getObject();
      if(color != null) {
         polyLine.setLineColor(color.getRGB());
         polyLine.setLineColorTrans(false);
      } else {
         polyLine.setLineColorTrans(true);
      }

      polyLine.setLineStyle(((Integer)RunTimeTools.getPropertyByNameWithDefault(line, "LineStyle", record).getObject()).intValue());
      polyLine.setLineWidth(((Integer)RunTimeTools.getPropertyByNameWithDefault(line, "LineWidth", record).getObject()).intValue());
   }

   /**
    * Scales the result's bounds by the zoom factors, rounding each one. Example: x 100 with wZoom
    * 1.5 becomes 150, and width 33 with wZoom 0.5 becomes 16.5, which rounds to 17.
    */
   private void addCompLevelValue(JRVisiableResult result, float wZoom, float hZoom) throws UserException {
      int x = Math.round((float)result.getX() * wZoom);
      int y = Math.round((float)result.getY() * hZoom);
      int width = Math.round((float)result.getWidth() * wZoom);
      int height = Math.round((float)result.getHeight() * hZoom);
      result.setX(x);
      result.setY(y);
      result.setWidth(width);
      result.setHeight(height);
   }

   /**
    * Parses the comma-separated coordinates into x,y pairs scaled by the zoom. A non-numeric token
    * ends parsing, because the catch is outside the loop, so the remaining slots stay 0. An odd
    * trailing value is dropped. Example: "10,20,30,40" with wZoom 2 and hZoom 1 gives the points
    * (20,20) and (60,40).
    */
   private void addElement(DSPolyLine line, float wZoom, float hZoom, String coordinates) throws UserException {
      int resolution = Unit.getResolution();
      int onePixel = Unit.convertPixelToUnit(1, resolution);
      int padding = onePixel + onePixel / 2;
      StringTokenizer tokenizer = new StringTokenizer(coordinates, new String(","));
      int count = tokenizer.countTokens();
      int[] values = new int[count];

      try {
         for(int i = 0; i < count; ++i) {
            String token = tokenizer.nextToken();
            values[i] = (new Integer(token.trim())).intValue();
         }
      } catch (NumberFormatException e) {
         if(JRLog.isError(2)) {
            JRLog.error(2, e);
         }
      }

      count = count / 2;
      int[][] points = new int[count][2];

      for(int i = 0; i < count; ++i) {
         int index = 2 * i;
         int x = Math.round((float)values[index] * wZoom);
         int y = Math.round((float)values[index + 1] * hZoom);
         points[i][0] = x;
         points[i][1] = y;
      }

      line.setPolygon(points);
   }

   /**
    * Builds the lookup table that addAreas uses for non-data maps, keyed by upper-cased group
    * name. Groups whose names differ only in case collide, and the later one replaces the earlier.
    */
   private Hashtable addImage(Vector groups) {
      Hashtable groupTable = new Hashtable();
      int count = groups == null?0:groups.size();
      if(!this.mapTemplate.isData.get()) {
         for(int i = 0; i < count; ++i) {
            Group group = (Group)groups.elementAt(i);
            groupTable.put(group.getGroupName().toString().toUpperCase(), group);
         }
      }

      return groupTable;
   }

   /**
    * Returns true only when the map sits directly in a section or section object.
    */
   private boolean altContentType() {
      JetContainable parent = this.mapTemplate.getParent();
      return !(parent instanceof JetRptSectionObject) && !(parent instanceof JetRptSection)?false:true;
   }

   /**
    * Prepares the DSMap. It sets the image value from a database column, the DHTML group-tree
    * index and the map name. It then applies formula-driven bounds, loads the background image and
    * derives the zoom factors. An empty column name returns early, leaving the name, bounds, image
    * and zoom unset by this call.
    */
   private void append(DSMap map) throws JRScheduleException, JRStopEngineException {
      if(this.group != null) {
         if(((Boolean)map.getPropertyByName("FromDatabase").getObject()).booleanValue()) {
            map.setHasDataset();
            String column = (String)map.getPropertyByName("ColumnName").getObject();
            if(column.equals("")) {
               return;
            }

            DbBinary cell = (DbBinary)this.currentRecord.getCell(column);
            if(cell != null) {
               map.setImageValue(cell);
            } else {
               cell = (DbBinary)this.currentRecord.getCell(column);
            }
         }

         if(this.engine.isDHTML) {
            int queryId = this.engine.getQueryId(this.mapTemplate);
            map.setGroupTreeIDX(this.engine.getQueryIndex(this.engine.checkDataContainer(this.mapTemplate), queryId));
         }
      }

      // The name is the template name plus "_" and the group name. Example: "map1" with group
      // "East" gives "map1_East".
      DbValue groupName = this.group == null?null:this.group.getGroupName();
      String name = this.mapTemplate.name.get();
      if(groupName != null) {
         name = name + "_" + groupName;
         map.setValue(groupName.toString());
      }

      map.setName(name);
      if(this.mapTemplate.bFX) {
         map.setX(this.mapTemplate.getX(map, this.currentRecord));
      }

      if(this.mapTemplate.bFY) {
         map.setY(this.mapTemplate.getY(map, this.currentRecord));
      }

      if(this.mapTemplate.bFWidth) {
         map.setWidth(this.mapTemplate.getWidth(map, this.currentRecord));
      }

      if(this.mapTemplate.bFHeight) {
         map.setHeight(this.mapTemplate.getHeight(map, this.currentRecord));
      }

      Image image = null;
      Canvas canvas = new Canvas();
      // For data maps, the image bytes come from the record column, and their format is detected
      // from the bytes. Formats 4, 0 and 3 are decoded by the AWT toolkit and format 1 by
      // BitmapReader. Any other format leaves image null and falls through to the ImageSource
      // fallback.
      if(this.mapTemplate.isData.get()) {
         String column = (String)map.getPropertyByName("ColumnName").getObject();
         if(column != null && column.length() > 0) {
            DbBinary cell = (DbBinary)this.currentRecord.getCell(column);
            if(!cell.isNull()) {
               byte[] bytes = cell.get();
               int fileType = -1;
               if(bytes != null && bytes.length > 0) {
                  fileType = PictureFileFormatDetector.getPictureFileType(bytes);
               }

               MediaTracker tracker = new MediaTracker(canvas);
               if(fileType == 4) {
                  image = Toolkit.getDefaultToolkit().createImage(bytes);
                  map.setImageType(4);
               } else if(fileType == 0) {
                  image = Toolkit.getDefaultToolkit().createImage(bytes);
                  map.setImageType(0);
               } else if(fileType == 3) {
                  image = Toolkit.getDefaultToolkit().createImage(bytes);
                  map.setImageType(3);
               } else if(fileType == 1) {
                  BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
                  if(reader != null) {
                     image = canvas.createImage(reader.getMemImgSrc());
                  }

                  map.setImageType(1);
               }

               // Waits on the MediaTracker until the image is fully loaded. An interruption is
               // only logged.
               if(image != null) {
                  tracker.addImage(image, 0);

                  try {
                     tracker.waitForID(0);
                  } catch (InterruptedException e) {
                     if(JRLog.isError(2)) {
                        JRLog.error(2, e);
                     }
                  }
               }
            }
         }
      }

      // Without a data image, the ImageSource property is used. When that is also absent, default
      // image data generated from the template by MapTools is stored.
      if(image == null) {
         Image source = (Image)map.getPropertyByName("ImageSource").getObject();
         MediaTracker tracker = new MediaTracker(canvas);
         if(source != null) {
            tracker.addImage(source, 0);

            try {
               tracker.waitForID(0);
            } catch (InterruptedException e) {
               if(JRLog.isError(2)) {
                  JRLog.error(2, e);
               }
            }

            map.setDefaultImage(false);
            map.setImageType(ImageLoader.getImageType(source));
         } else {
            map.setImageType(0);
            map.setDefaultImage(true);

            try {
               map.setDefaultImageData(MapTools.createMapImage(this.mapTemplate));
            } catch (IOException e) {
               if(JRLog.isError(2)) {
                  JRLog.error(2, e);
               }
            }
         }
      }

      // Each zoom is the map's current size divided by the template's actual size. Example: width
      // 400 over actual width 200 gives wZoom 2.0. An actual size of 0 makes the float division
      // infinite or NaN.
      int height = map.getHeight();
      int width = map.getWidth();
      float wZoom = 1.0F;
      float hZoom = 1.0F;
      int actualWidth = this.mapTemplate.getActualWidth();
      int actualHeight = this.mapTemplate.getActualHeight();
      Integer widthValue = new Integer(width);
      Integer actualWidthValue = new Integer(actualWidth);
      wZoom = widthValue.floatValue() / actualWidthValue.floatValue();
      Integer heightValue = new Integer(height);
      Integer actualHeightValue = new Integer(actualHeight);
      hZoom = heightValue.floatValue() / actualHeightValue.floatValue();
      map.setWZoom(wZoom);
      map.setHZoom(hZoom);
   }

   /**
    * Parses the coordinates the same way addElement does. When fromData is true, the count decides
    * the shape: 3 values give type 2, 4 give type 1, and anything else gives type 3. Data
    * coordinates are scaled and then converted from pixels to units; template coordinates are only
    * scaled.
    */
   private void setShape(DSArea area, boolean fromData, String coordinates) throws UserException {
      JetRptArea template = (JetRptArea)area.getTemplate();
      DSMap map = (DSMap)area.getParent();
      int resolution = Unit.getResolution();
      int onePixel = Unit.convertPixelToUnit(1, resolution);
      float wZoom = map.getWZoom();
      float hZoom = map.getHZoom();
      int padding = onePixel + onePixel / 2;
      StringTokenizer tokenizer = new StringTokenizer(coordinates, new String(","));
      int count = tokenizer.countTokens();
      int[] values = new int[count];

      try {
         for(int i = 0; i < count; ++i) {
            String token = tokenizer.nextToken();
            values[i] = (new Integer(token.trim())).intValue();
         }
      } catch (NumberFormatException e) {
         if(JRLog.isError(2)) {
            JRLog.error(2, e);
         }
      }

      int shapeType = template.type.intValue();
      if(fromData) {
         // the number of coordinates decides the shape
         if(count == 3) {
            shapeType = 2;
         } else if(count == 4) {
            shapeType = 1;
         } else {
            shapeType = 3;
         }
      }

      area.setShapeType(shapeType);
      switch(shapeType) {
      // The four values are x, y, width and height, each scaled by its own axis zoom. Example:
      // "10,20,100,50" at zoom 1 gives an area at (10,20) of size 100 by 50.
      case 1:
         for(int i = 0; i < values.length / 2; ++i) {
            int index = 2 * i;
            values[index] = fromData?Unit.convertPixelToUnit(Math.round((float)values[index] * wZoom), resolution):Math.round((float)values[index] * wZoom);
            values[index + 1] = fromData?Unit.convertPixelToUnit(Math.round((float)values[index + 1] * hZoom), resolution):Math.round((float)values[index + 1] * hZoom);
         }

         area.setX(values[0]);
         area.setY(values[1]);
         area.setWidth(values[2]);
         area.setHeight(values[3]);
         break;
      case 2:
         {
            // center x, center y and radius; the radius uses the smaller zoom
            float zoom = wZoom;
            if(hZoom < zoom) {
               zoom = hZoom;
            }

            values[0] = fromData?Unit.convertPixelToUnit(Math.round((float)values[0] * wZoom), resolution):Math.round((float)values[0] * wZoom);
            values[1] = fromData?Unit.convertPixelToUnit(Math.round((float)values[1] * hZoom), resolution):Math.round((float)values[1] * hZoom);
            values[2] = fromData?Unit.convertPixelToUnit(Math.round((float)values[2] * zoom), resolution):Math.round((float)values[2] * zoom);
            int diameter = values[2] * 2;
            area.setX(values[0] - values[2]);
            area.setY(values[1] - values[2]);
            area.setWidth(diameter);
            area.setHeight(diameter);
            break;
         }
      case 3:
         {
            // Computes the bounding box of the scaled points and adds a padding of one and a half
            // pixels in units to the width and height. Example: points (10,10) and (30,20) at zoom
            // 1 give an area at (10,10), a polygon (0,0),(20,10) and a width of 20 plus the
            // padding.
            int pointCount = count / 2;
            int[][] points = new int[pointCount][2];
            int minX = Integer.MAX_VALUE;
            int minY = minX;
            int maxX = Integer.MIN_VALUE;
            int maxY = maxX;

            for(int i = 0; i < pointCount; ++i) {
               int index = 2 * i;
               int x = fromData?Unit.convertPixelToUnit(Math.round((float)values[index] * wZoom), resolution):Math.round((float)values[index] * wZoom);
               int y = fromData?Unit.convertPixelToUnit(Math.round((float)values[index + 1] * hZoom), resolution):Math.round((float)values[index + 1] * hZoom);
               points[i][0] = x;
               points[i][1] = y;
               minX = Math.min(minX, x);
               minY = Math.min(minY, y);
               maxX = Math.max(maxX, x);
               maxY = Math.max(maxY, y);
            }

            // points are stored relative to the area's top left corner
            for(int i = 0; i < pointCount; ++i) {
               points[i][0] -= minX;
               points[i][1] -= minY;
            }

            area.setPolygon(points);
            area.setX(minX);
            area.setY(minY);
            area.setWidth(maxX - minX + padding);
            area.setHeight(maxY - minY + padding);
            break;
         }
      default:
         break;
      }

   }

   /**
    * Lays out the area's children, which are cast to DSField, inside the area's unit bounds.
    * Example: an area 100 wide centers a 60-wide field at offset 20. A 120-wide field gets offset
    * 0 and is shrunk to 100.
    */
   private void layoutChildren(DSArea area) {
      int resolution = Unit.getResolution();
      Rectangle bounds = area.getUnitBounds();
      Vector children = area.getChildren();
      if(bounds != null && children != null && children.size() > 0) {
         int size = children.size();
         int totalHeight = 0;
         int[] heights = new int[size];
         int width = bounds.width;
         int height = bounds.height;

         // center each child horizontally and shrink it to the area width
         for(int i = 0; i < size; ++i) {
            DSField field = (DSField)children.elementAt(i);
            int fieldWidth = field.getWidth();
            heights[i] = field.getHeight();
            totalHeight += heights[i];
            int offset = width > fieldWidth?(width - fieldWidth) / 2:0;
            field.setX(offset + bounds.x);
            if(width < fieldWidth) {
               field.setWidth(width);
            }
         }

         // stack the children vertically, centered with a gap when they fit
         int y = 0;
         boolean useGap = false;
         int gap = Unit.convertPixelToUnit(5, resolution);
         // Example: an area 100 high with two children 30 high and a gap g starts at (40 - g) / 2
         // when 100 >= 60 + g. If the children do not fit, they are stacked from the top with no
         // gap.
         if(height >= totalHeight + gap * (size - 1)) {
            y = (height - totalHeight - gap * (size - 1)) / 2;
            useGap = true;
         }

         for(int i = 0; i < size; ++i) {
            ((DSField)children.elementAt(i)).setY(y + bounds.y);
            int step = useGap?gap:0;
            y += heights[i] + step;
         }
      }

   }

   /**
    * Needs javaFormula to be set, as doLayout does just before this call, because
    * setSystemVariables and the formulas write into it. Page formulas run once here, and only when
    * pageRecord is not null.
    */
   private void initPageLevel() throws DSException, JRStopEngineException {
      if(this.hasSelfQuery) {
         this.pageRecord = this.buildPageRecord();
      } else {
         this.pageRecord = this.currentRecord;
      }

      this.setSystemVariables();
      FormulaQueue queue = this.execEnv.engine.getFormulaQueue(this.mapTemplate);
      if(queue != null) {
         Vector formulas = queue.getPageLevelFormular();
         if(formulas != null && formulas.size() > 0) {
            this.hasPageFormula = true;
            if(this.pageRecord != null) {
               this.runFormulas(0, false, formulas);
            }
         }
      }

   }

   /**
    * Creates one column descriptor per distinct formula name, renaming the formula's descriptor to
    * that name; the first formula with a name wins. The Hashtable enumeration sets the column
    * order, which need not follow formula order. Without a formula queue, currentRecord is
    * returned unchanged.
    */
   private JRecord buildPageRecord() throws DSException {
      FormulaQueue queue = this.execEnv.engine.getFormulaQueue(this.mapTemplate);
      Vector formulas = queue == null?null:queue.getPageLevelFormular();
      Hashtable columns = new Hashtable();
      if(formulas != null) {
         Vector distinctFormulas = new Vector();
         int size = formulas.size();

         int index;
         String name;
         DbColDesc colDesc;
         for(index = 0; index < size; ++index) {
            JetRptFormula formula = (JetRptFormula)formulas.elementAt(index);
            name = formula.getName();
            colDesc = (DbColDesc)columns.get(name);
            if(colDesc == null) {
               distinctFormulas.addElement(formula);
               colDesc = formula.getColDesc();
               colDesc.setColName(name);
               columns.put(name, colDesc);
            }
         }

         index = 0;
         DbColDesc[] descs = new DbColDesc[columns.size()];
         Enumeration keys = columns.keys();

         while(keys.hasMoreElements()) {
            name = (String)keys.nextElement();
            colDesc = (DbColDesc)columns.get(name);
            descs[index] = colDesc;
            ++index;
         }

         return new RecordWithoutBuffer(this.currentRecord, descs);
      } else {
         return this.currentRecord;
      }
   }

   /**
    * Each system variable is set on its value object and then passed back to its setter. Fetch and
    * modified dates are set only when present. Print date and time come from the first data
    * stream, and the page number from the communicator's current page.
    */
   private final void setSystemVariables() throws JRStopEngineException {
      this.javaFormula.__sys__USERNAME().set(this.execEnv.engine.getSystemVariable().getUserName());
      this.javaFormula.__sys__USERNAME(this.javaFormula.__sys__USERNAME());
      if(this.execEnv.engine.getSystemVariable().getFetchDate() != null) {
         this.javaFormula.__sys__FETCHDATE().set(this.execEnv.engine.getSystemVariable().getFetchDate().getTime());
         this.javaFormula.__sys__FETCHDATE(this.javaFormula.__sys__FETCHDATE());
         this.javaFormula.__sys__FETCHTIME().set(this.execEnv.engine.getSystemVariable().getFetchDate().getTime());
         this.javaFormula.__sys__FETCHTIME(this.javaFormula.__sys__FETCHTIME());
      }

      if(this.execEnv.engine.getSystemVariable().getModifiedDate() != null) {
         this.javaFormula.__sys__MODIFIEDDATE().set(this.execEnv.engine.getSystemVariable().getModifiedDate().getTime());
         this.javaFormula.__sys__MODIFIEDDATE(this.javaFormula.__sys__MODIFIEDDATE());
         this.javaFormula.__sys__MODIFIEDTIME().set(this.execEnv.engine.getSystemVariable().getModifiedDate().getTime());
         this.javaFormula.__sys__MODIFIEDTIME(this.javaFormula.__sys__MODIFIEDTIME());
      }

      DSSubStream stream = (DSSubStream)this.execEnv.engine.getCommunicator().getDataStream(0);
      this.javaFormula.__sys__PRINTDATE().set(stream.getPrintDate().getTime());
      this.javaFormula.__sys__PRINTDATE(this.javaFormula.__sys__PRINTDATE());
      this.javaFormula.__sys__PRINTTIME().set(stream.getPrintDate().getTime());
      this.javaFormula.__sys__PRINTTIME(this.javaFormula.__sys__PRINTTIME());
      this.javaFormula.__sys__PAGENUMBER().set(this.execEnv.engine.communicator.getCurPageNum());
      this.javaFormula.__sys__PAGENUMBER(this.javaFormula.__sys__PAGENUMBER());
   }

   /**
    * Runs the formulas while holding the pageRecord lock and returns that shared record.
    */
   JRecord runFormulas(int index, boolean flag, List formulas) {
      synchronized(this.pageRecord) {
         this.execFormulas(formulas, index);
         return this.pageRecord;
      }
   }

   /**
    * Runs under the javaFormula lock with pageRecord as the environment. The record number is set
    * to the size of the group's record index list, so group must not be null. Formulas flagged
    * isNextPrev are skipped.
    */
   private void execFormulas(List formulas, int index) {
      if(formulas != null) {
         int size = formulas.size();
         synchronized(this.javaFormula) {
            this.javaFormula.setEnvironment(this.pageRecord);
            this.javaFormula.__sys__RECORDNUMBER().set(this.group.getRecordIndexs().size());
            this.javaFormula.__sys__RECORDNUMBER(this.javaFormula.__sys__RECORDNUMBER());

            for(int i = 0; i < size; ++i) {
               JetRptFormula formula = (JetRptFormula)formulas.get(i);
               if(!formula.isNextPrev()) {
                  formula.exec(this.javaFormula);
               }
            }

         }
      }
   }

   /**
    * Attaches column values to the result. Fields listed first are read from the parent manager's
    * current record, and the map's own fields from currentRecord, which is pageRecord when
    * doLayout calls this. Names that are parameters are skipped.
    */
   private void canGetQueryForSelf(JRVisiableResult result, JRObjectTemplate template) {
      ArrayList[] lists = RunTimeTools.parseChartComponentProperty(template, this.execEnv);
      ArrayList parentFields = lists[0];
      ArrayList ownFields = lists[1];

      String field;
      int i;
      for(i = 0; i < parentFields.size(); ++i) {
         field = (String)parentFields.get(i);
         if(!RunTimeTools.checkParameterName(this.execEnv.engine, field)) {
            result.addCompLevelValue(field, this.manager.getCurrentRecord().getCell(field));
         }
      }

      for(i = 0; i < ownFields.size(); ++i) {
         field = (String)ownFields.get(i);
         if(!RunTimeTools.checkParameterName(this.execEnv.engine, field)) {
            result.addCompLevelValue(field, this.currentRecord.getCell(field));
         }
      }

   }

   /**
    * The area name comes from the record column named by the Name property when that property is
    * driven by a field; otherwise it is the group name. In alt mode 0 the alt is the group name
    * and in mode 2 it is the Alt property. Any other mode leaves it empty here, and createArea
    * fills mode 1. A null fill or boundary color sets the transparent flag instead of an RGB
    * value.
    */
   private void setAreaProperties(JetRptArea area, DSArea dsArea, Record record, String groupName, int altType) {
      Propertiable nameProperty = area.getPropertyByName("Name");
      if(nameProperty.isChangeByOther()) {
         String name = record.getCell((String)nameProperty.getObject()).toString();
         dsArea.setName(name);
      } else {
         dsArea.setName(groupName);
      }

      String alt = "";
      if(altType == 0) {
         alt = groupName;
      } else if(altType == 2) {
         alt = (String)RunTimeTools.getPropertyByNameWithDefault(area, "Alt", record).getObject();
      }

      dsArea.setAlt(alt);
      Color fillColor = (Color)RunTimeTools.getPropertyByNameWithDefault(area, "FillColor", record).getObject();
      if(fillColor != null) {
         dsArea.setFillColor(fillColor.getRGB());
         dsArea.setFillColorTrans(false);
      } else {
         dsArea.setFillColorTrans(true);
      }

      Color boundaryColor = (Color)RunTimeTools.getPropertyByNameWithDefault(area, "BoundaryColor", record).getObject();
      if(boundaryColor != null) {
         dsArea.setBoundaryColor(boundaryColor.getRGB());
         dsArea.setBoundaryColorTrans(false);
      } else {
         dsArea.setBoundaryColorTrans(true);
      }

      dsArea.setBoundaryStyle(((Integer)RunTimeTools.getPropertyByNameWithDefault(area, "BoundaryStyle", record).getObject()).intValue());
      dsArea.setBoundaryWidth(((Integer)RunTimeTools.getPropertyByNameWithDefault(area, "BoundaryWidth", record).getObject()).intValue());
   }
}
