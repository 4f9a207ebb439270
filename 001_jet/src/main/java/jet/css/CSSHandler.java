/*
 * Loads CSS rules into one table per medium and applies the matching declarations to a tree of
 * report objects. Construction walks each rule. Style rules become CSSMemRule entries keyed by a
 * CSSRuleKey built from the selector, with a priority made from selector counts. Media rules are
 * unpacked per medium, page rules are stored under an "@page" name, and "*" rules are folded into
 * the rules they match. When applying, computeProperties gathers the rules for an object's type
 * name plus the "*" rules, keeps those whose key fits the object and its relatives, and merges
 * them by ascending priority; applyProperties then writes the result into the object's properties
 * or its current renderer. The public apply methods always pass a null medium, so only the default
 * table is read when applying.
 */
package jet.css;

import com.mirevo.dom.css.JCSSMediaRule;
import com.mirevo.dom.css.JCSSPageRule;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.util.JRLog;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.log.JRLogger;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.UpgradeName;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.MiscTools;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.LangCondition;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.stylesheets.MediaList;

public class CSSHandler
{

  /**
   * Index constants for the media tables. Each value is the position of its name in MEDIA_NAMES
   * and the case label used by getRules, getRuleKeys and putRules, so the order here, in the array
   * and in those switches must stay in step.
   */
  public static final int MEDIA_DEFAULT = 0;
  public static final int MEDIA_SCREEN = MEDIA_DEFAULT + 1;
  public static final int MEDIA_PRINT = MEDIA_SCREEN + 1;
  public static final int MEDIA_TV = MEDIA_PRINT + 1;
  public static final int MEDIA_RADIO = MEDIA_TV + 1;
  public static final int MEDIA_AURAL = MEDIA_RADIO + 1;

  /**
   * Looked up by mediaTypeIndex with a case-sensitive match. Entry 0 is never compared there,
   * because any name that is not found already falls back to the default table.
   */
  private static final String[] MEDIA_NAMES = new String[]{"default",
                                                           "screen",
                                                           "print",
                                                           "tv",
                                                           "radio",
                                                           "aural"};

  /**
   * Specificity counters shared by buildKey and countConditions while the key for one selector is
   * built. processRule resets all three to zero before each selector and reads them straight
   * afterwards to form that selector's priority.
   */
  private int idCount = 0;

  private int attributeCount = 0;

  private int elementCount = 0;

  private Hashtable defaultRules = new Hashtable();

  private Hashtable screenRules = new Hashtable();

  private Hashtable printRules = new Hashtable();

  private Hashtable tvRules = new Hashtable();

  private Hashtable radioRules = new Hashtable();

  private Hashtable auralRules = new Hashtable();

  /**
  * CSSHandler constructor.
  */
  public CSSHandler( String url )
  throws JCSSException
  {
    // The sheet comes from the shared CssStyleSheetManager. A null sheet leaves every table empty,
    // so later apply calls find no rules.
    CSSStyleSheet css = CssStyleSheetManager.getCSSStyleSheetManager().getCSSStyleSheet( url );
    if ( css != null )
    {
      CSSRuleList ruleList = css.getCssRules();
      CSSRule rule = null;
      for ( int i = 0 ; i < ruleList.getLength() ; i++ )
      {
        rule = ruleList.item( i );
        // Top-level rules carry no medium, so style rules here land in the default table; only
        // rules nested in a media rule get a named medium.
        processRule( rule, null );

        // Each rule's text is logged at trace level 4 after it has been processed.
        JRLog.trace( 4, rule.toString() );
      }
    }
  }

  /**
  * CSSHandler constructor.
  */
  public CSSHandler( CSSRuleList ruleList )
  {
    // Same processing as the URL constructor, but the caller supplies the rules directly; ruleList
    // must not be null.
    for ( int i = 0 ; i < ruleList.getLength() ; i++ )
    {
      processRule( ruleList.item( i ), null );
    }
  }

  /**
   * Maps a medium name to one of the MEDIA_ constants. null and unknown names, including other
   * capitalisations such as "Screen", give MEDIA_DEFAULT, so their rules share the default table.
   */
  private int mediaTypeIndex(String mediaType){
    if (mediaType == null){
      return 0;
    }

    for (int i = 1; i < MEDIA_NAMES.length; ++ i){
      if (MEDIA_NAMES[i].compareTo(mediaType) == 0){
        return i;
      }
    }

    return 0;
  }

