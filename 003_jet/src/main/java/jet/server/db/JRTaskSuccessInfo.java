/*
 * Answers, for each output target, whether a completed task included that target and whether it
 * succeeded, by asking a wrapped TaskSuccInfo with a fixed integer code. Each target has a has
 * method that calls hasFormat and an is...Successful method that calls isSucc with the same code.
 * hasToVersion and hasToFile combine several codes. The optional publishRecords table is carried
 * alongside and returned by getPublishRecords.
 */
package jet.server.db;

import java.util.Hashtable;

import jet.cs.TaskSuccInfo;
import jet.server.api.TaskSuccessInfo;

/**
 * JR version TaskSuccessInfo
 */
public class JRTaskSuccessInfo implements TaskSuccessInfo {
  /**
   * Must be non-null, because every query dereferences it without a check.
   */
  private TaskSuccInfo successInfo = null;

  /**
   * Null when the one-argument constructor is used.
   */
  private Hashtable publishRecords = null;

  public JRTaskSuccessInfo(TaskSuccInfo successInfo) {
    this.successInfo = successInfo;
  }

  public JRTaskSuccessInfo(TaskSuccInfo successInfo, Hashtable publishRecords) {
	this.successInfo = successInfo;
	this.publishRecords = publishRecords;
  }

  public TaskSuccInfo getSuccessInfo() {
	return this.successInfo;
  }

  /**
   * Printer, mail and FTP use codes 18, 17 and 26, which lie outside the version and file groups
   * below.
   */
  public boolean hasToPrinter() {
    return successInfo.hasFormat( 18 );
  }

  public boolean isToPrinterSuccessful() {
    return successInfo.isSucc( 18 );
  }

  public boolean hasToMail() {
    return successInfo.hasFormat( 17 );
  }

  public boolean isToMailSuccessful() {
    return successInfo.isSucc( 17 );
  }

  public boolean hasToFTP() {
    return successInfo.hasFormat( 26 );
  }

  public boolean isToFTPSuccessful() {
    return successInfo.isSucc( 26 );
  }

  /**
   * Returns true as soon as any of codes 1, 2, 3, 6, 7, 4, 5, 8 or 24 is present, checked in that
   * order.
   */
  public boolean hasToVersion() {
    if( hasToRstVersion() )  return true;
    else if( hasToHtmlVersion() )  return true;
    else if( hasToPdfVersion() )   return true;
    else if( hasToExcelVersion() )  return true;
    else if( hasToXmlVersion() )       return true;
    else if( hasToTextVersion() )      return true;
    else if(hasToPostScriptVersion()) return true;
    else if(hasToRtfVersion()) return true;
    else if(hasToRsdVersion()) return true;
    return false;
  }

  public boolean hasToRstVersion()    {
    return successInfo.hasFormat( 1 );
  }

  public boolean isToRstVersionSuccessful()   {
    return successInfo.isSucc( 1 );
  }

  public boolean hasToHtmlVersion()    {
    return successInfo.hasFormat( 2 );
  }

  public boolean isToHtmlVersionSuccessful()   {
    return successInfo.isSucc( 2 );
  }

  public boolean hasToPdfVersion()    {
    return successInfo.hasFormat( 3 );
  }

  public boolean isToPdfVersionSuccessful()   {
    return successInfo.isSucc( 3 );
  }

  public boolean hasToExcelVersion()    {
    return successInfo.hasFormat( 6 );
  }

  public boolean isToExcelVersionSuccessful()   {
    return successInfo.isSucc( 6 );
  }

  public boolean hasToXmlVersion()    {
    return successInfo.hasFormat( 7 );
  }

  public boolean isToXmlVersionSuccessful()   {
    return successInfo.isSucc( 7 );
  }

  public boolean hasToPostScriptVersion()    {
    return successInfo.hasFormat( 5 );
  }

  public boolean isToPostScriptVersionSuccessfule()    {
    return successInfo.isSucc( 5 );
  }

  public boolean hasToTextVersion()    {
    return successInfo.hasFormat( 4 );
  }

  public boolean isToTextVersionSuccessful()   {
    return successInfo.isSucc( 4 );
  }

  public boolean hasToRtfVersion()    {
    return successInfo.hasFormat( 8 );
  }

