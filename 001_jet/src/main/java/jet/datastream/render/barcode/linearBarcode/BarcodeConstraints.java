/*
 * Holds every barcode setting as a Swing component and builds the barcode object that renders
 * them. init converts the orientation to radians, creates one barcode for the current symbology,
 * lets it copy the settings, and then recentres on the component bounds. paint and calculateWidth
 * both call init first, so setter changes take effect at the next paint or measurement. The
 * barcode reports its size back through setBarDimension, and getPreferredSize returns it.
 */
package jet.datastream.render.barcode.linearBarcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class BarcodeConstraints extends JComponent{

 private  int symbology;
 private String sourceText = new String();
 private String barMessage = new String();
 /**
  * Holds exactly one barcode after init; it stays null before the first init when the no-argument
  * constructor is used.
  */
 protected BarcodeObject[] barcodes;

 public boolean runtime = true;


 /**
  * The barcode classes pass this height through BarcodeUtil.getUserDimFromMils and then scale it
  * by unit.
  */
 public short barHeight = 72; // bar height

 private int narrowWidth = 1; // narrow bar width
 private String barSupplement;
 private Color background;
 private Color foreground;
 private boolean barCheckEnable = true;
 private Font barHRFont;
 private short quietZone;
 private short quietZoneBackup;
 /**
  * Stored as an int; setBarRatio truncates, so 2.9 becomes 2.
  */
 private int barRatio = 2;
 private boolean hrDisplay = true; // whether the human-readable text is shown
 private int centerX;
 private int centerY;
 private int bar128Type = 3;
 private int scaleMode = 2;
 private boolean barTransparent;
 private int barOrientation;
 private double rotationAngle;
 private Dimension barDimension = new Dimension();

 /**
  * Scale factor applied to every converted size; setUnit stores its argument divided by 100.
  */
 private float unit =1.0f;
 private boolean exportToPDF;
 public BarcodeConstraints(){


 }

 /**
  * Builds the barcode at once, whereas the no-argument constructor leaves barcodes null until init
  * runs.
  */
 public BarcodeConstraints(int type,String message){
  this.symbology = type;
  this.barMessage = message;
  init();
 }


 /**
  * The centre is half the component's width and height, so it is measured from the component's own
  * origin.
  */
 public void locate(){
      centerX = getBounds().width/2;
      centerY = getBounds().height/2;
 }

 /**
  * Order matters here. createBarcode makes the barcode copy centerX and centerY before locate
  * updates them, so a change of bounds reaches the barcode only at the following init. Each call
  * replaces the barcode object.
  */
 public void init(){
   rotationAngle = barOrientation * Math.PI / 180;
   barcodes = new BarcodeObject[1];
   createBarcode(this.symbology,this.barMessage);
   locate();
 }

 /**
  * Codes 0–6 select BarcodeUPCA, BarcodeUPCE, BarcodeEAN13, BarcodeEAN8, Barcode39, Barcode128 and
  * BarcodeCodabar. Any other value leaves the new slot null, and the init call below then throws
  * NullPointerException.
  */
 private void createBarcode(int symbology,String barMessage){
       switch(symbology){
        case  0:
         barcodes[0] = new BarcodeUPCA(this);
         break;
        case  1:
         barcodes[0] = new BarcodeUPCE(this);
         break;
        case  2:
         barcodes[0] = new BarcodeEAN13(this);
         break;
        case  3:
         barcodes[0] = new BarcodeEAN8(this);
         break;
        case  4:
         barcodes[0] = new Barcode39(this);
         break;
        case  5:
         barcodes[0] = new Barcode128(this);
         break;
        case  6:
         barcodes[0] = new BarcodeCodabar(this);
         break;
       }
       barcodes[0].init();
 }

 /**
  * The rotation is about g2's origin, not the barcode centre, and is undone afterwards so later
  * drawing sees g2's original rotation.
  */
 public void paint(Graphics2D g2) {
  init();
  g2.rotate(rotationAngle);
  barcodes[0].paint(g2);
  g2.rotate(-rotationAngle);
 }

 public void paint(Graphics g) {
  paint((Graphics2D)g);
 }

 /**
  * The result arrives in barDimension through the barcode's setBarDimension call and is read
  * through getPreferredSize. An invalid message leaves the previous value in place.
  */
 public void calculateWidth() {
  init();
  barcodes[0].calculateWidth();
 }

 public void setType(int type) {
  symbology = type;
 }

 public int getType() {
  return symbology;
 }

 public void setBodeCodeData(String data) {
  barMessage = data;
 }

 public String getBodeCodeData() {
  return barMessage;
 }

 public Object clone() {
  return null;
 }

 public void updateProperties() {
 }

 public void updateBounds() {
 }

 public void setBarOrientation(int barOrientation) {
  this.barOrientation = barOrientation;
 }

 public int getBarOrientation() {
  return this.barOrientation;
 }

 public void setBarHRFont(Font barHumanReadableFont) {
  this.barHRFont = barHumanReadableFont;
 }

 public Font getBarHRFont() {
  return barHRFont;
 }

 public void setBar128Type(int barCode128OptionalSet) {
  this.bar128Type = barCode128OptionalSet;
 }

 public int getBar128Type() {
  return bar128Type;
 }

 public void setBarCheckEnable(boolean enable) {
  barCheckEnable = enable;
 }

 public boolean getBarCheckEnable(){
  return barCheckEnable;
 }

 public void setBarNarrowWidth(short barNarrowWidth) {
  this.narrowWidth = (int)barNarrowWidth;
 }

 public short getBarNarrowWidth(){
  return (short)this.narrowWidth;
 }

 public void setBarMessage(String barMessage) {
  this.barMessage = barMessage;
 }

 public String getBarMessage() {
  return barMessage;
 }

 public void setBarQuietZone(short barQuietZone) {
  quietZone = barQuietZone;
  quietZoneBackup = barQuietZone;
 }

 public short getBarQuietZone() {
  return quietZone;
 }

 public void setBarRatio(float barRatio) {
  this.barRatio = (int)barRatio;
 }

 public float getBarRatio(){
  return this.barRatio;
 }

 public void setBarScaleMode(int barScaleMode){
  scaleMode = barScaleMode;
 }

 public int getBarScaleMode(){
  return this.scaleMode;
 }

 public void setBarSupplement(String barSupplement){
  this.barSupplement = barSupplement;
 }

 public String getBarSupplement(){
  return this.barSupplement;
 }

 public void setBarSymbology(int barSymbology) {
  this.symbology = barSymbology;
 }

 public int getBarSymbology() {
  return symbology;
 }

 public void setBarHeight(short barHeight) {
  this.barHeight = barHeight;
 }

 public short getBarHeight() {
  return this.barHeight;
 }

 public void setBarHRDisplay(boolean display) {
  hrDisplay = display;
 }

 public boolean getBarHRDisplay() {
  return hrDisplay;
 }

 public void setBarTransparent(boolean barTransparent) {
  this.barTransparent = barTransparent;
 }

 public boolean getBarTransparent() {
  return this.barTransparent;
 }

 public void setBackground(Color c) {
  background = c;
 }

 public Color getBackground() {
  return background;
 }

 public void setForeground(Color c) {
  this.foreground = c;
 }

 public Color getForeground() {
  return this.foreground;
 }

 public void setCenterXY(int x, int y) {
  centerX = x;
  centerY = y;
 }

 public int getCenterX() {
  return centerX;
 }

 public int getCenterY() {
  return centerY;
 }

 public Dimension getPreferredSize() {
  return barDimension;
 }

 public void setBarDimension(Dimension d) {
  this.barDimension = d;

 }

 /**
  * Example: setUnit(150) stores 1.5, and getUnit returns that divided value.
  */
 public void setUnit(float unit) {
  this.unit = unit/100f;
 }

 public float getUnit() {
  return unit;
 }

 public void setIsExportToPDF(boolean isExPDF) {
  this.exportToPDF = isExPDF;
 }

 public boolean getIsExportToPDF() {
  return this.exportToPDF;
 }
}
