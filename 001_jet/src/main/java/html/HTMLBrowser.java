/*
 * Shows an HTML page in a scrolling panel. A URL or a caller-supplied stream is parsed into a tree
 * by HTMLParser, laid out by HTMLCompositor into a GUIBody placed inside the panel, and scrolled
 * by moving that body. Navigation through setLocation, hyperlink, backward, forward, reload and
 * home uses two stacks of HistoryInfo entries. The current scroll position is saved into the top
 * entry before leaving a page, and updateTrigger then refreshes the window's button states. Text
 * search and mouse selection walk the texts list of TextInfo entries by index, and screen painting
 * goes through an offscreen image.
 */
package html;

import guitools.swing.dialog.ShowMessageDialog;
import guitools.toolkit.Find;
import guitools.toolkit.ScrollPanel;
import guitools.toolkit.StdWindow;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Stack;
import java.util.Vector;

import jet.JDesgResource;
import jet.JResource;
import jet.util.JavaEnv;

/**
 * Starts as its own Hyperlinkable, because linkListener is initialised to this, and implements
 * Find through findNext and endFind.
 */
public class  HTMLBrowser extends ScrollPanel implements Hyperlinkable,Find{
public HTMLBrowser(){init();}
public HTMLBrowser(LayoutManager layout){super(layout);init();}
public HTMLBrowser(int edgeMode){super(edgeMode);init();}
public HTMLBrowser(LayoutManager layout,int edgeMode){super(layout,edgeMode);init();}
public void setLocation(URL url)throws IOException{setLocation(url,null);}
/**
 * A failed load throws before any history changes. Otherwise the forward stack is cleared, and any
 * earlier equal entry is dropped together with everything above it. Example: history A,B,C and a
 * visit to B gives offset 1, which removes C and B and pushes the new B, leaving A,B.
 */
public void setLocation(URL url,InputStream in)throws IOException{
  if(!history.empty())((HistoryInfo)history.peek()).setLocation(getValue(0),getValue(1));
  load(url,in,true,0,0);
  forwardHistory.removeAllElements();
  HistoryInfo newInfo=new HistoryInfo(0,0,url,in);
  int offset=history.indexOf(newInfo);
  if(offset!=-1)
  for(int i=history.size()-1;i>=offset;i--)history.removeElementAt(i);
  history.push(newInfo);
  updateTrigger();
  }
public boolean isNowarn(){return nowarn;}
public void setNowarn(boolean nowarn){this.nowarn=nowarn;}
/**
 * The dialog is skipped when nowarn is set, but progress and busy state are reset whenever a
 * StdWindow exists, so a failed load never leaves the window busy.
 */
public void warnning(IOException ex){
  if(!nowarn)ShowMessageDialog.showMessageDialog(this,JResource.getMessage("HTML_0",ex.getMessage()),JDesgResource.getMessage("MESSAGE"));
  if(stdWindow!=null){
    stdWindow.stopProgress("progress");
    stdWindow.setBusy(false);
  }
}
public void setStdWindow(StdWindow stdWindow){this.stdWindow=stdWindow;}
/**
 * Passing null makes this browser its own listener again.
 */
public void setHyperlinkables(Hyperlinkable l){linkListener=(l==null)?this:l;}
public void setHome(URL home){this.homeUrl=home;}
public URL getHome(){return homeUrl;}
/**
 * Each href is recorded once, and getLink then colours it with visitedLinkColor.
 */
public void hypervlink(String href){
  if(!visitedLinks.contains(href))visitedLinks.addElement(href);
  }
public Vector getHypervlink(){return (Vector)visitedLinks.clone();}
/**
 * A link into the file already shown only scrolls to its anchor and reloads nothing; a same-file
 * link without a ref adds no history entry. A failed load is reported by load and swallowed here.
 * The new entry stores inputStream, which is null after a URL load and is the current page's
 * stream for a same-file jump.
 */
public void hyperlink(URL url){
  boolean loaded=false;
  if(!history.empty())((HistoryInfo)history.peek()).setLocation(getValue(0),getValue(1));
  if(sameFile(currentUrl,url)){
    String ref=url.getRef();
    if(ref!=null)loaded=hyperlink(url,ref);
  }else{
    try{
      load(url,null,true,0,0);
      loaded=true;
    }catch(IOException ex){loaded=false;}
  }
  if(loaded){
    forwardHistory.removeAllElements();
    HistoryInfo newInfo=new HistoryInfo(0,0,url,inputStream);
    int offset=history.indexOf(newInfo);
    if(offset!=-1)
    for(int i=history.size()-1;i>=offset;i--)history.removeElementAt(i);
    history.push(newInfo);
    }
  updateTrigger();
  }
/**
 * Same as the URL-only form, except the caller's stream is parsed and stored in the history entry.
 */
public void hyperlink(URL url,InputStream in){
  boolean loaded=false;
  if(!history.empty())((HistoryInfo)history.peek()).setLocation(getValue(0),getValue(1));
  if(sameFile(currentUrl,url)){
    String ref=url.getRef();
    if(ref!=null)loaded=hyperlink(url,ref);
  }else{
    try{
      load(url,in,true,0,0);
      loaded=true;
    }catch(IOException ex){loaded=false;}
  }
  if(loaded){
    forwardHistory.removeAllElements();
    HistoryInfo newInfo=new HistoryInfo(0,0,url,in);
    int offset=history.indexOf(newInfo);
    if(offset!=-1)
    for(int i=history.size()-1;i>=offset;i--)history.removeElementAt(i);
    history.push(newInfo);
    }
  updateTrigger();
  }
/**
 * load clears baseUrl, so until it is set again, relative links resolve against the current page.
 */
public URL getBase(){return (baseUrl==null)?currentUrl:baseUrl;}
public Color getLink(String href){return (href==null||!visitedLinks.contains(href))?linkColor:visitedLinkColor;}
public Color getALink(){return activeLinkColor;}
/**
 * The target and scroll instructions are stored before parsing because endCompose reads
 * currentUrl, scrollToRef, scrollX and scrollY to position the page once layout is done. The URL
 * is opened only when no stream is given; an IOException is reported and rethrown.
 */
protected void load(URL url,InputStream openStream,boolean scrollToRef,int scrollX,int scrollY)throws IOException{
  try{
  currentUrl=url;
  baseUrl=null;
  inputStream=openStream;
  this.scrollToRef=scrollToRef;
  this.scrollX=scrollX;
  this.scrollY=scrollY;
  rootNode=parser.parse(url,(openStream==null)?url.openStream():openStream);
  compose();
  }catch(IOException ex){
  warnning(ex);
  throw ex;
  }
  }
/**
 * Backward needs at least two entries, because the top entry is the page being shown.
 */
protected void updateTrigger(){
  if(stdWindow!=null){
    stdWindow.setEnabled("backward",history.size()>1);
    stdWindow.setEnabled("forward",!forwardHistory.empty());
    stdWindow.setEnabled("reload",!history.empty());
    stdWindow.setEnabled("home",homeUrl!=null);
    stdWindow.setEnabled("search",!history.empty()||!forwardHistory.empty());
  }
}
/**
 * On a hit, the anchor's body coordinates become the scroll values and true is returned. With a
 * null ref or no body, the saved scrollX and scrollY are restored and false is returned. An
 * unknown anchor leaves the view unchanged and also returns false.
 */
public boolean hyperlink(URL url,String ref){
  if(ref!=null&&body!=null){
    Point point=body.searchAnchor(ref);
    if(point!=null){
      setValue(0,point.x);
      setValue(1,point.y);
      currentUrl=url;
      return true;
      }
    }else{
    setValue(0,scrollX);
    setValue(1,scrollY);
    }
  return false;
  }
/**
 * Pops the current page, stores its scroll position and moves it onto the forward stack, then
 * shows the new top. This needs at least two entries, which is exactly when updateTrigger enables
 * backward.
 */
public void backward(){
  if(!history.isEmpty()){
    HistoryInfo info=(HistoryInfo)history.pop();
    info.setLocation(getValue(0),getValue(1));
    forwardHistory.push(info);
    reload((HistoryInfo)history.peek());
    }
  }
/**
 * Saves the current position into the top entry before moving the forward entry over, so backward
 * can later restore it.
 */
public void forward(){
  if(!forwardHistory.empty()){
    ((HistoryInfo)history.peek()).setLocation(getValue(0),getValue(1));
    HistoryInfo info=(HistoryInfo)forwardHistory.pop();
    history.push(info);
    reload(info);
    }
  }
/**
 * Re-parses the current page with its stored stream, skips the anchor jump and keeps the position
 * held in scrollX and scrollY, which the scroll callbacks keep current.
 */
public void reload(){
  if(currentUrl!=null){
    try{
      load(currentUrl,inputStream,false,scrollX,scrollY);
    }catch(IOException ex){}
  }
}
/**
 * Goes through setLocation so the home page is recorded in history like any other visit.
 */
public void home(){
  if(homeUrl!=null){
    try{
      setLocation(homeUrl);
    }catch(IOException ex){}
  }
}
/**
 * Within the same file only the view moves: to the anchor when there is a ref, otherwise to the
 * saved x and y. For another file, the saved position is reused only when the page being left had
 * no ref; otherwise it opens at the top left.
 */
protected void reload(HistoryInfo info){
  if(sameFile(currentUrl,info.url)){
    String ref=info.url.getRef();
    if(ref!=null){
      hyperlink(info.url,ref);
    }else{
      setValue(0,info.x);
      setValue(1,info.y);
      }
  }else{
    try{
      if(currentUrl.getRef()==null){
        load(info.url,info.stream,false,info.x,info.y);
      }else{
        load(info.url,info.stream,false,0,0);
        }
    }catch(IOException ex){}
  }
  updateTrigger();
}
/**
 * Compares port, protocol, host and file, ignoring the ref. Slashes become backslashes before
 * comparing, so "/a/b.html" and "\a\b.html" match. A null on either side gives false.
 */
protected final static boolean sameFile(URL url0,URL url1){
  if(url0!=null&&url1!=null&&url0.getPort()==url1.getPort()){
    String protocol0=url0.getProtocol();
    String protocol1=url1.getProtocol();
    if((protocol0==null&&protocol1==null)||(protocol0!=null&&protocol1!=null&&protocol0.equals(protocol1))){
      String host0=url0.getHost();
      String host1=url1.getHost();
      if((host0==null&&host1==null)||(host0!=null&&host1!=null&&host0.equals(host1))){
       String file0=url0.getFile().replace('/','\\');
       String file1=url1.getFile().replace('/','\\');
       return (file0==null&&file1==null)||(file0!=null&&file1!=null&&file0.equals(file1));
       }
      }
    }
  return false;
  }
/**
 * Like sameFile, but the refs must also both be null or be equal.
 */
protected final static boolean sameURL(URL url0,URL url1){
  if(sameFile(url0,url1)){
    String ref0=url0.getRef();
    String ref1=url1.getRef();
    return (ref0==null&&ref1==null)||(ref0!=null&&ref1!=null&&ref0.equals(ref1));
    }
  return false;
  }
/**
 * wc is wrap-around, mc is match-case, and a true direction searches backward.
 */
public boolean findNext(String text,boolean wc,boolean mc,boolean direction){return find(text,wc,mc,direction);}
/**
 * Unlike updateTrigger, this assumes a StdWindow has been set.
 */
public void endFind(){stdWindow.setEnabled("search",!history.empty()||!forwardHistory.empty());}
/**
 * Forgets the entries and selection bookkeeping without clearing the highlight held in the text
 * objects.
 */
protected void clearTextObjects(){
  texts.removeAllElements();
  startText=null;
  endText=null;
  startOffset=selectionLength=endOffset=endLength=0;
  }
/**
 * Clears the highlight on the start entry, the end entry and each entry between them in list
 * order. The start and end references are kept and only the offsets are reset.
 */
protected void clearSelected(){
  if(startText!=null&&endText!=null){
    startText.text.clearSelection();
    endText.text.clearSelection();
    for(int i=texts.indexOf(startText)+1;i<texts.indexOf(endText);i++){
      ((TextInfo)texts.elementAt(i)).text.clearSelection();
      }
    startOffset=selectionLength=endOffset=endLength=0;
    }
  }
/**
 * When case is ignored, only the pattern is lowercased here, and matchCase is passed on to
 * TextInfo.search. A hit replaces the selection with one inside a single entry; a miss leaves the
 * selection as it was.
 */
protected boolean find(String pattern,boolean wrapAround,boolean matchCase,boolean direction){
  TextInfo textInfo=null;
  int offset=-1;
  if(!texts.isEmpty()){
    if(!matchCase)pattern=pattern.toLowerCase();
    if(direction){
      // search backward from the current selection
      TextInfo first=(TextInfo)texts.elementAt(0);
      TextInfo t=null;
      int offs=-1;
      // With no selection, or a selection starting in the first entry, the search starts again
      // from the last entry. Otherwise it resumes just before the selection start, or in the
      // previous entry when that offset is not positive.
      if(startText==null||startText==first){
        t=(TextInfo)texts.elementAt(texts.size()-1);
        offs=-1;
      }else{
        offs=startOffset-1;
        if(offs<=0){
          offs=-1;
          t=(TextInfo)texts.elementAt(texts.indexOf(startText)-1);
        }else{
          t=startText;
          }
        }
      // Only the entry the search begins in gets the resume offset; every other entry is searched
      // with -1.
      for(int i=texts.indexOf(t);i>=texts.indexOf(first);i--){
        textInfo=(TextInfo)texts.elementAt(i);
        offset=textInfo.search(pattern,wrapAround,matchCase,direction,(t==textInfo)?offs:-1);
        if(offset!=-1)break;
        }
    }else{
      TextInfo last=(TextInfo)texts.elementAt(texts.size()-1);
      TextInfo t=null;
      int offs=-1;
      // A selection ending in the last entry, or no selection, restarts the search at the first
      // entry.
      if(endText==null||endText==last){
        t=(TextInfo)texts.elementAt(0);
        offs=-1;
      }else{
        // Resumes just past the current match. Example: a match at 5 of length 3 gives 9, and an
        // offset at or beyond the text length moves on to the next entry.
        offs=endOffset+endLength+1;
        if(offs>=endText.text.text.length()){
          offs=-1;
          t=(TextInfo)texts.elementAt(texts.indexOf(endText)+1);
        }else{
          t=endText;
          }
        }
      for(int i=texts.indexOf(t);i<=texts.indexOf(last);i++){
        textInfo=(TextInfo)texts.elementAt(i);
        offset=textInfo.search(pattern,wrapAround,matchCase,direction,(t==textInfo)?offs:-1);
        if(offset!=-1)break;
        }
      }
    if(offset!=-1){
      clearSelected();
      startText=textInfo;
      endText=textInfo;
      startOffset=offset;
      selectionLength=pattern.length();
      endOffset=startOffset;
      endLength=selectionLength;
      // The selected range's point is scrolled into view using the selection width and the text's
      // height as the box size.
      scrollTo(textInfo.selected(offset,pattern.length()),textInfo.text.selectionWidth,textInfo.text.getSize().height);
      }
    }
  return offset!=-1;
  }
/**
 * The point is moved from body coordinates into the viewport and clamped so the whole box stays
 * visible. The value is the body point minus that clamped position. Body at (-50,0), point
 * (300,10), client width 200, box width 40: 250 is clamped to 160, giving a value of 140.
 */
void scrollTo(Point point,int width,int height){
  // The copy keeps the body coordinates, because translate changes point in place.
  Point match=new Point(point);
  Point loc=body.getLocation();
  Dimension size=getClientSize();
  point.translate(loc.x,loc.y);
  if(point.x+width>size.width)point.x=size.width-width;
  if(point.y+height>size.height)point.y=size.height-height;
  if(point.x<0)point.x=0;
  if(point.y<0)point.y=0;
  setValue(0,match.x-point.x);
  setValue(1,match.y-point.y);
  repaint();
  }
/**
 * x and y are body coordinates, as used with getComponentAt on the body. The end point drives
 * auto-scroll when it is off the client area or within a 20-pixel edge margin.
 */
public void select(int x0,int y0,int x1,int y1){
  Point loc;
  Dimension size;
  if(!texts.isEmpty()){
    loc=body.getLocation();
    size=getClientSize();
    if(loc.x+x1<0)
      setValue(0,x1);
    else if(loc.x+x1>size.width-20)
      setValue(0,x1-(size.width-20));
    if(loc.y+y1<0)
      setValue(1,y1);
    else if(loc.y+y1>size.height-20)
      setValue(1,y1-(size.height-20));
    // Width and height become inclusive right and bottom edges before clamping: x 0 with width 500
    // gives 499.
    Rectangle bounds=body.getBounds();
    bounds.width+=bounds.x-1;
    bounds.height+=bounds.y-1;
    x0=(x0<bounds.x)?bounds.x:(x0>bounds.width)?bounds.width:x0;
    x1=(x1<bounds.x)?bounds.x:(x1>bounds.width)?bounds.width:x1;
    y0=(y0<bounds.y)?bounds.y:(y0>bounds.height)?bounds.height:y0;
    y1=(y1<bounds.y)?bounds.y:(y1>bounds.height)?bounds.height:y1;
    if(x0>x1){int temp=x0;x0=x1;x1=temp;}
    if(y0>y1){int temp=y0;y0=y1;y1=temp;}
    // The start entry is the text under the first point, found through indexOf with a probe
    // TextInfo wrapping that GUIText. If no text is there, it is the first entry whose y lies
    // below y0, else the first entry.
    Component what=getComponentAt(x0,y0,body);
    TextInfo start=null;
    if(what instanceof GUIText)start=(TextInfo)texts.elementAt(texts.indexOf(new TextInfo(0,0,(GUIText)what)));
    else{
      start=(TextInfo)texts.elementAt(0);
      for(int i=0;i<texts.size();i++){
        TextInfo info=(TextInfo)texts.elementAt(i);
        if(info.y>y0){
          start=info;
          break;
          }
        }
      }
    // The end entry is the text under the second point, else the last entry whose y lies above y1,
    // else the start entry.
    what=getComponentAt(x1,y1,body);
    TextInfo end=null;
    if(what instanceof GUIText)end=(TextInfo)texts.elementAt(texts.indexOf(new TextInfo(0,0,(GUIText)what)));
    else{
      end=start;
      for(int i=texts.size()-1;i>=0;i--){
        TextInfo info=(TextInfo)texts.elementAt(i);
        size=info.text.getSize();
        if(info.y<y1){
          end=info;
          break;
          }
        }
      }
    select(start,end,x0,x1);
    repaint();
  }
}
/**
 * Descends through nested containers, converting the point into each child's coordinates, until it
 * reaches a non-container or a container that returns itself. Container.getComponentAt gives null
 * off any component, which also ends the loop.
 */
public Component getComponentAt(int x,int y,Container cont){
  Component comp=cont.getComponentAt(x,y);
  while(cont!=comp&&comp instanceof Container){
    cont=(Container)comp;
    Point loc=cont.getLocation();
    x-=loc.x;
    y-=loc.y;
    comp=cont.getComponentAt(x,y);
    }
  return comp;
  }
/**
 * Offsets come from indexAt with x made relative to each entry. Within one entry, x offsets 3 and
 * 8 give one range at 3 of length 5, mirrored into endOffset and endLength. Across entries, the
 * start runs to the end of its text, the end runs from 0, and every entry between them is fully
 * selected.
 */
protected void select(TextInfo start,TextInfo end,int x0,int x1){
  clearSelected();
  startText=start;
  endText=end;
  startOffset=startText.text.indexAt(x0-start.x);
  endOffset=endText.text.indexAt(x1-end.x);
  if(start.equals(end)){
    selectionLength=endOffset-startOffset;
    endOffset=startOffset;
    endLength=selectionLength;
  }else{
    selectionLength=startText.text.text.length()-startOffset;
    endLength=endOffset;
    endOffset=0;
    }
  startText.selected(startOffset,selectionLength);
  endText.selected(endOffset,endLength);
  for(int i=texts.indexOf(startText)+1;i<texts.indexOf(endText);i++){
    ((TextInfo)texts.elementAt(i)).text.selected();
    }
  }
/**
 * Does nothing while busy, so loading text stays visible. A null string shows the current URL and
 * an empty one shows the ready label; the null case needs a current URL.
 */
public void showPrompt(String str){
  if(stdWindow!=null&&!stdWindow.isBusy()){
    if(str==null)str=currentUrl.toExternalForm();
    else if(str.length()==0)str=JDesgResource.getLabel("ready");
    stdWindow.setText("prompt",str);
    }
  }
/**
 * A tip is shown only when the window is idle and no tip is already visible.
 */
public void showTip(int x,int y,String str){
  if(stdWindow!=null&&!stdWindow.isBusy()&&!stdWindow.isVisibleTipWin())
    stdWindow.showTipWin(x,y,str);
  }
public void hideTip(){
  if(stdWindow!=null)stdWindow.hideTipWin();
  }
public void setTitle(String str){
  if(stdWindow!=null)stdWindow.setTitle(str);
  }
public GUIBody getPage(){return body;}
/**
 * Paints at once instead of scheduling, and t is ignored. The rectangle is cut to the panel: width
 * 100, x 90 and w 30 give x1 100 and w 10. Nothing happens for an empty area or when no Graphics
 * is available.
 */
public void repaint(long t,int x,int y,int w,int h){
  Rectangle graphicsBounds;
  Graphics graphics;
  graphicsBounds=getBounds();
  x=(x<0)?0:x;
  y=(y<0)?0:y;
  int x1=w+x;
  x1=(x1>graphicsBounds.width)?graphicsBounds.width:x1;
  int y1=h+y;
  y1=(y1>graphicsBounds.height)?graphicsBounds.height:y1;
  w=x1-x;
  h=y1-y;
  if(w>0&&h>0){
    try{
      graphics=getGraphics();
    }catch(Exception ex){
      graphics=null;
      }
    if(graphics!=null){
      try{
        graphics.clipRect(x,y,w,h);
        paint(graphics);
      }finally{
        graphics.dispose();
        }
      }
    }
  }
/**
 * On screen with a clip, the clipped area is redrawn into the offscreen image, then the whole
 * image is drawn under that clip. Without a clip it paints directly, and printing always paints
 * directly.
 */
public void paint(Graphics graphics){
  if(!(graphics instanceof PrintGraphics)&&!JavaEnv.isPrinter(graphics)){
    Rectangle r=graphics.getClipRect();
    if(r!=null){
      updateImage(r.x,r.y,r.width,r.height);
      if(offscreenImage!=null)graphics.drawImage(offscreenImage,0,0,this);
    }else{
      Dimension size=getSize();
      graphics.setColor(getBackground());
      graphics.fillRect(0,0,size.width,size.height);
      super.paint(graphics);
      }
  }else super.paint(graphics);
  }
/**
 * A missing or wrongly sized buffer is recreated and then redrawn in full, because a new image has
 * no earlier content. With a zero size no image exists and nothing is drawn.
 */
protected void updateImage(int x,int y,int w,int h){
  Dimension size=getSize();
  if((offscreenImage==null||
     offscreenImage.getWidth(this)!=size.width||
     offscreenImage.getHeight(this)!=size.height)&&
     size.width>0&&
     size.height>0){
    offscreenImage=createImage(size.width,size.height);
    x=0;
    y=0;
    w=size.width;
    h=size.height;
    }
  if(offscreenImage!=null){
    Graphics newGraphics=offscreenImage.getGraphics();
    try{
      newGraphics.clipRect(x,y,w,h);
      newGraphics.setColor(getBackground());
      newGraphics.fillRect(x,y,w,h);
      super.paint(newGraphics);
    }finally{
      newGraphics.dispose();
      }
    }
  }
/**
 * A resize recomposes the page so the layout follows the new width.
 */
protected void processComponentEvent(ComponentEvent e){
  if(e.getID()==ComponentEvent.COMPONENT_RESIZED){
    compose();
    }
  // default processing is skipped on the Microsoft VM
  String vender=System.getProperty("java.vendor");
  if(vender==null||!vender.equals("Microsoft Corp.")){
    super.processComponentEvent(e);
    }
  }
/**
 * Ctrl+C copies only when the selection start and end lie in different entries. F3 with no
 * modifiers opens the window's find. Every event still reaches the superclass.
 */
protected void processKeyEvent(KeyEvent e){
  if(e.getID()==KeyEvent.KEY_PRESSED){
    int modifiers=e.getModifiers();
    switch(e.getKeyCode()){
    case KeyEvent.VK_C://copy
      if(modifiers==Event.CTRL_MASK){
        if(startText!=null&&!startText.equals(endText)){
          clipboard.setContents(new StringSelection(getSelectedText()),null);
          }
        }
      break;
    case KeyEvent.VK_F3:
      if(stdWindow!=null&&modifiers==0)stdWindow.find();
      break;
      }
    }
  super.processKeyEvent(e);
  }
protected String getSelectedText(){
  return "";
  }
public void setScrollListener(ScrollListener listener){scrollListener=listener;}
/**
 * Scrolls by placing the body at the negated value. The listener hears only actual changes, and
 * scrollX is kept for reload and endCompose.
 */
public void horizontalScroll(int value){
  if(body!=null){
    hideTip();
    Point loc=body.getLocation();
    loc.x=-value;
    body.setLocation(loc);
    if(scrollListener!=null&&scrollX!=value)scrollListener.scrolled();
    scrollX=value;
    }
  }
/**
 * The vertical counterpart of horizontalScroll, tracking scrollY.
 */
public void verticalScroll(int value){
  if(body!=null){
    hideTip();
    Point loc=body.getLocation();
    loc.y=-value;
    body.setLocation(loc);
    if(scrollListener!=null&&scrollY!=value)scrollListener.scrolled();
    scrollY=value;
    }
  }
/**
 * True when content of the given height is taller than the panel and the layout was made for the
 * panel's current width.
 */
protected boolean updateScroll(int height){
  Dimension size=getSize();
  return height>size.height&&layoutWidth==size.width;
  }
/**
 * The scroll ranges follow the composed body's size.
 */
protected void updateScroll(){
  if(body!=null){
    Dimension screen=body.getSize();
    setMaximum(0,screen.width);
    setMaximum(1,screen.height);
    doLayout();
    }
  }
/**
 * The new body takes the old body's location, so the current scroll offset carries over.
 */
protected void setBody(GUIBody newBody){
  if(body!=null){
    newBody.setLocation(body.getLocation());
    remove(body);
    }
  add(newBody);
  body=newBody;
  repaint();
  }
/**
 * The layout width leaves room for a scroll bar, and the existing compositor is reused.
 */
public void compose(){
  if(rootNode!=null){
    layoutWidth=getSize().width-Unit.barWidth();
    compositor.compose(rootNode);
    }
  }
/**
 * Same as compose but with a fresh HTMLCompositor.
 */
protected void recompose(){
  if(rootNode!=null){
    layoutWidth=getSize().width-Unit.barWidth();
    compositor=new HTMLCompositor(this);
    compositor.compose(rootNode);
    }
  }
/**
 * Marks the window busy and starts progress with a loading prompt; endCompose undoes this.
 */
protected void startCompose(){
  if(stdWindow!=null){
    stdWindow.setBusy(true);
    stdWindow.startProgress("progress",1000L);
    stdWindow.setText("prompt",JDesgResource.getLabel("Load")+currentUrl.toExternalForm());
    }
  }
/**
 * The scroll ranges are set before positioning so the scroll values fit them. The ref jump goes
 * through hyperlink, which falls back to scrollX and scrollY when the URL has no ref.
 */
protected void endCompose(){
  updateScroll();
  if(scrollToRef)hyperlink(currentUrl,currentUrl.getRef());
  else{
    setValue(0,scrollX);
    setValue(1,scrollY);
    }
  if(stdWindow!=null){
    stdWindow.stopProgress("progress");
    stdWindow.setBusy(false);
    ((Component)stdWindow).setEnabled(false);
    ((Component)stdWindow).setEnabled(true);
    }
  }
/**
 * Component events are enabled so processComponentEvent sees resizes, and one scroll step is 16
 * pixels on each axis.
 */
private void init(){
  enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
  setUnitIncrement(0,16);
  setUnitIncrement(1,16);
  updateTrigger();
  }
HTMLCompositor compositor=new HTMLCompositor(this);
HTMLParser parser=new HTMLParser(this);
/**
 * Set by load and read by endCompose to choose between the anchor jump and the saved position.
 */
boolean scrollToRef;
/**
 * Set by load and updated by the scroll callbacks.
 */
int scrollX;
int scrollY;
int layoutWidth;
/**
 * startOffset and selectionLength select within startText, endOffset and endLength within endText;
 * a selection inside one entry holds the same range in both.
 */
private int endOffset;
private int selectionLength;
private int startOffset;
private int endLength;
private StdWindow stdWindow;
private URL homeUrl;
private Vector visitedLinks=new Vector();
/**
 * The top entry is the page being shown.
 */
private Stack history=new Stack();
private Stack forwardHistory=new Stack();
URL currentUrl;
URL baseUrl;
/**
 * The current page's stream, reused by reload and stored in history entries.
 */
InputStream inputStream;
private HTMLBaseFont rootNode;
Hyperlinkable linkListener=this;
Color linkColor=HTMLColor.Blue;
Color activeLinkColor=HTMLColor.Red;
Color visitedLinkColor=new Color(64,16,128);
/**
 * Entries in document order; search and selection walk them by index.
 */
Vector texts=new Vector();
Image offscreenImage;
private TextInfo startText;
private TextInfo endText;
private boolean nowarn;
static final Clipboard clipboard=Toolkit.getDefaultToolkit().getSystemClipboard();
ScrollListener scrollListener;
private GUIBody body;
}