  public boolean isToRtfVersionSuccessful()   {
    return successInfo.isSucc( 8 );
  }

  /**
   * Later outputs put their version and file codes next to each other: Tiff 19 and 20, Svg 21 and
   * 22, Rsd 24 and 25.
   */
  public boolean hasToTiffVersion() {
	return this.successInfo.hasFormat(19);
  }

  public boolean isToTiffVersionSuccessful() {
	return this.successInfo.isSucc(19);
  }

  /**
   * Returns true as soon as any of codes 25, 9, 10, 11, 14, 15, 12, 13 or 16 is present, checked
   * in that order; the chain stops at the first hit.
   */
  public boolean hasToFile() {
    if( hasToRsdFile() ) return true;
    else if( hasToRstFile() )    return true;
    else if( hasToHtmlFile() )   return true;
    else if( hasToPdfFile() )    return true;
    else if( hasToExcelFile() )  return true;
    else if( hasToXmlFile() )       return true;
    else if( hasToTextFile() )      return true;
    else if(hasToPostScriptFile())  return true;
    else if(hasToRtfFile()) return true;
    return false;
  }

  /**
   * Each file code from 9 to 16 is eight above the matching version code: Rst 1 and 9, Html 2 and
   * 10, Text 4 and 12, Rtf 8 and 16.
   */
  public boolean hasToRstFile()    {
    return successInfo.hasFormat( 9 );
  }

  public boolean isToRstFileSuccessful()   {
    return successInfo.isSucc( 9 );
  }

  public boolean hasToHtmlFile()    {
    return successInfo.hasFormat( 10 );
  }

  public boolean isToHtmlFileSuccessful()   {
    return successInfo.isSucc( 10 );
  }

  public boolean hasToPdfFile()    {
    return successInfo.hasFormat( 11 );
  }

  public boolean isToPdfFileSuccessful()   {
    return successInfo.isSucc( 11 );
  }

  public boolean hasToExcelFile()    {
    return successInfo.hasFormat( 14 );
  }

  public boolean isToExcelFileSuccessful()   {
    return successInfo.isSucc( 14 );
  }

  public boolean hasToXmlFile()    {
    return successInfo.hasFormat( 15 );
  }

  public boolean isToXmlFileSuccessful()   {
    return successInfo.isSucc( 15 );
  }

  public boolean hasToPostScriptFile() {
    return successInfo.hasFormat(13);
  }

  public boolean isToPostScriptFileSuccessful() {
    return successInfo.isSucc(13);
  }

  public boolean hasToTextFile()    {
    return successInfo.hasFormat( 12 );
  }

  public boolean isToTextFileSuccessful()   {
    return successInfo.isSucc( 12 );
  }
  public boolean hasToRtfFile()    {
    return successInfo.hasFormat( 16 );
  }

  public boolean isToRtfFileSuccessful()   {
    return successInfo.isSucc( 16 );
  }

  public boolean hasToTiffFile() {
	return this.successInfo.hasFormat(20);
  }

  public boolean isToTiffFileSuccessful() {
	return this.successInfo.isSucc(20);
  }

  public boolean hasToSvgFile() {
	return this.successInfo.hasFormat(22);
  }

  public boolean isToSvgFileSuccessful(){
	return this.successInfo.isSucc(22);
  }

  public boolean hasToSvgVersion(){
	return this.successInfo.hasFormat(21);
  }

  public boolean isToSvgVersionSuccessful(){
	return this.successInfo.isSucc(21);
  }

  public boolean hasToFax() {
    return successInfo.hasFormat(23);
  }

  public boolean isToFaxSuccessful() {
    return successInfo.isSucc(23);
  }

  public boolean hasToRsdVersion() {
    return successInfo.hasFormat(24);
  }

  public boolean isToRsdVersionSuccessful() {
    return successInfo.isSucc(24);
  }

  public  boolean hasToRsdFile() {
    return successInfo.hasFormat(25);
  }

  public boolean isToRsdFileSuccessful() {
    return successInfo.isSucc(25);
  }

  /**
   * Returns the table given at construction, or null if none was given.
   */
  public Hashtable getPublishRecords() {
	return this.publishRecords;
  }

  /**
   * Uses the same hasFormat check as the output targets, with code 27.
   */
  public boolean isBurstingTask(){
	return this.successInfo.hasFormat(27);
  }

}