  /**
   * Turns one CSS rule into stored CSSMemRule entries. mediaType names the table used for style
   * rules; null means the default table.
   */
  private void processRule( CSSRule rule, String mediaType )
  {
    CSSMemRule memRule;
    Hashtable declsTable;


    switch ( rule.getType() )
    {
      case CSSRule.STYLE_RULE:
        JCSSStyleRule styleRule = ( JCSSStyleRule )rule;
        SelectorList selectorList = styleRule.getSelectors();
        // A selector group such as "h1, h2" yields one CSSMemRule per selector, each with its own
        // key and priority, all fed from the same declarations table.
        int slen = selectorList.getLength();
        for ( int k = 0 ; k < slen ; k++ )
        {
          Selector selector = selectorList.item( k );

          memRule = new CSSMemRule();
          // The counters must be zero before buildKey runs, or counts from the previous selector
          // in the group would leak into this priority.
          idCount = 0;
          attributeCount = 0;
          elementCount = 0;
          memRule.setKey( buildKey( selector, new CSSRuleKey() ) );
          declsTable = styleRule.getDeclarations();
          // A "*" rule is merged into every rule already registered for this medium whose key
          // matches it, including earlier "*" rules, filling only keys such a rule does not hold
          // yet unless the "*" value is important. Rules that come later pick up the "*"
          // declarations in the else branch instead.
          if ( memRule.getKey().getValue().equals( "*" ) )//首先处理"*"的蕴含属性
          {
              // Every name in the medium is checked, not only "*", because a "*" key can match a
              // rule of any name. filterRules then keeps the rules whose conditions and
              // combinators agree with the "*" key.
              Vector v = getRuleKeys(mediaType);
              for ( int i = 0 ; i < v.size(); i++)
              {
                  String selectors= (String)v.elementAt( i );
                  Vector ruleVec = filterRules( mediaType, selectors, memRule.getKey() );
                  CSSMemRule cssMemRule;
                  for ( int ir = 0 ; ir < ruleVec.size() ; ir++ )
                  {
                      cssMemRule = ( CSSMemRule )ruleVec.elementAt( ir );
                      Hashtable uniDecls = new Hashtable();
                      for ( Enumeration de = declsTable.keys() ; de.hasMoreElements() ; )
                      {
                          Object dk = de.nextElement();
                          JCSSProperty dp = ( JCSSProperty )declsTable.get( dk );
                          // A key already in the target's important table is never replaced.
                          // Otherwise an important "*" value is always taken, and a normal one
                          // only fills a gap. Example: the target has normal color red and "*" has
                          // normal color blue, so red is kept. If the "*" color were important, it
                          // goes to the important table and mergeDeclarations removes red from the
                          // normal one.
                          if ( !cssMemRule.getImportantDecls().containsKey( dk )
                              && ( dp.isImportant() || !cssMemRule.getDecls().containsKey( dk ) ) )
                          {
                              uniDecls.put( dk, dp );
                          }
                      }
                      mergeDeclarations( uniDecls, cssMemRule );
                      // Marks the rule as having received "*" declarations; the call is skipped
                      // when the flag is already true.
                      if ( !cssMemRule.isAddUniDec() )
                      {
                          cssMemRule.setAddUniDec( true );
                      }
                  }
              }
              // The "*" rule is itself stored under the name "*". Rules processed later find it in
              // the else branch, and computeProperties adds it for every object.
              registerRule( declsTable, memRule, mediaType );
          }
          else
          {
              // Only "*" rules already stored for this medium are seen here; a "*" rule that comes
              // later reaches this rule through the branch above instead.
              Vector allRule = getRules(mediaType, "*");
              CSSMemRule cssMemRule;
              for ( int ir = 0 ; ir < allRule.size() ; ir++ )
              {
                cssMemRule = ( CSSMemRule )allRule.elementAt( ir );
                if ( matchesKey( memRule.getKey(), cssMemRule.getKey() ) )
                {
                  // The "*" declarations are merged first and the rule's own declarations
                  // afterwards, in registerRule. So on a shared key the rule's own value wins,
                  // unless the "*" value is important and the rule's own value is normal.
                  mergeDeclarations( cssMemRule.getDecls(), memRule );
                  mergeDeclarations( cssMemRule.getImportantDecls(), memRule );
                }
              }
              memRule.setAddUniDec( true );
              // If a rule with an identical key already exists, registerRule merges the
              // declarations into that entry. This memRule, with its copied "*" declarations, is
              // then not stored.
              registerRule( declsTable, memRule, mediaType );
          }
          // The priority is the three counts written side by side as decimal digits and read back
          // as a number. For example, "#a .b p" gives 1, 1, 1, so "111" becomes 111; "div p" gives
          // 0, 0, 2, so "002" becomes 2. It is set after registration. When memRule itself was
          // stored, the stored entry is this same object and gets this value.
          memRule.setPrioty( Integer.valueOf( String.valueOf( idCount ) + String.valueOf( attributeCount ) + String.valueOf( elementCount ) ).intValue() );
        }
        break;
      case CSSRule.MEDIA_RULE:
        // Each nested rule is processed once for every medium in the list. For example, "@media
        // screen, print { p {...} }" stores p in both the screen and the print tables.
        JCSSMediaRule mediaRule = ( JCSSMediaRule )rule;
        MediaList mediaList = mediaRule.getMedia();
        CSSRuleList ruleList = mediaRule.getCssRules();
        for ( int i = 0 ; i < ruleList.getLength() ; i++ )
        {
          for ( int j = 0 ; j < mediaList.getLength() ; j++ )
          {
            processRule( ruleList.item( i ), mediaList.item( j ) );
          }
        }
        break;

      case CSSRule.PAGE_RULE:
        // Page rules ignore the mediaType argument; their media come from the enclosing rule, read
        // through getParentRule.
        JCSSPageRule pageRule = ( JCSSPageRule )rule;

        memRule = new CSSMemRule();

        CSSRuleKey key = new CSSRuleKey();
        // The stored name is "@page " followed by the selector text, for example "@page :first".
        key.setValue("@page " + pageRule.getSelectorText());

        Vector conditions = key.getPseudos();
        // A key without a pseudo list gets an empty one. The priority below is the size of that
        // list, so it is 0 when the list is empty.
        if(conditions == null)
          conditions = new Vector();
        key.setPseudos(conditions);

        memRule.setKey(key);

        int priority = 0;
        if(conditions != null)
          priority = conditions.size();
        memRule.setPrioty(priority);

        CSSRule parent = null;
        parent = pageRule.getParentRule();
        // Inside a media rule, the page rule is registered in every listed medium. Because the
        // media case calls processRule once per medium, this happens again on each call, and
        // registerRule then merges into the entry already stored.
        if(parent != null && parent.getType() == CSSRule.MEDIA_RULE){
          JCSSMediaRule ruleOfPage = (JCSSMediaRule)parent;
          MediaList mediaListOfPage = ruleOfPage.getMedia();
          for(int j = 0; j < mediaListOfPage.getLength(); j ++){
            registerRule(pageRule.getDeclarations(), memRule, mediaListOfPage.item(j));
          }
        }else{
          // Outside a media rule, the page rule goes to the default table.
          registerRule(pageRule.getDeclarations(), memRule, null);
        }

        break;
      // Import, font-face, charset and unknown rules are ignored.
      default:
         break;
    }
  }

