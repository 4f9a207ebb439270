/*
 * Computes, formats and renders the value of a report system field: record number, print date or
 * time, page numbers and page totals, and the total record count of a query. getValue returns a
 * stored value when it holds data and otherwise builds one in computeValue, which walks up the
 * parent containers to the nearest section, table cell, page or sub-report. getText formats the
 * result, applies data mapping and converts the encoding. Page fields with a format go through
 * parsePageNOfM, which splits the format into literal text and tokens. For types 17 and 18,
 * readProperties decodes a negative stored integer into queryID, and propLength rebuilds that
 * negative value when no count is known.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.datastream.render.RenderUtil;
import jet.naming.PropertyNameConstant;
import jet.util.Containable;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.JFieldValueNLSManager;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

public class DSSystemField extends DSOtherField implements SystemVariableConstants {

   /**
    * Query whose total record count field types 17 and 18 report; -1 means no query, so getValue
    * computes the value itself instead of asking the communicator.
    */
   protected int queryID = -1;
   /**
    * Set only by checkTotalPageNum when value holds just the negated queryID; while true, every
    * getValue call passes through fillTotalRecords first.
    */
   private boolean valueForced = false;

   /**
   * Constructor
   */
   public DSSystemField() {}

   /**
   * Constructor
   */
   public DSSystemField(DbValue value) {
      // getValue returns this value unchanged as long as it is non-null and not a null DbValue,
      // unless the query path applies.
      this.value = value;
   }

   /**
   * Method -- computeValue.
   *
   *@return DbValue.
   */
   private DbValue computeValue() {
      // Stays null for any field type not handled below, and getValue then falls back to the
      // stored value.
      DbValue result = null;
      DSContainer c;
      int field_type = getTemplate().getFieldType(this);
      // The record index comes from the nearest ancestor that fixes which record is current.
      if (field_type == 8) { // record number field type
         result = new DbInteger(DbValue.INTEGER_DESC);
         int recIndex = 0;
         c = (DSContainer)getParent();
         // The walk ends at the first DSSection, table cell or container of object type 262177, or
         // at a paragraph, text box, tabular or tabular cell whose dataInherit is false; each
         // ancestor must be a DSContainer and one of these must exist above the field.
         while(true){
            if (c instanceof DSSection) {
               recIndex = ((DSSection)c).recordIndex;
               Containable parent = ((DSSection)c).getParent();
               // offset by the records of the preceding sub-reports
               if(parent instanceof DSSubReport){
                  // Example: a section at recordIndex 15 inside a sub-report that began at record
                  // 10 shows record 5.
                  int preSubRptRec = ((DSSubReport)parent).getBegRecord();
                  recIndex = recIndex - preSubRptRec;
               }
               break;
            }
            else if((c instanceof DSParagraph) || (c instanceof DSTextBox) ||
               (c instanceof DSTabular) || (c instanceof DSTabularCell)){
               Propertiable dataInheritProp = c.getPropertyByName("dataInherit");
               if(!((Boolean)dataInheritProp.getObject()).booleanValue()) {
                  // A container that does not inherit data starts its own record set, so the field
                  // shows record 1.
                  recIndex = 1;
                  break;
               }
            }
            else if(c instanceof DSTableCell){
               // A table cell carries its own record, so its index is used directly.
               recIndex = ((DSTableCell)c).getRecord().getRecordIndex();
               break;
            }
            else if(c.getObjectType() == 262177){
               recIndex = 1;
               break;
            }
            c = (DSContainer)c.getParent();
         }
         ((DbInteger)result).set(recIndex);
      }
      else if (field_type == 2) {
         // Type 2 gives a date taken from the print date of the data stream.
         result = new DbDate(DbValue.DATE_DESC);

         DSSection section = getSection();
         // Without a section the field climbs to the container of object type 262177 and reads
         // that body's data stream; if it is not a DSSubStream the date stays unset.
         if (section == null) {
            c = (DSContainer)this.getParent();
            while(true){
               if(c.getObjectType() == 262177){
                  DSDataStreamable dataStream = ((DSBody)c).getDataStream();
                  if(dataStream instanceof DSSubStream){
                     ((DbDate)result).set (((DSSubStream) dataStream).getPrintDate().getTime());
                  }
                  break;
               }
               c = (DSContainer)c.getParent();
            } //while
            // Returns early so the section-based assignment below is skipped.
            return result;
         }
         ((DbDate)result).set (((DSSubStream)section.getDataStream()).getPrintDate().getTime());
      }
      else if (field_type == 3) {
         // Type 3 follows the same lookup as type 2 but stores the print date as a DbTime.
         result = new DbTime(DbValue.TIME_DESC);

         DSSection section = getSection();
         if (section == null) {
            c = (DSContainer)this.getParent();
            while(true){
               if(c.getObjectType() == 262177){
                  DSDataStreamable dataStream = ((DSBody)c).getDataStream();
                  if(dataStream instanceof DSSubStream){
                     ((DbTime)result).set (((DSSubStream) dataStream).getPrintDate().getTime());
                  }
                  break;
               }
               c = (DSContainer)c.getParent();
            } //while
            return result;
         }
         ((DbTime)result).set(((DSSubStream) section.getDataStream()).getPrintDate().getTime());
      }
      else if (field_type == 12) {
         // The text holder is only used if the format below contains page tokens.
         DbChar dbChar = new DbChar(DbValue.CHAR_DESC);
         result = new DbInteger(DbValue.INTEGER_DESC);
         Containable myparent = getParent();

         // Stops at the nearest page or sub-report, whichever comes first going up.
         while(myparent != null && !(myparent instanceof DSPage) && !(myparent instanceof DSSubReport) )  {
            myparent = ((JRObjectResult)myparent).getParent();
         }
         if(myparent != null && myparent instanceof DSSubReport) {
             // A sub-report page number above 0 wins; otherwise the climb continues to the
             // enclosing page.
             int pageNo = ((DSSubReport)myparent).getPageNum();
             if (pageNo > 0) {
                 ((DbInteger)result).set(pageNo);
             }
             else {
                 while(myparent != null && !(myparent instanceof DSPage) ) {
                     myparent = ((JRObjectResult)myparent).getParent();
                 }
                 if (myparent != null) {
                     ((DbInteger)result).set(((DSPage)myparent).getPageNum ());
                 }
             }
         }
         else if (myparent != null) {
             ((DbInteger)result).set(((DSPage)myparent).getPageNum ());
         }

         // A format with @ or <N> turns the integer result into text.
         String pageStr = getTemplate().getFormat(this);
         if(pageStr.indexOf("@") >= 0 || pageStr.indexOf("<N>") >= 0) {
            int pageNo = ((DbInteger)result).value;
            // The total is passed as -1, so a total token stays literal; for format "Page <N> of
            // <M>" on page 3 the text is "Page 3 of <M>".
            dbChar.set(parsePageNOfM(pageNo, -1, pageStr));
            result = dbChar;
         }
      }
      else if (field_type == 13) {
         result = new DbChar(DbValue.CHAR_DESC);
         // Type 13 returns the total as text, so an unknown total shows as "-1".
         int pageNumber = getTotalPageNumber();
         ((DbChar)result).set(String.valueOf(pageNumber));
      }
      else if (field_type == 16) {
         result = new DbChar(DbValue.CHAR_DESC);
         // Type 16 combines the sub-report-aware page number with the local total through the
         // field's format.
         int pageNum = findPageNumber ();
         int totalPages = getTotalPageNumber();
         String format = getTemplate().getFormat(this);
         ((DbChar)result).set(parsePageNOfM(pageNum, totalPages, format));
         return result;
      }
      else if(field_type == 19){
         // page number of the enclosing page, sub-reports are not considered
         DbChar dbChar = new DbChar(DbValue.CHAR_DESC);
         result = new DbInteger(DbValue.INTEGER_DESC);
         Containable myparent = getParent();
         while(myparent != null && !(myparent instanceof DSPage) )  {
            myparent = ((JRObjectResult)myparent).getParent();
         }

         if (myparent != null) {
            ((DbInteger)result).set(((DSPage)myparent).getPageNum ());
         }
         // Same token handling as type 12, with the total left unresolved.
         String pageStr = getTemplate().getFormat(this);
         if(pageStr.indexOf("@") >= 0 || pageStr.indexOf("<N>") >= 0) {
           int pageNo = ((DbInteger)result).value;
           dbChar.set(parsePageNOfM(pageNo, -1, pageStr));
           result = dbChar;
         }
      }
      else if (field_type == 20) {
         result = new DbChar(DbValue.CHAR_DESC);
         // Type 20 uses the count read from the outermost page or validated section rather than a
         // sub-report's own count.
         int pageNumber = getGlobalTotalPageNumber();
         ((DbChar)result).set(String.valueOf(pageNumber));
      }
      else if (field_type == 21) {
         result = new DbChar(DbValue.CHAR_DESC);
         // Type 21 pairs the enclosing page's number, ignoring sub-reports, with the global total.
         int globalPageNum = getPageNumber ();
         int globalTotalPages = getGlobalTotalPageNumber();
         String format = getTemplate().getFormat(this);
         ((DbChar)result).set(parsePageNOfM(globalPageNum, globalTotalPages, format));
         return result;
      }
      return result;
   }

