/*
 * Splits bursting schemas into ordered BurstingSchemaQueues. Schemas are first bucketed by
 * matching data set names. In each bucket they are wrapped as Schema objects, those with the same
 * keys merge into one Entity, the entities are sorted by Schema size ascending, and then they are
 * chained so each entity is compatible with the one before it. Each chain becomes one queue
 * holding every schema of each entity in chain order.
 */
package jet.dataengine.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

public class BurstingSchemaOptimized {
  /**
   * Returns an empty array for null or empty input; otherwise each bucket yields at least one
   * queue.
   */
  public static BurstingSchemaQueue[] optimize (BurstingSchema[] burstingSchemas) {
    if (burstingSchemas == null || burstingSchemas.length == 0) {
      return new BurstingSchemaQueue[0];
    } 
    
    ArrayList burstingSchemaGroups = new ArrayList(burstingSchemas.length);
    
    for (int i = 0; i < burstingSchemas.length; i++) {
      boolean bCreated = false;
      int count = burstingSchemaGroups.size();
      for (int j = 0; j < count; j++) {
        ArrayList burstingSchemaGroup = (ArrayList) burstingSchemaGroups.get(j);
        // Only a bucket's first schema is compared, and a schema joins the first bucket that
        // matches.
        if (BurstingSchemaQueue.isEqualBurstingDataSet(burstingSchemas[i], (BurstingSchema) burstingSchemaGroup.get(0))) {
          burstingSchemaGroup.add(burstingSchemas[i]);
          bCreated = true;
          break;           
        }        
      }     
      
      if (!bCreated) {
        ArrayList burstingSchemaGroup = new ArrayList(burstingSchemas.length);
        burstingSchemaGroup.add(burstingSchemas[i]);
        burstingSchemaGroups.add(burstingSchemaGroup);
      }               
    }
    
    ArrayList entityIDs = new ArrayList(burstingSchemas.length);
    int count = burstingSchemaGroups.size();
    
    for (int i = 0; i < count; i++) {
      ArrayList burstingSchemaGroup = (ArrayList) burstingSchemaGroups.get(i);
      Schema[] schemas = new Schema[burstingSchemaGroup.size()];
      for (int j = 0; j < schemas.length; j++) {
        schemas[j] = new Schema((BurstingSchema) burstingSchemaGroup.get(j));        
      }          
      
      List[] entityIDsGroup = groupEntities(schemas);
      
      // Chains from every bucket go into one flat list, so queue order is bucket order, then chain
      // order.
      for (int j = 0; j < entityIDsGroup.length; j++) {
        entityIDs.add(entityIDsGroup[j]);        
      }
    }
    
    BurstingSchemaQueue[] bsqs = new BurstingSchemaQueue[entityIDs.size()];
    for (int i = 0; i < bsqs.length; i++) {
      bsqs[i] = new BurstingSchemaQueue();
      List entities = (List) entityIDs.get(i);
      int entityCount = entities.size();
      for (int j = 0; j < entityCount; j++) {
        Schema[] schemas = ((Entity) entities.get(j)).getSchemas();
        for (int schemaNO = 0; schemaNO < schemas.length; schemaNO++) {
          bsqs[i].addBurstingSchema(schemas[schemaNO].getBurstingSchema());
        }
      }
    }
    
    return bsqs;
  }
 
  static List[] groupEntities(Schema[] schemas) {
    Entity[] entities = createEntities(schemas);
    // Starting at the last index makes the recursion place entities from index 0 upward, in sorted
    // order.
    return chainEntities(entities, entities.length - 1);
  }
  
  /**
   * Chains entities[0..curIndex] by recursing on the prefix, then appends entities[curIndex] to
   * the first list whose tail entity it is compatible with, or else starts a new last list. For
   * example, sorted A, B, C where B is compatible with A but C is not compatible with B yields
   * [[A,B],[C]]. A negative index yields no lists.
   */
  private static List[] chainEntities(Entity[] entities, int curIndex) {
    if (curIndex < 0) {
      return new ArrayList[0];
    }
    
    if (curIndex == 0) {
      List[] schemas = new ArrayList[1];
      schemas[0] = new ArrayList(5);
      schemas[0].add(entities[0]);
      return schemas;
    } else {
      List[] lists = chainEntities(entities, curIndex - 1);
      int size = lists.length;
      for (int i = 0; i < size; i++) {
        int tail = lists[i].size() - 1;
        if (entities[curIndex].isCompatibleWith((Entity) lists[i].get(tail))) {
          lists[i].add(entities[curIndex]);
          return lists;
        }
      }
      // all Entity(s) in List are not compatible with Entity[curIndex] then
      // create a new List and then add it.
      List[] listExpanded = new ArrayList[lists.length + 1];
      System.arraycopy(lists, 0, listExpanded, 0, lists.length);
      listExpanded[lists.length] = new ArrayList(5);
      listExpanded[lists.length].add(entities[curIndex]);
      return listExpanded;
    }
  }
  
  /**
   * A schema joins the first entity whose founding schema hasSameKeys with it, or else founds a
   * new entity; the result is then sorted with Entity.compareTo.
   */
  private static Entity[] createEntities(Schema[] schemas) {
    ArrayList entities = new ArrayList(schemas.length);
    for (int i = 0; i < schemas.length; i++) {
      boolean bCreated = false;
      int count = entities.size();
      for (int j = 0; j < count; j++) {
        Entity entity = (Entity) entities.get(j);
        if (entity.accepts(schemas[i])) {
          entity.add(schemas[i]);
          bCreated = true;
          break;
        }        
      }     
      
      if (!bCreated) {
        entities.add(new Entity(schemas[i]));        
      } 
    }
    
    Entity[] es = new Entity[entities.size()];
    entities.toArray(es);   
    Arrays.sort(es);    
    return es;
  }
  
  /**
   * The founding schema alone decides acceptance, compatibility, sort order and toString; later
   * schemas are only stored.
   */
  static class Entity implements Comparable {
    private Schema schema;
    private ArrayList schemas = new ArrayList(3);
    Entity(Schema schema) {
      this.schema = schema;
      this.schemas.add(schema);
    }
    
    Schema[] getSchemas() {
      Schema[] schemas = new Schema[this.schemas.size()]; 
      this.schemas.toArray(schemas); 
      return schemas;
    }
    
    void add(Schema schema) {
      this.schemas.add(schema);            
    }
    
    boolean accepts(Schema schema) {      
      return this.schema.hasSameKeys(schema);
    }
    
    public int compareTo(Object o) {      
      // Sizes 2 and 5 give -3, so the entity with the smaller founding schema sorts first.
      return this.schema.size() - ((Entity) o).getSortKey();      
    }
    
    int getSortKey() {
      return schema.size();     
    }
    
    boolean isCompatibleWith(Entity entity) {
      return schema.containsAllKeys(entity.schema);
    }
    
    public String toString() {
      return schema.toString();      
    }
  }
}
