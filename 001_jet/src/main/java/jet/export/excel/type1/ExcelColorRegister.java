/*
 * Walks a page's exported objects and registers the RGB colors of fields, crosstab cells, shapes,
 * pictures, paragraph text and user objects with the global worksheet through the shared
 * ExcelColor. The walk recurses from registerColors through tables, subreports and plain
 * containers into registerChild, which dispatches on object type. Along the way it updates the
 * formula's current key, collects sum info for each exported field, builds chart info for charts
 * with an ExcelChartWriter, and adds split subreports to the exporter.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.util.ExportUtil;

/**
 * class for register color to the global worksheet
 */
public class ExcelColorRegister {
   /**
    * Shared helper that computes color triples and adds them to the worksheet; its getters reuse
    * one array, so each triple is registered before the next one is fetched.
    */
   ExcelColor colorHolder;
   private ExcelFomular formular;
   private ExportToXlsType1 exporter;
   private ExcelCache cache;

   /**
    * Constructor
    * @param exportToXlsStream ExportToXlsType1 instance
    * @param excelColor ExcelColor instance
    * @param excelFormular ExcelFomular instance
    * @param excelCache ExcelCache instance
    */
   public ExcelColorRegister(ExportToXlsType1 exportToXlsStream,
      ExcelColor excelColor, ExcelFomular excelFormular, ExcelCache excelCache) {
      this.exporter = exportToXlsStream;
      this.colorHolder = excelColor;
      this.formular = excelFormular;
      this.cache = excelCache;
   }


   /**
    * register color of report's page to the global worksheet
    * @param page DSPage instance
    */
   public void registerColorForPage(DSPage page) {
      registerColors(page);
   }

   /**
    * register color of report's page to the global worksheet
    * @param page DSPage instance
    */
   private void registerColors(DSPage page) {
      // Top-level plain containers are walked with a subIdx of -1, whereas tables and subreports
      // use their own subIdx.
      int index = -1;

      for(int i = 0; i < page.size(); ++i) {
         JRObjectResult object = this.getRealObject(page.getObject(i));
         int objectType = object.getObjectType();
         if(this.isExport(object)) {
            if(object instanceof DSContainer) {
               if(object instanceof DSTableObject) {
                  this.registerTable((DSTableObject)object, false);
               }
               else if(object instanceof DSSubReport) {
                  this.registerSubReport((DSSubReport)object, true);
               }
               else {
                  this.registerContainer((DSContainer)object, false, index);
               }
            }
            else if(object instanceof DSShape) {
               // Top-level shapes are registered directly, with their object type passed as the
               // shape type.
               this.colorHolder.registerColor(this.colorHolder.getShapeColor((DSShape)object, objectType));
            }
         }
      }
   }

   /**
    * Sets the formula key to the subreport before its children are walked. A split subreport is
    * first added to the exporter and logic split is turned on; a JRStopEngineException at that
    * step is logged and passed to each listener, and the children are still registered.
    */
   private void registerSubReport(DSSubReport report, boolean isSub) {
      int subIdx = report.getSubIdx();
      this.formular.setCurrentKey(report);
      if(this.cache.isSplit(report)) {
         try {
            this.exporter.addSplitContainer(report);
            this.exporter.setIsLogicSplit(true);
         } catch (JRStopEngineException e) {
            if(JRLog.isError(2)) {
               JRLog.error(2, 2405101, e);
            }

            if(this.exporter.getListeners() != null) {
               for(int i = 0; i < this.exporter.getListeners().length; ++i) {
                  this.exporter.getListeners()[i].noteError(Thread.currentThread(), e, 0, "");
               }
            }
         }
      }

      Vector children = report.getChildren();

      for(int i = 0; i < children.size(); ++i) {
         this.registerChild(report, isSub, subIdx, this.getRealObject((JRObjectResult)children.elementAt(i)));
      }

   }

   /**
    * Passes the table's own subIdx and the given isSub to each child; every caller in this class
    * passes false.
    */
   private void registerTable(DSTableObject table, boolean isSub) {
      int subIdx = table.getSubIdx();
      this.formular.setCurrentKey(table);
      Vector children = table.getChildren();

      for(int i = 0; i < children.size(); ++i) {
         JRObjectResult child = (JRObjectResult)children.elementAt(i);
         child = this.getRealObject(child);
         this.registerChild(table, isSub, subIdx, child);
      }

   }