// Splits a page number format into literal text and the page number tokens
// (@pageNumber/@totalPageNumber or <N>/<M>). Without any token the default
// "Page @pageNumber of @totalPageNumber" layout is returned.
   private static String[] splitFormat (String fullString)
   {
      ArrayList formatList = new ArrayList();
      String tempString = null;

      // @ tokens are matched case-insensitively but stored in canonical case, and a lone @ becomes
      // its own piece; "P@PAGENUMBER/@totalPageNumber" yields ["P", "@pageNumber", "/",
      // "@totalPageNumber"].
      if(fullString.indexOf("@") >= 0) {
         tempString = fullString;
         int index = tempString.indexOf("@");
         while(index >= 0) {
            // A token at the very start adds an empty literal, which is harmless when the pieces
            // are joined.
            formatList.add(tempString.substring(0, index));
            if(tempString.regionMatches(true, index, "@pageNumber", 0, "@pageNumber".length())) {
               formatList.add("@pageNumber");
               tempString = tempString.substring(index + "@pageNumber".length());
            } else if(tempString.regionMatches(true, index, "@totalPageNumber", 0, "@totalPageNumber".length())) {
               formatList.add("@totalPageNumber");
               tempString = tempString.substring(index + "@totalPageNumber".length());
            } else {
               formatList.add("@");
               tempString = tempString.substring(index + 1);
            }
            index = tempString.indexOf("@");
         }
         if(tempString.length() > 0) {
            formatList.add(tempString);
         }

      } else if(fullString.indexOf("<N>") >= 0 || fullString.indexOf("<M>") >= 0) {
         tempString = fullString;
         // The text is split at every "<"; a "<" that starts neither <N> nor <M> is kept as a
         // literal "<" piece.
         int index = tempString.indexOf("<");
         while(index >= 0) {
            formatList.add(tempString.substring(0, index));
            if(tempString.regionMatches(true, index, "<N>", 0, "<N>".length())) {
               formatList.add("<N>");
               tempString = tempString.substring(index + "<N>".length());
            } else if(tempString.regionMatches(true, index, "<M>", 0, "<M>".length())) {
               formatList.add("<M>");
               tempString = tempString.substring(index + "<M>".length());
            } else {
               formatList.add("<");
               tempString = tempString.substring(index + 1);
            }
            index = tempString.indexOf("<");
         }
         if(tempString.length() > 0) {
            formatList.add(tempString);
         }

      } else {
        // Without any token the field's own format text is dropped entirely and the default layout
        // replaces it.
        formatList.add("Page ");
        formatList.add("@pageNumber");
        formatList.add(" of ");
        formatList.add("@totalPageNumber");
      }

      return (String[])formatList.toArray(new String[formatList.size()]);
   }

   /**
   * Method - findPageNumber
   * Returns the current page number, preferring the page number of an
   * enclosing sub-report; -1 if none can be found.
   */
   private int findPageNumber () {
      // Mirrors the page lookup of field type 12 but returns a plain int.
      Containable c = null;

      int pageNo = -1;
      c = getParent();
      // Stops at the nearest page or sub-report; reaching the root leaves c null.
      while(c != null && !(c instanceof DSPage) && !(c instanceof DSSubReport)) {
          c = ((JRObjectResult)c).getParent();
      }
      // A sub-report page number above 0 is returned; otherwise the climb resumes toward the
      // enclosing page.
      if(c != null && c instanceof DSSubReport) {
          pageNo = ((DSSubReport)c).getPageNum();
          if (pageNo > 0) {
              return pageNo;
          }
          else {
              while(c != null && !(c instanceof DSPage) ) {
                  c = ((JRObjectResult)c).getParent();
              }
              if (c != null) {
                  return ((DSPage)c).getPageNum();
              }
          }
      }
      else if (c != null) {
          return ((DSPage)c).getPageNum();
      }

      // -1 when no page or sub-report lies above, or when the sub-report has no positive number
      // and no page encloses it.
      return pageNo;
   }

   /**
    * Method - getPageNumber
    * Returns the page number of the enclosing page; -1 if none can be found.
    */
    private int getPageNumber () {
       // Unlike findPageNumber, sub-reports are passed over and only the nearest DSPage counts.
       Containable c = null;

       int pageNo = -1;
       c = getParent();
       while(c != null && !(c instanceof DSPage) ) {
           c = ((JRObjectResult)c).getParent();
       }
       if (c != null) {
           return ((DSPage)c).getPageNum();
       }

       return pageNo;
    }
   /**
   * Method - getTotalPageNumber
   * Returns the total page count of the enclosing sub-report or data stream;
   * -1 if it cannot be determined.
   */
   private int getTotalPageNumber () {
      // Stays -1 unless a sub-report or page supplies a count.
      int result = -1;
      Containable c = null;
      DSSection section = null;
      try{
          c = getParent();
          // An ancestor that is not a JRObjectResult ends the climb with a trace, and neither
          // branch below then applies.
          while(c != null && !(c instanceof DSPage) && !(c instanceof DSSubReport) ) {
              if(c instanceof JRObjectResult){
                  c = ((JRObjectResult)c).getParent();
              }
              else{
                  JRLog.trace(3,"DSSystemField getTotalPageNumber no parent return -1.");
                  break;
              }
          }
          if(c instanceof DSSubReport) {
              // The sub-report's own total wins when positive; otherwise the page count of this
              // field's communicator is used.
              int totalPageNum = ((DSSubReport)c).checkTotalPageNum(getCommunicator());
              if(totalPageNum > 0)
                  return totalPageNum;
              else
                  result = getCommunicator().getPageNum();
          }
          else if(c instanceof DSPage){
              // For a page, the count comes from its data stream's communicator; a null stream or
              // communicator is traced and leaves -1.
              DSDataStreamable dataStream= ((DSPage)c).getDataStream();
              if(dataStream != null){
                  Communicator com = dataStream.getCommunicator();
                  if(com != null){
                      result = com.getPageNum();
                  }
                  else{
                      JRLog.trace(3,"DSPage can get DataStream, but "
                              + "DataStream get Communicator return null; can not get page number.");
                  }
              }
              else{
                  JRLog.trace(3,"DSPage getDataStream return null; can not get page number.");
              }
          }
      }
      catch(Exception ex){
          // Any exception in the walk is traced, and -1 is returned unless a count was already
          // read.
          JRLog.trace(3,"DSSystemField getTotalPageNumber find parent get Exception." + ex);
      }
      if(section != null) {
         result = section.getDataStream().getCommunicator().getPageNum();
      }
      return result;
   }

   /**
   * Method - getGlobalTotalPageNumber
   */
   private int getGlobalTotalPageNumber () {
      // Climbs past sub-reports until a page or section settles which data stream gives the count.
      int result = -1;
      Containable c = null;
      DSSection section = null;
      try{
          c = getParent();
          while(c != null) {
              if(c instanceof DSPage)
              {
                  // A null data stream or communicator throws inside the try, which is traced and
                  // leaves -1.
                  result = ((DSPage)c).getDataStream().getCommunicator().getPageNum();
                  break;
              }
              else if(c instanceof JRObjectResult) {
                  // A section ends the walk; the section returned by validateDSSection supplies
                  // the communicator read after the loop.
                  if(c instanceof DSSection) {
                      section = validateDSSection((DSSection)c);
                      break;
                  }
              }
              else{
                  // An ancestor that is not a JRObjectResult ends the walk and -1 is returned.
                  JRLog.trace(3,"DSSystemField getGlobalTotalPageNumber no parent return -1.");
                  break;
              }
              c = ((JRObjectResult)c).getParent();
          }
      }
      catch(Exception ex){
          JRLog.trace(3,"DSSystemField getGlobalTotalPageNumber find parent get Exception." + ex);
      }
      if(section != null) {
         result = section.getDataStream().getCommunicator().getPageNum();
      }
      return result;
   }

   /**
   * Method - getValue
   *
   *@return DbValue.
   */
    public DbValue getValue() {
        // Query fields with no stored value, or with the forced placeholder, refresh value through
        // fillTotalRecords and return whatever it then holds, which may be null.
        if ((queryID != -1) && (this.value == null) || valueForced) //relation field,
            //need initialize the total record number of the query object.
            fillTotalRecords(getTemplate().getFieldType(this), getCommunicator());
        else{
            DbValue result = value;
            // A stored value with data is returned as is, while a null DbValue is recomputed.
            if ((this.value != null) && !this.value.isNull()) return value;

            result = computeValue();
            // Types computeValue does not handle keep their stored value.
            if(result == null)
                result = this.value;
            return result;
        }
        return this.value;
    }

   /**
   * Method - Clone
   *
   *@return Object.
   */
    public Object clone(){
      // A new instance receives this field's state through dup.
      DSSystemField clone = new DSSystemField();
      return dup(clone);
    }

    public DSSystemField dup(DSSystemField obj) {
       // queryID is copied here and the remaining state is left to super.dup.
       obj.queryID = queryID;
       super.dup(obj);
       return obj;
    }

   /**
   * Method - getText
   *
   *@param JRecord
   *
   *@return String.
   */
    public String getText(JRecord record) {
        // Record-aware variant of getText: property lookups pass the record so per-record property
        // values apply.
        String s = null;
        DbValue value1 = getValue ();
        if( value1 == null) {
            try {
                // A null value shows the DisplayNull property text, defaulting to "NULL" when that
                // text is null or the lookup throws.
                Propertiable  prop = getPropertyByName("DisplayNull", record);
                s = (String)prop.getObject();
            }
            catch (Exception e){
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
            if (s==null)
                s = "NULL";
        }
        else
          s = formatValue (value1);

        // An NLS bundle takes precedence; its mapping is also recorded in the field's NLS manager.
        String mapped = null;
        if (nlsBundle != null) {
            mapped = nlsBundle.getDataMapped(s);
            if(mapped != null && nlsManager!=null) nlsManager.putSelfDefinedMapping(s, mapped);
        } else {
            // Without a bundle, the DataMappingFile property names a mapping file looked up
            // through the field's NLS manager or, failing that, the communicator's.
            Propertiable  prop = getPropertyByName("DataMappingFile", record);
            String dataMappingFile = null;
            if(prop != null){
                dataMappingFile = (String)prop.getObject();
            }

            if(dataMappingFile != null){
                if(nlsManager != null) {
                    mapped = nlsManager.getFieldBindNLSValue(dataMappingFile, s);
                } else {
                    // An empty file name or a field without a parent skips the communicator
                    // lookup.
                    if(dataMappingFile.length() != 0 && getParent() != null){
                        Communicator communicator = getCommunicator();
                        JFieldValueNLSManager nlsManager = communicator.getFieldNLSManager();
                        if(nlsManager != null){
                            mapped = nlsManager.getFieldBindNLSValue(dataMappingFile, s);
                        }
                    }
                }
            }
        }
        // An unmapped value keeps its formatted text.
        if(mapped!=null) s=mapped;

        // With runtime conversion the stored encodings are used as they are; otherwise they are
        // refreshed from the communicator on each call and kept in the fields. Either encoding at
        // -1 means no conversion.
        if(isRuntimeConvert){
            if(fromEncoding != -1 && toEncoding != -1){
                s = Converter.convertString(s, fromEncoding, toEncoding);
            }
        }
        else{
            Communicator communicator = getCommunicator();
            fromEncoding = communicator.getFromEncoding();
            toEncoding = communicator.getToEncoding();
            if(fromEncoding != -1 && toEncoding != -1){
                s = Converter.convertString(s, fromEncoding, toEncoding);
            }
        }
        return s;
   }

  /**
   * Same steps as getText(JRecord), but properties are looked up without a record.
   */
  public String getText () {
     String s = null;
     DbValue value1 = getValue ();
     if( value1 == null) {
          try {
            Propertiable  prop = getPropertyByName("DisplayNull");
            s = (String)prop.getObject();
        }
          catch (Exception e){
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
        }
        if (s==null)
            s = "NULL";
      }
     else
       s = formatValue (value1);

      String mapped = null;
      if (nlsBundle != null) {
        mapped = nlsBundle.getDataMapped(s);

        if(mapped!=null && nlsManager!=null) nlsManager.putSelfDefinedMapping(s, mapped);
      } else {
           Propertiable  prop = getPropertyByName("DataMappingFile");
           String dataMappingFile = null;
           if(prop != null){
              dataMappingFile = (String)prop.getObject();
           }

           if(dataMappingFile != null){
              if(nlsManager != null) {
                 mapped = nlsManager.getFieldBindNLSValue(dataMappingFile, s);
              } else {
                 if(dataMappingFile.length() != 0 && getParent() != null){
                    Communicator communicator = getCommunicator();
                    JFieldValueNLSManager nlsManager = communicator.getFieldNLSManager();
                    if(nlsManager != null){
                        mapped = nlsManager.getFieldBindNLSValue(dataMappingFile, s);
                    }
                 }
              }
           }
      }

      if(mapped!=null) s=mapped;

      if(isRuntimeConvert){
        if(fromEncoding != -1 && toEncoding != -1){
            s = Converter.convertString(s, fromEncoding, toEncoding);
        }
      }
      else{
        Communicator communicator = getCommunicator();
        fromEncoding = communicator.getFromEncoding();
        toEncoding = communicator.getToEncoding();
        if(fromEncoding != -1 && toEncoding != -1){
            s = Converter.convertString(s, fromEncoding, toEncoding);
        }
      }
      return s;
   }



   /**
    * The listed system field types format previousValue; any other type falls back to the current
    * text.
    */
   public String getPreviousText () {
        String text = null;
        int systemFieldType = getTemplate().getFieldType(this);
        switch(systemFieldType) {
            // system field types format their previous value directly
            case 8:
            case 2:
            case 3:
            case 12:
            case 13:
            case 16:
            case 19:
            case 20:
            case 21:
            // 17 and 18 are the query record count types handled by fillTotalRecords.
            case 17:
            case 18:
                text = formatValue(previousValue);
                break;
            default:
                text = getText();
                break;
        }
        return text;
   }

   /**
   * Method - formatValue
   *
   *@param The Db Value.
   *
   *@return String.
   */
   private String formatValue(DbValue value1) {
        String textval = null;

        // Null input or a null DbValue shows the text of the property whose name
        // PropertyNameConstant maps from id 640, or an empty string if there is none.
        if(value1==null || value1.isNull()){ // The data is null from query.
             textval = null;
             try {
                Propertiable  prop = getPropertyByName(PropertyNameConstant.getNameByID(640));
                textval = (String)prop.getObject();
            }
            catch (Exception e){
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
            if (textval==null)
                textval = "";
            return textval;
          }
        else {
            // An empty format falls back to the default for the value's SQL type; a null, empty or
            // "null" format prints toString.
            String format = getTemplate().getFormat(this);
            if ("".equals(format))
              format =  DataTypeUtils.getDefaultFormat(value1.getSqlType());

             if (format == null || format.equals("") || format.equalsIgnoreCase("null")) // No format.
                textval = value1.toString();
             else {
                // Falls back to the JVM default time zone when none has been set.
                if (timezone == null)
                    timezone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
                DbValueFormat t_format = null;
                try{
                    // A failure to build the format is logged and leaves t_format null, so
                    // toString is used below.
                    t_format = ReportFormat.getOneFormat(value1.getSqlType(), format, locale, timezone);
                }
                catch (Exception e) {
                    t_format = null;
                    if(JRLog.isError(3)){
                       JRLog.error(3, e);
                    }
                }
                if (value1 instanceof DbArray) {
                     // Array elements are joined with the ValueDelimiter property after
                     // UpdLFString processing.
                     String delim = UpdLFString.getUpdString((String)getPropertyByName("ValueDelimiter").getObject());
                      textval = (t_format!=null) ? t_format.format(value1, delim) :
                             value1.toString();
                }
                else {
                    try {
                        textval = (t_format != null) ? t_format.format(value1) : value1.toString();
                    }
                    catch (IllegalArgumentException e) {
                        // A formatter that rejects the value falls back to its plain toString.
                        textval = value1.toString();
                    }
                }
            }
        }

        // These checks are necessary because the String can be null in some situations
        if (textval == null)
           textval = "";

       return textval;
   }

  // parses each token within the page number format String and replaces the keywords
  // with the parameters sent in as arguments
  public static String parsePageNOfM(int pageNumber, int totalPageNumber, String format) {
    // Example: pageNumber 2, totalPageNumber 9 and format "@pageNumber / @totalPageNumber" give "2
    // / 9"; a -1 argument leaves its token in the text.
    String finalString = "";
    String[] splitFormat = splitFormat(format);
    String str;
    for (int index = 0; index < splitFormat.length; index++) {
      str = splitFormat[index];
      // Tokens are compared case-insensitively, so pieces that splitFormat did not canonicalize
      // also match.
      if (str.equalsIgnoreCase("@pageNumber") || str.equalsIgnoreCase("<N>")) {
         if (pageNumber != -1) {
           // an unknown page number leaves the token as it is
           str = String.valueOf(pageNumber);
         }
      }
      else if (str.equalsIgnoreCase("@totalPageNumber") || str.equalsIgnoreCase("<M>")) {
        if (totalPageNumber != -1) {
           str = String.valueOf(totalPageNumber);
        }
      }

      // Literal pieces, including empty ones, are appended unchanged in their original order.
      finalString += str;
    }
    return finalString;
  }

  public void paint(Graphics g){
        // A fresh render is built before the superclass paints.
        createRender();
        super.paint(g);
   }

  public Render getRender(){
        Containable c = this.getParent();
        // Outside a paragraph, system field types compute their line breaks here before the render
        // is created.
        if(!(c instanceof DSParagraph)){
            int type = getTemplate().getFieldType(this);
            if(type == 8 || type == 2 ||
               type == 3 ||
               type == 12 ||
               type == 16 ||
               type == 13 ||
               type == 19 ||
               type == 20 ||
               type == 21 ||
               type == 17 ||
               type == 18){
                Propertiable propType = getPropertyByName("renderType");
                // A missing renderType or renderType 0 means text rendering, which needs wrap
                // positions.
                if(propType == null || ((Integer)propType.getObject()).intValue() == 0){
                    String text = toString();
                    String adjustedText = null;
                    if((text != null) && (text.length() != 0)){
                       // Wrapping happens only for non-empty text and only when WordWrap is on.
                       adjustedText = Painter.adjustString(text);
                       if(RenderUtil.getBooleanPropertyByName(this, "WordWrap"))
                            wrapText(adjustedText);
                    }
                }
            }
        }
        else{
            // Inside a paragraph, the new render takes the size of the current render, and for
            // render type 0 its line positions as well.
            if(render != null){
                // The render is rebuilt and then resized to the old one rather than laid out
                // again.
                Render f = createRender();
                f.setWidth(render.getWidth());
                f.setHeight(render.getHeight());
                if(getRenderType() == 0)
                    ((RenderText)f).setEveryLinePos(((RenderText)render).getEveryLinePos());
                // The cached record is cleared after each new render, on both return paths.
                clearCacheRecord();
                return f;
            }
        }
        Render f = createRender();
        clearCacheRecord();
        return f;
  }


   /**
   * Method - wrapText
   *
   *@param String: the text.
   */
    private void wrapText(String text){
         Vector vtext = new Vector();
         //put font property
         int res = getResolution();
         String fontFaceProp = RenderUtil.getStringPropertyByName(this, "FontFace");
         int style = Font.PLAIN;
         if (RenderUtil.getBooleanPropertyByName(this, "Bold")) style |= Font.BOLD;
         if (RenderUtil.getBooleanPropertyByName(this, "Italic")) style |= Font.ITALIC;

         int fontSize = RenderUtil.getIntPropertyByName(this, "FontSize");
         // The font size is converted to pixels at the current resolution before the font is
         // looked up.
         Font font = FontSets.getFont(fontFaceProp, style, Unit.convertUnitToPixel(fontSize, res));
         // get the box width, then leave space
         int borderSpace = 0;
         int multiple = 1;
         int left_border = RenderUtil.getIntPropertyByName(this, "LeftLine");
         int right_border = RenderUtil.getIntPropertyByName(this, "RightLine");
         int borderWidth = RenderUtil.getIntPropertyByName(this, "BorderWidth");
         boolean shadow = RenderUtil.getBooleanPropertyByName(this, "Shadow");
         // A fixed shadow width, given in inches, converted to report units.
         int shadowWidth = Unit.convertInchToUnit(0.045777);

         if(left_border != 0){
             // Border style 5 reserves three times the border width, any other nonzero style once.
             multiple = (left_border == 5) ? 3:1;
             borderSpace = multiple*borderWidth ;
         }
         if(right_border != 0){
             multiple = (right_border == 5) ? 3:1;
             borderSpace = multiple*borderWidth ;
         }
         // Example: width 1000, borderSpace 30 and a 20-unit shadow give 1000 - (30 - 20) = 990
         // units, converted to pixels for layout.
         Painter.layoutText(vtext,text, Unit.convertUnitToPixel(this.getWidth() -
                        (borderSpace - (shadow?shadowWidth : 0)), res), font);

        // set wrap data
        int[][] lineBreakPos = new int[vtext.size()][2];
        String line = null;
        int start = 0;
        for(int i = 0; i < vtext.size(); ++i){
            line = (String)vtext.elementAt(i);
            // Each line is located by searching from the running offset, which skips whitespace
            // dropped between lines; for "ab cd" split into "ab" and "cd" the starts are 0 and 3.
            lineBreakPos[i][0] = text.indexOf(line ,start);
            lineBreakPos[i][1] = line.length();
            // The offset advances by line length only, so the next indexOf must find the following
            // line.
            start = start + lineBreakPos[i][1];
         }
         this.setLineBreakPos(lineBreakPos);
         this.setStartLine(0);
         // With no lines the end line becomes -1.
         this.setEndLine(vtext.size() - 1);
    }

    protected void writeProperties(DataOutput data) throws IOException{
        // Adds nothing to the superclass output; the query id travels inside the stored value.
        super.writeProperties(data);
    }

    /**
    * Method readProperties - read properties from the file.
    *
    *@param data the DataInput.
    *@param dstr the DSDataStreamable.
    *
    *@exception IOException The I/O exception.
    *@exception JRStopEngineException The engine exception.
    */
    protected void readProperties(DataInput data, DSDataStreamable dstr) throws IOException, JRStopEngineException {
        super.readProperties(data,dstr);
        // The DataInput must implement VersionControlable, or this cast throws.
        int version =((VersionControlable)data).getVersion();
        // Only streams of version 262176 or later, or version 0, carry the encoded query id.
        if(version >= 262176 || version == 0)
        {
            //read query id
            readQueryID(dstr);
        }
    }

    /**
    * Method fillTotalRecords - used to fill the totalRecords field by routing
    *the query object.
    *
    *@param field_type the system field type.
    *@param com the communicator.
    */
    private void fillTotalRecords(int field_type, Communicator com)
    {
       // Only types 17 and 18 are filled; for other types value is left untouched.
       if(field_type == 17 ||
            field_type == 18){
           // Type 17 asks for the count ignoring sort, type 18 for the count with sort.
           boolean ignoreSort = (field_type == 17) ? true : false;
           if(com.totalRecordsNull()){
              // A null total on the communicator clears value, so getText shows the null text.
              value = null;
           }
           else{
               int valueInt = com.getTotalRecordsOfQuery(queryID, ignoreSort);
               // A count of -1 leaves the previous value, possibly the placeholder, in place.
               if(valueInt != -1){
                   value = new DbInteger(DbValue.INTEGER_DESC);
                   ((DbInteger)value).set(valueInt);
               }
           }
      }
    }

    private void readQueryID(DSDataStreamable dstr){
       // Runs only after the superclass has read value, since it decodes that value.
       int field_type = getTemplate().getFieldType(this);
       if(field_type == 17 ||
            field_type == 18){
           if(value instanceof DbInteger){
               int valueInt = ((DbInteger)value).get();
               if(valueInt < 0){
                   // Example: a stored -7 gives queryID 7, and the real count is fetched at once.
                   queryID = Math.abs(valueInt);
                   fillTotalRecords(field_type, dstr.getCommunicator());
               }
           }
       }
    }

    private void checkTotalPageNum(){
       // Acts only for query fields whose value is still missing.
       if(value == null && queryID != -1){
         int field_type = getTemplate().getFieldType(this);
         fillTotalRecords(field_type, getCommunicator());
         if(value == null){
            value = new DbInteger(DbValue.INTEGER_DESC);
            valueForced = true;
            ((DbInteger)value).set(queryID * -1);
         }
      }
   }

    /**
    * Method - propLength
    *
    *@return int.
    */
    protected int propLength(){
        // The placeholder is set before the superclass measures the properties, so the length
        // includes it.
        checkTotalPageNum();
        return super.propLength();
     }

    /**
     * -1 when the field is not tied to a query.
     */
    public int getQueryID() {
        return queryID;
    }

    public void setQueryID(int queryID) {
        // Any value other than -1 makes getValue take the query path whenever value is null.
        this.queryID = queryID;
    }
}