  /**
   * 分别处理normal和important的属性.
   */
  private void mergeDeclarations( Hashtable decls, CSSMemRule memRule )
  {
      // Values go into the rule through duplate(), not as the source objects themselves.
      Hashtable mdecls = memRule.getDecls();
      Hashtable mImpDecls = memRule.getImportantDecls();

      for ( Enumeration e = decls.keys() ; e.hasMoreElements() ;)
      {
          String declKey = ( String )e.nextElement();
          JCSSProperty newDecl = ( JCSSProperty )decls.get( declKey );
          JCSSProperty oldDecl = ( JCSSProperty )mdecls.get( declKey );
          JCSSProperty oldImpDecl = ( JCSSProperty )mImpDecls.get( declKey );
          // An important value is put in the important table and removed from the normal one. A
          // normal value only replaces the normal entry and leaves any important entry for the
          // same key in place; that entry wins later because the important pass is applied last.
          if ( newDecl.isImportant() )
          {
              mImpDecls.put( declKey, newDecl.duplate() );
              mdecls.remove( declKey );
          }
          else
          {
              mdecls.put( declKey, newDecl.duplate() );
          }
      }
  }
  /**
   * Stores rule under its key value in the medium's table unless an entry with an identical key
   * (sameKey) already exists; either way the declarations end up in the stored entry. Example: "p
   * { color: red }" followed later by "p { margin: 0 }" becomes one entry holding both keys, and a
   * later value for the same key replaces the earlier one.
   */
  private void registerRule( Hashtable decls, CSSMemRule rule, String mediaType )
  {
    CSSMemRule searchedRule;
    String ruleName = rule.getKey().getValue();

    searchedRule = findMatchingRule( mediaType, ruleName, rule.getKey() );

    if ( searchedRule == null )
    {
      addRuleToMedia( mediaType, ruleName, rule );
      mergeDeclarations( decls,rule);
    } else {
      mergeDeclarations( decls,searchedRule );
    }
  }


  /**
   * Returns the stored Vector itself when one is present. A missing name yields a fresh empty
   * Vector, never null.
   */
  private Vector getRules(String mediaType, String ruleName){
    Vector rules = null;
    switch(mediaTypeIndex(mediaType)){
    case MEDIA_SCREEN:
      rules = (Vector)screenRules.get(ruleName);
      break;
    case MEDIA_PRINT:
      rules = (Vector)printRules.get(ruleName);
      break;
    case MEDIA_TV:
      rules = (Vector)tvRules.get(ruleName);
      break;
    case MEDIA_RADIO:
      rules = (Vector)radioRules.get(ruleName);
      break;
    case MEDIA_AURAL:
      rules = (Vector)auralRules.get(ruleName);
      break;
    default:
      rules = (Vector)defaultRules.get(ruleName);
      break;
    }

    if(rules == null){
      return new Vector();
    }else{
      return rules;
    }
  }

  /**
   * Builds a new Vector holding the table's rule names. The order follows the Hashtable
   * enumeration and is not fixed.
   */
  private Vector getRuleKeys(String mediaType){
      Vector v = new Vector();
      Enumeration tmpenum = null;
      switch(mediaTypeIndex(mediaType)){
      case MEDIA_SCREEN:
        tmpenum = screenRules.keys();
        break;
      case MEDIA_PRINT:
        tmpenum = printRules.keys();
        break;
      case MEDIA_TV:
        tmpenum = tvRules.keys();
        break;
      case MEDIA_RADIO:
        tmpenum = radioRules.keys();
        break;
      case MEDIA_AURAL:
        tmpenum = auralRules.keys();
        break;
      default:
        tmpenum = defaultRules.keys();
        break;
      }
      while ( tmpenum.hasMoreElements() )
      {
          v.add( tmpenum.nextElement() );
      }
      return v;
  }

  /**
   * Replaces whatever Vector was stored under ruleName for the medium.
   */
  private void putRules(String mediaType, String ruleName, Vector rules){
    switch(mediaTypeIndex(mediaType)){
    case MEDIA_SCREEN:
      screenRules.put(ruleName, rules);
      break;
    case MEDIA_PRINT:
      printRules.put(ruleName, rules);
      break;
    case MEDIA_TV:
      tvRules.put(ruleName, rules);
      break;
    case MEDIA_RADIO:
      radioRules.put(ruleName, rules);
      break;
    case MEDIA_AURAL:
      auralRules.put(ruleName, rules);
      break;
    default:
      defaultRules.put(ruleName, rules);
      break;
    }
  }
  /**
   * Returns, in stored order, the rules under ruleName whose key matches key under matchesKey's
   * wildcard rule; with no matches the result is an empty Vector.
   */
  private Vector filterRules( String mediaType, String ruleName, CSSRuleKey key)
  {
      Vector rv = new Vector();
      CSSMemRule tmpRule = null;
      Vector rules = null;

      rules = getRules(mediaType, ruleName);
      if ( rules == null )
      {
          return rv;
      }
      for ( int i = 0; i < rules.size(); i++ )
      {
          tmpRule = ( CSSMemRule )rules.elementAt( i );
          if ( matchesKey( tmpRule.getKey(), key ) )//匹配则添加到rv中
          {
              rv.add( tmpRule );
          }
      }
      return rv;
  }
  /**
   * Returns the first stored rule under ruleName whose key is identical to key, or null;
   * registerRule uses it to collapse repeated selectors into one entry.
   */
  private CSSMemRule findMatchingRule( String mediaType, String ruleName, CSSRuleKey key )
  {
    CSSMemRule tmpRule = null;
    Vector rules = null;

    rules = getRules(mediaType, ruleName);

    if ( rules == null )
    {
      return null;
    }

    for ( int i = 0 ; i < rules.size() ; i++ )
    {
      tmpRule = ( CSSMemRule )rules.elementAt( i );
      if ( sameKey( tmpRule.getKey(), key ) )
      {
        return tmpRule;
      }
    }


    return null;
  }

  /**
   * Exact key equality. Names must be equal and conditions equal under sameCondition. Then the
   * first link kind both keys carry, checked in the order adjacent sibling, parent, ancestor,
   * decides the result by recursion. A link present on only one key makes the keys differ; for
   * example, "div > p" and "div p" differ because only the first has a parent link.
   */
  private boolean sameKey( CSSRuleKey key1, CSSRuleKey key2 )
  {
    if ( key1.getValue().compareTo( key2.getValue() ) != 0 )
    {
      return false;
    }

    if ( !sameCondition( key1.getConditions(), key2.getConditions() ) )
    {
      return false;
    }

    if ( ( key1.getAdjSibling() != null ) && ( key2.getAdjSibling() != null ) )
    {
      return sameKey( key1.getAdjSibling(), key2.getAdjSibling() );
    }
    else if ( ( key1.getAdjSibling() != null ) || ( key2.getAdjSibling() != null ) )
    {
      return false;
    }

    if ( ( key1.getParent() != null ) && ( key2.getParent() != null ) )
    {
      return sameKey( key1.getParent(), key2.getParent() );
    }
    else if ( ( key1.getParent() != null ) || ( key2.getParent() != null ) )
    {
      return false;
    }

    if ( ( key1.getAncestor() != null ) && ( key2.getAncestor() != null ) )
    {
      return sameKey( key1.getAncestor(), key2.getAncestor() );
    }
    else if ( ( key1.getAncestor() != null ) || ( key2.getAncestor() != null ) )
    {
      return false;
    }

    return true;
  }

