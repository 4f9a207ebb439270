package com.mirevo.dataservice.util;

/**
 * IntKeyHashNode class is Node value for IntKeyHashtable.
 */
class IntKeyHashNode
{
   /**
    * The key of the Key-Value pair
    */
   int    key;

   /**
    * The value of the Key-Value pair
    */
   Object value;
   
   /**
    * The next node in this hash node list
    */
   IntKeyHashNode next;

   /**
    * Clones the HashNode list
    */
   protected Object clone() 
   { 
      // Copies key and value into a new node and recursively clones the rest of the chain, so the
      // list is copied while the value objects are shared.
      IntKeyHashNode node = new IntKeyHashNode();
      node.key   = this.key;
      node.value = this.value;
      node.next  = (this.next != null ? (IntKeyHashNode)this.next.clone() : null);
      return node;
   }
}
