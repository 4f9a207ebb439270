/*
 * Holds media names in insertion order in a growable Vector, serves them by zero-based index, and
 * joins them with comma-space separators in toString.
 */
package com.mirevo.css.sac.impl;

import com.mirevo.css.sac.MirevoSACMediaList;

import java.util.Vector;

public class JRSACMediaListImpl implements MirevoSACMediaList {
	private Vector mediaItems = new Vector(10,10);
   
   public int getLength() {
      return mediaItems.size();
   }

   public String item(int index) {
      return (String)mediaItems.elementAt(index);
   }

   public void add(String medium) {
      mediaItems.addElement(medium);
   }
   
   public String toString() {
      StringBuffer psb = new StringBuffer();
      int n = getLength();
      for (int i = 0; i < n; i++) {
         psb.append(item(i));
         // The separator goes only between entries, so one medium yields just its name and an
         // empty list yields an empty string.
         if (i < n-1) {
            psb.append(", ");
         }
      }
      
      return psb.toString();
   }
}