  /**
   * Like sameKey, except that a key value of "*" on either side matches any name, at every level
   * of the recursion. Conditions must still be equal, so a "*" key with class x matches a p key
   * with class x, but not a p key without a condition.
   */
  private boolean matchesKey( CSSRuleKey key1, CSSRuleKey key2 )
  {
      if ( !key1.getValue().equals( "*" ) && !key2.getValue().equals( "*" ) )
      {
          if ( key1.getValue().compareTo( key2.getValue() ) != 0 )
          {
              return false;
          }
      }
      if ( !sameCondition( key1.getConditions(), key2.getConditions() ) )
      {
          return false;
      }
      if ( ( key1.getAdjSibling() != null ) && ( key2.getAdjSibling() != null ) )
      {
          return matchesKey( key1.getAdjSibling(), key2.getAdjSibling() );
      }
      else if ( ( key1.getAdjSibling() != null ) || ( key2.getAdjSibling() != null ) )
      {
          return false;
      }
      if ( ( key1.getParent() != null ) && ( key2.getParent() != null ) )
      {
          return matchesKey( key1.getParent(), key2.getParent() );
      }
      else if ( ( key1.getParent() != null ) || ( key2.getParent() != null ) )
      {
          return false;
      }
      if ( ( key1.getAncestor() != null ) && ( key2.getAncestor() != null ) )
      {
          return matchesKey( key1.getAncestor(), key2.getAncestor() );
      }
      else if ( ( key1.getAncestor() != null ) || ( key2.getAncestor() != null ) )
      {
          return false;
      }
      return true;
  }
  /**
   * Compares two parsed conditions by structure. Two nulls are equal; one null, or different
   * types, are not. AND needs both halves equal and OR needs either half. Positional conditions
   * always count as equal, and negative or unlisted types log a warning and count as equal.
   */
  private boolean sameCondition( Condition con1, Condition con2 )
  {
    if ( ( con1 != null ) && ( con2 != null ) )
    {
      if ( con1.getConditionType() == con2.getConditionType() )
      {
        switch ( con1.getConditionType() )
        {
          case Condition.SAC_CLASS_CONDITION:
            return sameAttribute( ( AttributeCondition )con1, ( AttributeCondition )con2, Condition.SAC_CLASS_CONDITION );
          case Condition.SAC_ATTRIBUTE_CONDITION:
            return sameAttribute( ( AttributeCondition )con1, ( AttributeCondition )con2, Condition.SAC_ATTRIBUTE_CONDITION );
          case Condition.SAC_ID_CONDITION:
            return sameAttribute( ( AttributeCondition )con1, ( AttributeCondition )con2, Condition.SAC_ID_CONDITION );
          case Condition.SAC_LANG_CONDITION:
            LangCondition lang1 = ( LangCondition )con1;
            LangCondition lang2 = ( LangCondition )con2;
            if ( lang1.getLang().compareTo( lang2.getLang() ) == 0 )
            {
              return true;
            }
            return false;
          case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
            return sameAttribute( ( AttributeCondition )con1, ( AttributeCondition )con2, Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION );
          case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
            return sameAttribute( ( AttributeCondition )con1, ( AttributeCondition )con2, Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION );
          case Condition.SAC_PSEUDO_CLASS_CONDITION:
            return sameAttribute( ( AttributeCondition )con1, ( AttributeCondition )con2, Condition.SAC_PSEUDO_CLASS_CONDITION );
          case Condition.SAC_POSITIONAL_CONDITION:
            return true;
          case Condition.SAC_AND_CONDITION:
            if ( sameCondition( ( ( CombinatorCondition )con1 ).getFirstCondition(),
              ( ( CombinatorCondition )con2 ).getFirstCondition() ) && sameCondition( ( ( CombinatorCondition )con1 ).getSecondCondition(),
              ( ( CombinatorCondition )con2 ).getSecondCondition() ) )
            {
              return true;
            }
            return false;
          case Condition.SAC_OR_CONDITION:
            if ( ( sameCondition( ( ( CombinatorCondition )con1 ).getFirstCondition(),
              ( ( CombinatorCondition )con2 ).getFirstCondition() ) )
              || ( sameCondition( ( ( CombinatorCondition )con1 ).getSecondCondition(),
              ( ( CombinatorCondition )con2 ).getSecondCondition() ) ) )
            {
              return true;
            }
            return false;
          case Condition.SAC_NEGATIVE_CONDITION:
          default:
            JRLogger.getLogger( getClass() ).warn( "condition type = " + con1.getConditionType() );
            return true;
        }
      }
      else
      {
        return false;
      }
    }
    else if ( ( con1 == null ) && ( con2 == null ) )
    {
      return true;
    }
    else
    {
      return false;
    }

  }

  /**
   * When both conditions carry a local name, name and value must both match; when either lacks
   * one, only the values are compared.
   */
  private boolean sameAttribute( AttributeCondition con1, AttributeCondition con2, int type )
  {
    String value1 = null;
    String value2 = null;

    value1 = con1.getLocalName();
    value2 = con2.getLocalName();

    if ( ( value1 != null ) && ( value2 != null ) )
    {
      if ( value1.compareTo( value2 ) == 0 )
      {
        if ( con1.getValue().compareTo( con2.getValue() ) == 0 )
        {
          return true;
        }
        return false;
      }
      return false;
    }
    else
    {
      if ( con1.getValue().compareTo( con2.getValue() ) == 0 )
      {
        return true;
      }
      return false;
    }
  }

