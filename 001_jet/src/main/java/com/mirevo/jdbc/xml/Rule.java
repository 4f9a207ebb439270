/*
 * Holds only the package-visible name; subclasses add the rest of the rule.
 */
package com.mirevo.jdbc.xml;

/**
 * A named part of the mapping rules of an XML table: the record or one of its columns.
 */
abstract class Rule {

    String name;
}
