/*
 * Keeps a stack of at most maxDepth entries on top of Vector storage. Once the storage is full,
 * push wraps top around and overwrites the oldest slot, returning the element it displaced. count
 * tracks live entries and base marks the oldest one. pop moves top back, wrapping from 0 to the
 * last slot.
 */
package jet.textobj;

import java.util.Vector;

import jet.log.JRLogger;

/**
 * Stack of limited depth that overwrites its oldest entries when full.
 */

public class CircleStack  extends Vector{
        int maxDepth = 100;
        /**
         * top is the index of the newest entry and is -1 when empty. base is the index of the
         * oldest entry.
         */
        int top = -1;
        int base = 0;
        int count = 0;
        private static JRLogger logger=JRLogger.getLogger(CircleStack.class.getName());
        public CircleStack(){}
        public CircleStack(int depth){
            if (depth <= 0) depth = 100;
            maxDepth = depth;
        }
        public void setMaxDepth(int depth){
            if (depth <= 0) return;
            maxDepth = depth;
        }
        public boolean empty(){
            return (count == 0);
        }
        /**
         * The stack must not be empty, because elementAt(-1) would throw. When the last entry is
         * popped, top and base go back to their initial values.
         */
        public Object pop(){
            Object obj = elementAt(top);
            if (--count == 0){
                top = -1; base = 0;
                return obj;
            }
            if (top == 0 &&  count >0) top = maxDepth - 1;   // wrap around to the end
            else --top;
            return obj;
        }
        public Object push(Object obj){
            Object retObj = null;
            // Appending is allowed here only while the Vector's capacity is below maxDepth.
            if (capacity() < maxDepth && top + 1 >= size() ) {
                addElement(obj);
                ++top;
                ++count;
                return retObj;
            }
            // maxDepth is raised to the Vector's capacity, so with the default capacity of 10 any
            // smaller depth becomes 10.
            if(maxDepth < capacity()) maxDepth = capacity();
            if (size() < maxDepth && (top + 1 >= size())){
                addElement(obj);
                ++top;
            }

            else{
                if(++top == maxDepth) top = 0;
                retObj = this.elementAt(top);
                this.setElementAt(obj,top);
            }
            // When top lands on base with more than one entry, the oldest entry was overwritten.
            // base then advances and count stays the same. Otherwise count grows and null is
            // returned.
            if(base == top && count > 1) { if(++base ==maxDepth) base = 0;}
            else{++count;retObj = null;}
            return retObj;
        }
        public void dump(){
            JRLogger log = logger;
        }
}