  /**
   * An empty result from getRules means the name is not stored yet, since a stored Vector is
   * created here and always gets the rule it was made for. A new Vector is stored first and the
   * rule is then appended to it.
   */
  private void addRuleToMedia( String mediaType, String ruleName, CSSMemRule rule )
  {
    Vector rules = null;

    rules = getRules(mediaType, ruleName);
    if ( rules.size() == 0 )
    {
      rules = new Vector();
      putRules(mediaType, ruleName, rules);
    }

    rules.add( rule );
  }

  /**
   * Fills key from a SAC selector and adds its counts to the shared counters. For "a b", "a > b"
   * and "a + b", the left part is built into a new key that becomes the ancestor, parent or
   * adjacent-sibling link of key, and the right part fills key itself. So "a b c" builds c with
   * the ancestor "a b", which in turn has the ancestor a. Selector types not listed return key
   * unchanged.
   */
  private CSSRuleKey buildKey( Selector selector, CSSRuleKey key )
  {
    boolean mediaFound = false;

    while ( mediaFound == false )
    {
      switch ( selector.getSelectorType() )
      {
        case Selector.SAC_CONDITIONAL_SELECTOR:
          ConditionalSelector conditionalSelector = ( ConditionalSelector )selector;
          Condition condition = conditionalSelector.getCondition();
          key.setConditions( condition );
          countConditions( condition );
          // The loop continues with the selector the condition is attached to, which then supplies
          // the name.
          selector = conditionalSelector.getSimpleSelector();
          break;

        case Selector.SAC_PSEUDO_ELEMENT_SELECTOR:
          ElementSelector elementSelector = ( ElementSelector )selector;
          key.setValue( elementSelector.getLocalName() );

          return key;

        case Selector.SAC_ELEMENT_NODE_SELECTOR:
          ElementSelector elemSelector = ( ElementSelector )selector;
          key.setValue( elemSelector.toString() );
          // A selector without a local name, such as the universal one, does not add to
          // elementCount.
          if ( elemSelector.getLocalName() != null )
          {
            elementCount++;
          }
          return key;

        case Selector.SAC_DESCENDANT_SELECTOR:
          DescendantSelector descendantSelector = ( DescendantSelector )selector;
          CSSRuleKey parentKey = new CSSRuleKey();
          // Both halves write into the same counters, so the priority counts every part of the
          // chain.
          buildKey( descendantSelector.getAncestorSelector(), parentKey );
          buildKey( descendantSelector.getSimpleSelector(), key );

          key.setAncestor( parentKey );

          return key;

        case Selector.SAC_CHILD_SELECTOR:

          DescendantSelector childSelector = ( DescendantSelector )selector;
          CSSRuleKey childKey = new CSSRuleKey();
          buildKey( childSelector.getAncestorSelector(), childKey );
          buildKey( childSelector.getSimpleSelector(), key );
          key.setParent( childKey );

          return key;

        case Selector.SAC_DIRECT_ADJACENT_SELECTOR:
          SiblingSelector adjacentSelector = ( SiblingSelector )selector;
          CSSRuleKey adjacentKey = new CSSRuleKey();
          buildKey( adjacentSelector.getSelector(), adjacentKey );
          buildKey( adjacentSelector.getSiblingSelector(), key );
          key.setAdjSibling( adjacentKey );

          return key;

        default:
          return key;
      }
    }

    return key;
  }

  /**
   * ID conditions raise idCount. Attribute, one-of, begin-hyphen, class, pseudo-class and lang
   * conditions raise attributeCount. AND and OR count both halves, so an AND of two classes and an
   * id adds 2 attributes and 1 id. Other types are printed to standard output and not counted.
   */
  private void countConditions( Condition condition )
  {
    switch ( condition.getConditionType() )
    {
      case Condition.SAC_ATTRIBUTE_CONDITION:
      {
        attributeCount++;
        break;
      }

      case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
      {
        attributeCount++;
        break;
      }

      case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
      {
        attributeCount++;
        break;
      }

      case Condition.SAC_CLASS_CONDITION:
      {
        attributeCount++;
        break;
      }

      case Condition.SAC_PSEUDO_CLASS_CONDITION:
      {
        attributeCount++;
        break;
      }

      case Condition.SAC_LANG_CONDITION:
      {
        attributeCount++;
        break;
      }

      case Condition.SAC_ID_CONDITION:
      {
        idCount++;
        break;
      }

      case Condition.SAC_AND_CONDITION:
      {
        countConditions( ( ( CombinatorCondition )condition ).getFirstCondition() );
        countConditions( ( ( CombinatorCondition )condition ).getSecondCondition() );
        break;
      }

      case Condition.SAC_OR_CONDITION:
      {
        countConditions( ( ( CombinatorCondition )condition ).getFirstCondition() );
        countConditions( ( ( CombinatorCondition )condition ).getSecondCondition() );
        break;
      }

      default:
      {
        System.out.println( "condition type = " + condition.getConditionType() );
        break;
      }
    }
  }

  /**
   * Applies the default-medium rules to obj, and to its whole subtree when applyDescendant is
   * true, in two full passes: normal values first, then important ones. An important value
   * therefore overwrites a normal one for the same property.
   */
  public void applyCSS( JetRptObject obj, boolean applyDescendant )
  {
    applyStyles( obj, applyDescendant, null, false );
    applyStyles( obj, applyDescendant, null, true );
  }

  /**
   * Runs only one pass, normal or important as chosen; calling it with false and then true does
   * what the two-argument form does.
   */
  public void applyCSS( JetRptObject obj, boolean applyDescendant, boolean important )
  {
    applyStyles( obj, applyDescendant, null, important );
  }

  /**
   * Each object is styled before its children. So when a child's rule says "inherit",
   * computeProperties reads the parent's properties after the parent has received its values in
   * this pass.
   */
  private void applyStyles( JetRptObject obj, boolean descendant, String mediaType, boolean important )
  {
    Hashtable objectDecls;

    objectDecls = new Hashtable();

    //computeProperties中可以处理蕴含
    objectDecls = computeProperties( obj, mediaType, important );

    applyProperties( objectDecls, obj );

    if ( descendant )
    {
      Vector children =obj.getChildren();
      if ( children == null )
      {
        return;
      }
      JetRptObject child;
      for ( int k = 0 ; k < children.size() ; k++ )
      {
        child = ( JetRptObject )children.elementAt( k );
        applyStyles( child, descendant, mediaType, important );
      }
    }
  }