   /**
    * No children of a multi-value container or a map are walked, so nothing inside them is
    * registered.
    */
   private void registerContainer(DSContainer container, boolean isSub, int subIdx) {
      if(!(container instanceof DSMultiValueContainer) && !(container instanceof DSMap)) {
         Vector children = container.getChildren();

         for(int i = 0; i < children.size(); ++i) {
            JRObjectResult child = (JRObjectResult)children.elementAt(i);
            child = this.getRealObject(child);
            this.registerChild(container, isSub, subIdx, child);
         }
      }

   }

   /**
    * Crosstabs are checked before the type bits, so their cells get crosstab colors. Types with
    * bit 64 set register no colors, and only type 71 builds chart info. Every exported field has
    * its sum info collected, but a field directly inside a section is colored only when its start
    * line is 0.
    */
   private void registerChild(DSContainer container, boolean isSub, int subIdx, JRObjectResult result) {
      int type = result.getObjectType();
      container.getTemplate();
      if(this.isExport(result)) {
         if(result instanceof DSCrossTab) {
            this.registerCrossTab((DSCrossTab)result);
         } else if((type & 64) == 64) {
            if(type == 71) {
               ExcelChartWriter chartWriter = new ExcelChartWriter(this.colorHolder.getGws(), this.colorHolder.getEncoding(), this.cache);
               chartWriter.createChartInfo((DSChartPlatform)result);
            }
         } else if((type & 128) == 128) {
            this.colorHolder.registerColor(this.colorHolder.getPictureColor((DSPicture)result, type));
         } else if((type & 256) == 256) {
            if(this.isExport(result)) {
               DSField field = (DSField)result;
               if(container instanceof DSSection) {
                  if(field.getStartLine() == 0) {
                     this.colorHolder.registerColor(this.colorHolder.getFieldColor(field));
                  }
               } else {
                  this.colorHolder.registerColor(this.colorHolder.getFieldColor(field));
               }

               this.collectSumInfo(field, isSub, subIdx);

            }
         } else if(type == 4096) {
            this.colorHolder.registerColor(this.colorHolder.getUDOColor((JRVisiableResult)result));
         } else if(result instanceof DSShape) {
            this.colorHolder.registerColor(this.colorHolder.getShapeColor((DSShape)result, type));
         } else if(result instanceof DSParagraphText) {
            this.colorHolder.registerColor(this.colorHolder.getParaTextColor((JRVisiableResult)result));
         } else if(result instanceof DSContainer) {
            if(result instanceof DSTableObject) {
               result.getTemplate();
               this.registerTable((DSTableObject)result, false);
            } else if(result instanceof DSSubReport) {
               result.getTemplate();
               this.registerSubReport((DSSubReport)result, true);
            } else {
               this.registerContainer((DSContainer)result, isSub, subIdx);
            }

            // Sets the formula key back to the nested container once its walk returns, replacing
            // any key set by objects deeper inside it.
            this.formular.setCurrentKey(result);
         }
      }

   }

   /**
    * Each exported child is cast to DSCTField without passing through getRealObject, unlike the
    * other walks.
    */
   private void registerCrossTab(DSCrossTab crossTab) {
      Vector children = crossTab.getChildren();

      for(int i = 0; i < children.size(); ++i) {
         JRObjectResult child = (JRObjectResult)children.elementAt(i);
         if(this.isExport(child)) {
            this.colorHolder.registerColor(this.colorHolder.getCrosstabFieldColor((DSCTField)child));
         }
      }

   }

   private boolean isExport(JRObjectResult result) {
      return this.cache.isExport(result);
   }

   private JRObjectResult getRealObject(JRObjectResult result) {
      return ExportUtil.getRealObject(result);
   }

   /**
    * Delegates to the formula, which records the field's sum info together with the sub flag and
    * index.
    */
   private void collectSumInfo(DSField field, boolean isSub, int subIdx) {
      this.formular.getSumInfo(field, isSub, subIdx);
   }
}