  /**
   * Computes the values that would reach obj from the default medium without applying them.
   * Entries are JCSSProperty objects, or the parent's JetProperty objects for "inherit".
   */
  public Collection getDeclareations(JetRptObject obj){
    Hashtable normalDeclarts = computeProperties( obj, null, false);//normal的css
    Hashtable imNoPara = computeProperties( obj, null, true);//important的css
    for(Enumeration e = imNoPara.keys();e.hasMoreElements();){
        String key = (String) e.nextElement();
        normalDeclarts.put(key,imNoPara.get( key ));
    }//normal的和important的在key相同的情况下，后者覆盖前者
    return normalDeclarts.values();
  }

  /**
   * Collects the rules stored under obj's type name plus the "*" rules, sorts them, and merges the
   * declarations of each rule whose key matches obj into a table keyed by property name. important
   * selects whether each rule's important or normal table is read.
   */
  private Hashtable computeProperties( JetRptObject obj, String mediaType, boolean important )
  {
    String tagname = getTypeName( obj );
    Vector rules;
    Object o;
    int mPriority;

    // null becomes "default", which mediaTypeIndex maps to the default table.
    if(mediaType == null)
      mediaType = MEDIA_NAMES[MEDIA_DEFAULT];

    int bound = 0;
    rules = getRules(mediaType, tagname);

    //add the "*" rules
    Vector defaultMedia = getRules(mediaType, "*");
    // "*" rules not already in the list are appended, so they take part for every object type.
    for( int i = 0; defaultMedia != null && i < defaultMedia.size(); i ++){
      if(!rules.contains(defaultMedia.elementAt(i)))
        rules.add(defaultMedia.elementAt(i));
    }
    // Rules are taken in ascending priority, keeping list order between equal priorities, so a
    // more specific rule is merged after a less specific one.
    Vector ordered = new Vector( rules );
    Collections.sort( ordered, new Comparator()
    {
      public int compare( Object r1, Object r2 )
      {
        return ( ( CSSMemRule )r1 ).getPrioty() - ( ( CSSMemRule )r2 ).getPrioty();
      }
    } );
    rules = ordered;
    Hashtable parentDecls = new Hashtable();
    // The parent's property table supplies values for "inherit". An object without a parent
    // resolves "inherit" against an empty table, so the key is dropped.
    JetRptObject parent = (JetRptObject)obj.getParent();
    if(parent != null){
      parentDecls = parent.getProperties();
    }

    Hashtable declTable = new Hashtable();
    mPriority = -1;
    if ( rules != null )
    {
      bound = rules.size();
    }

    for ( int k = 0 ; k < bound ; k++ )
    {
      o = rules.elementAt( k );
      CSSMemRule cssMemRule = ( CSSMemRule )o;
      if(matchesObject( cssMemRule.getKey(), obj ) == false)
        continue;

      // mPriority holds the priority of the last rule that wrote anything; the first matching rule
      // sets it unconditionally.
      if ( mPriority == -1 ) //first time
      {
        mPriority = cssMemRule.getPrioty();
        mergeRule( declTable, cssMemRule, parentDecls, mPriority, important );
      }
      else
      {
        if(mergeRule(declTable, cssMemRule, parentDecls, mPriority, important)){
          mPriority = cssMemRule.getPrioty();
        }
      }
    }

    return declTable;
  }

  /**
   * Writes the rule's declarations into declTable and returns true when at least one key was
   * written. Since rules arrive in ascending priority, rule.getPrioty() is never below mPriority,
   * so each later matching rule overwrites the keys it declares. Example: "p" (priority 1) and
   * "p.x" (priority 11) both set color; p writes it first, then p.x replaces it because 11 is at
   * least 1.
   */
  private boolean mergeRule(Hashtable declTable, CSSMemRule rule, Hashtable parentDecls, int mPriority, boolean important){
    boolean l_mp = false;
    Hashtable mergeTable = declTable;
    Hashtable ruleDecls = rule.getDecls();
    if(important)
      ruleDecls = rule.getImportantDecls();

    for( Enumeration e = ruleDecls.keys() ; e.hasMoreElements(); )
    {
      String key = ( String )e.nextElement();
      JCSSProperty newDecl = ( JCSSProperty )ruleDecls.get( key );
      if ( ( mergeTable.containsKey( key ) == true &&
            rule.getPrioty() >= mPriority ) ||
            mergeTable.containsKey( key ) == false )
      {
        // "inherit" puts the parent's JetProperty of the same name into the table. If the parent
        // has none, the key is removed, which also drops a value an earlier rule wrote.
        if(newDecl.getValue().getCssText().equals("inherit")){
          JetProperty parentProp = (JetProperty)parentDecls.get(key);
          if(parentProp != null)
            mergeTable.put(key, parentProp);
          else
            mergeTable.remove(key);
        }else{
          mergeTable.put( key, newDecl );
        }
        l_mp = true;
      }
    }

    return l_mp;
  }

  /**
   * When the table holds a value under the first source name, the same value is stored under four
   * further names; the second block does the same for another source name. This runs before
   * applying, so these copies replace values already under those names.
   */
  private void addAliasProperties( Hashtable table )
  {
    //spread the shorthand value to its four side properties
    Object o = table.get(PropertyNameConstant.getNameByID( 525 ) );
    if ( o != null )
    {
      table.put( PropertyNameConstant.getNameByID( 1878 ), o );
      table.put( PropertyNameConstant.getNameByID( 1885 ), o );
      table.put( PropertyNameConstant.getNameByID( 1881 ), o );
      table.put( PropertyNameConstant.getNameByID( 1883 ), o );
    }

    //spread the shorthand value to its four side properties
    o = table.get(PropertyNameConstant.getNameByID( 522 ));
    if ( o != null )
    {
      table.put( PropertyNameConstant.getNameByID( 1877 ), o );
      table.put( PropertyNameConstant.getNameByID( 1884 ), o );
      table.put( PropertyNameConstant.getNameByID( 1880 ), o );
      table.put( PropertyNameConstant.getNameByID( 1882 ), o );
    }
  }

  /**
   * Each entry is either a JCSSProperty from a rule or, for "inherit", a JetProperty from the
   * parent. Names the object has as properties are set directly. Otherwise, for a
   * JRObjectTemplate, the name is looked up on the current renderer of its mode, and the changed
   * property is handed back through setRenderValueByProperty. Names found in neither place are
   * skipped.
   */
  private void applyProperties( Hashtable table, JetRptObject obj )
  {
    addAliasProperties( table );

    Hashtable objectProperties = obj.getProperties();

    for ( Enumeration e = table.keys() ; e.hasMoreElements(); )
    {
      String key = ( String )e.nextElement();
      Object v = table.get( key );
      JCSSProperty cssProp = null;
      JetProperty jetProp = null;
      if (v instanceof JCSSProperty)
          cssProp = (JCSSProperty)v;
      else
          jetProp = (JetProperty)v;

      if(objectProperties.containsKey(key)){
          JetProperty property = (JetProperty)objectProperties.get(key);
          if ( cssProp!= null )
          {
            applyCssValue( property, cssProp.getValue() );
          }
          else //copy value
          {
            copyValue( property, jetProp );
          }
      }else if(obj instanceof JRObjectTemplate){
        JetRptMode jetRptMode = ((JRObjectTemplate)obj).getJetRptMode();
        if(jetRptMode == null)
          continue;

        RptRenderer curRender = jetRptMode.getCurrentRender();
        JetProperty renderProperty = curRender == null ? null : curRender.getRenderPropertyByName(key);
        if(curRender == null || renderProperty == null)
          continue;

        if ( cssProp!= null )
        {
          applyCssValue(renderProperty, cssProp.getValue());
        }else{
          copyValue(renderProperty, jetProp);
        }
        curRender.setRenderValueByProperty(renderProperty);
      }
    }
  }

  /**
   * Hands the source property's value to the target through setObject, keeping the target property
   * object itself in place.
   */
  private void copyValue( JetProperty target, JetProperty source )
  {
    target.setObject( source.getValue() );
  }

  /**
   * Converts one CSS value into prop according to prop's type code. Values that are not primitive,
   * such as value lists, are ignored.
   */
  private void applyCssValue( JetProperty prop, CSSValue value )
  {
    if (value.getCssValueType() != CSSValue.CSS_PRIMITIVE_VALUE)
    {
      return;
    }
    CSSPrimitiveValue primValue = ( CSSPrimitiveValue )value;
    String stringValue = primValue.getPrimitiveType() == CSSPrimitiveValue.CSS_STRING || primValue.getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT ? primValue.getStringValue() : null;

    // A string or identifier wrapped in "@" and longer than three characters, such as "@total@",
    // goes to setChangeByObject without its markers, as "total". Nothing else happens then, not
    // even the setCanChangeByOthers call at the end. "@a@" has only three characters and falls
    // through to the switch.
    if (stringValue != null && stringValue.length() > 3 && stringValue.startsWith("@") && stringValue.endsWith("@"))
    {
      prop.setChangeByObject( stringValue.substring( 1, stringValue.length() - 1 ) );
      return;
    }

    short unitType = primValue.getPrimitiveType();

    // The type codes follow from the casts below: 9 is a JetVector, 3 a JetEnumeration, 4 a
    // JetUnitNumber, 1 a JetBoolean, 2 a color and 5 a JetNumber, while 6 takes the string as it
    // is. Other codes change no value.
    switch ( prop.getPropType() )
    {
      case 6:
        prop.setObject( primValue.getStringValue() );
        break;

      case 9:
        //in fact,CSS don't have the type VECTOR.
        String str = primValue.getStringValue().replaceAll("'" , "\07");
        int start = str.indexOf("\07", 1);
        ((JetVector)prop).set(str.substring(start+1));
        break;

      case 3:
        ((JetEnumeration)prop).setValue(primValue.getStringValue());
        break;

      case 4:
        // The number is truncated toward zero, so 12.7 in any unit becomes 12.
        int unit = ( int )( primValue.getFloatValue( primValue.getPrimitiveType() ) );
        ( ( JetUnitNumber )prop ).setUnitValue( unit );
        break;

      case 1:
        JetBoolean jBool = (JetBoolean)prop;
        // Only the exact lowercase texts "true" and "false" change the value; any other text
        // leaves it as it was.
        if ( primValue.getStringValue().compareTo( "true" ) == 0 )
        {
          prop.setObject(new Boolean(true));
        }
        else if (primValue.getStringValue().compareTo("false")==0)
        {
          prop.setObject(new Boolean(false));
        }

        break;

      case 2:
        // An RGB value is turned into text with toString before mapping. An identifier is used
        // only when it starts with "#" or is exactly "Transparent"; other names leave the color
        // unchanged.
        if ( ( unitType == CSSPrimitiveValue.CSS_RGBCOLOR ) )
        {
          prop.setObject( MiscTools.
                          _mapStringToColor( primValue.getRGBColorValue().toString() ) );
        }
        else if ( unitType == CSSPrimitiveValue.CSS_IDENT )
        {
          String s = primValue.getStringValue();
          if ( s.startsWith( "#" ) || s.equals( "Transparent" ) )
          {
            prop.setObject( MiscTools.
                            _mapStringToColor( primValue.getStringValue() ) );
          }
        }
        break;

      case 5:
        ( ( JetNumber )prop ).set( primValue.getFloatValue( primValue.getPrimitiveType() ) );
        break;

    }
        // Every value that reaches the switch marks the property with setCanChangeByOthers(false),
        // even when no case changed it.
        prop.setCanChangeByOthers(false);
  }

  /**
   * The returned name is what rule key values are compared against, both to pick rules by name and
   * to test parents, ancestors and siblings.
   */
  private String getTypeName( JetRptObject obj )
  {
    return UpgradeName.getInstancePrefixTag(obj);
  }

  /**
   * Checks the key's name and conditions against obj, then follows one link: the adjacent sibling
   * if set, else the ancestor, else the parent, recursing on the related object. For the ancestor
   * link, only the nearest ancestor whose name fits is tested further; if that test fails, the
   * result is false and farther ancestors are not tried.
   */
  private boolean matchesObject( CSSRuleKey key, JetRptObject obj )
  {
    JetRptObject parent;

    if ( !key.getValue().equals( "*" ) && !key.getValue().equals( getTypeName( obj ) ) )
    {
      return false;
    }

    if ( !matchesCondition( key.getConditions(), obj ) )
    {
      return false;
    }

    if ( key.getAdjSibling() != null )
    {
      CSSRuleKey siblingKey = key.getAdjSibling();

      JetRptObject sibling = getPreviousSibling( obj );

      if ( sibling == null )
      {
        return false;
      }

      String tmpStr = getTypeName( sibling );

      if ( !siblingKey.getValue().equals( "*" ) && !siblingKey.getValue().equals( tmpStr ) )
      {
        return false;
      }

      return matchesObject( siblingKey, sibling );
    }
    else if ( key.getAncestor() != null )
    {
      CSSRuleKey ancestorKey = key.getAncestor();
      parent = ( JetRptObject )obj.getParent();

      while ( parent != null )
      {
        String tmpStr = getTypeName( parent );

        if ( ancestorKey.getValue().equals( "*" ) || ancestorKey.getValue().equals( tmpStr ) )
        {
          return matchesObject( ancestorKey, parent );
        }

        // Try next ancestor.
        parent = ( JetRptObject )parent.getParent();
      }

      return false;
    }
    else if ( key.getParent() != null )
    {
      CSSRuleKey parentKey = key.getParent();

      JetRptObject parentObject = ( JetRptObject )obj.getParent();

      if ( parentObject == null )
      {
        return false;
      }

      String tmpStr = getTypeName( parentObject );

      if ( !parentKey.getValue().equals( "*" ) && !parentKey.getValue().equals( tmpStr ) )
      {
        return false;
      }

      return matchesObject( parentKey, parentObject );
    }

    return true;
  }

  /**
   * Returns the child just before obj in its parent's child list, or null when obj is first or not
   * in the list; obj must have a parent.
   */
  private JetRptObject getPreviousSibling( JetRptObject obj )
  {
    Vector c = obj.getParent().getChildren();

    int i = c.indexOf( obj );

    if ( i == -1 || i == 0 )
    {
      return null;
    }
    else
    {
      return ( JetRptObject )c.elementAt( i - 1 );
    }
  }

  /**
   * Tests a key's condition against obj's properties, and a null condition matches. Class, id and
   * lang compare the properties named "class", "id" and "lang". A pseudo-class x needs a property
   * named x whose unit string is "true", and a positional condition is tested as first-child.
   * Unlisted types are printed to standard output and match.
   */
  private boolean matchesCondition( Condition cond, JetRptObject obj )
  {
    if ( cond == null )
    {
      return true;
    }

    switch ( cond.getConditionType() )
    {
      case Condition.SAC_AND_CONDITION:
      {
        if ( matchesCondition( ( ( CombinatorCondition )cond ).getFirstCondition(), obj )
          && matchesCondition( ( ( CombinatorCondition )cond ).getSecondCondition(), obj ) )
        {
          return true;
        }
        return false;
      }

      case Condition.SAC_OR_CONDITION:
      {
        if ( matchesCondition( ( ( CombinatorCondition )cond ).getFirstCondition(), obj )
          || matchesCondition( ( ( CombinatorCondition )cond ).getSecondCondition(), obj ) )
        {
          return true;
        }
        return false;
      }

      case Condition.SAC_POSITIONAL_CONDITION:
      {
        return isFirstChild( obj );
      }

      case Condition.SAC_ATTRIBUTE_CONDITION:
      {
        AttributeCondition con = ( AttributeCondition )cond;
        return matchesAttribute( obj, con.getLocalName(), con.getValue(), con.getConditionType() );
      }

      case Condition.SAC_ID_CONDITION:
      {
        AttributeCondition idCondition = ( AttributeCondition )cond;
        return matchesAttribute( obj, "id", idCondition.getValue(), idCondition.getConditionType() );
      }

      case Condition.SAC_LANG_CONDITION:
      {
        LangCondition langCondition = ( LangCondition )cond;
        return matchesAttribute( obj, "lang", langCondition.getLang(), langCondition.getConditionType() );
      }

      case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
      {
        AttributeCondition oneOfCon = ( AttributeCondition )cond;
        return matchesAttribute( obj, oneOfCon.getLocalName(), oneOfCon.getValue(), oneOfCon.getConditionType() );
      }

      case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
      {
        AttributeCondition beginHyphen = ( AttributeCondition )cond;
        return matchesAttribute( obj, beginHyphen.getLocalName(), beginHyphen.getValue(), beginHyphen.getConditionType() );
      }

      case Condition.SAC_CLASS_CONDITION:
      {
        AttributeCondition classCon = ( AttributeCondition )cond;
        return matchesAttribute( obj, "class", classCon.getValue(), classCon.getConditionType() );
      }

      case Condition.SAC_PSEUDO_CLASS_CONDITION:
      {
        AttributeCondition psuedo = ( AttributeCondition )cond;
        return matchesAttribute( obj, psuedo.getValue(), "true", psuedo.getConditionType() );
      }

      default:
      {
        System.out.println( "condition type = " + cond.getConditionType() );
      }
    }

    return true;
  }

  /**
   * Compares the property's unit string with value, and a missing property never matches. One-of
   * is a plain substring test, so "a" matches "bad". Begin-hyphen needs value plus "-" at the
   * start, so "en" matches "en-US" but not "en". Every other type, class and id included, needs an
   * exact match.
   */
  private boolean matchesAttribute( JetRptObject obj, String attribute, String value, int types )
  {
    String attrValue = null;
    JetProperty prop = obj.nameToProperty( attribute );

    if ( prop == null )
    {
      return false;
    }
    attrValue = prop.toUnitString();

    if ( prop != null )
    {
      switch ( types )
      {
        case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
        {
          if ( attrValue.indexOf( value ) != -1 )
          {
            return true;
          }
          return false;
        }

        case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
        {
          if ( attrValue.startsWith( value + "-" ) )
          {
            return true;
          }
          return false;
        }

        default:
          if ( value.compareTo( attrValue ) == 0 )
          {
            return true;
          }
          return false;


      }

    }

    return false;
  }

  private boolean isFirstChild(JetRptObject obj){

    // An object without a parent is not a first child. True only at index 0.
    if(obj.getParent() != null && (obj.getParent().getChildren()).indexOf(obj) == 0)
      return true;
    else
      return false;
  }
}
