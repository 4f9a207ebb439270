/*
 * Wraps the XPath that names the XML node a mapping rule reads from. Setting it from a tree node
 * or a setter checks it against a simple slash-separated element-path pattern.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.ITransformSource;

import java.util.regex.Pattern;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.TreeNode;

/**
 * This class can specify a datasource or tree node.
 *
 *
 */

public class XmlTransformSource implements ITransformSource {
  private String xpath;

  /**
   * Accepts only absolute element paths: one or two leading slashes, then names separated by
   * single slashes. For example "/orders/order" and "//order" match, while "orders/order" and
   * "/a[1]" do not.
   */
  private static final java.util.regex.Pattern XPATH_PATTERN = Pattern.compile(
      "/?/[a-zA-Z_:][a-zA-Z_0-9:\\-]*(/[a-zA-Z_:][a-zA-Z_0-9:\\-]*)*");
  private boolean absolute;

  public XmlTransformSource(TreeNode treeNode) throws DSException {
    assert treeNode != null;
    check(treeNode.getXPathExpression());
    xpath = treeNode.getXPathExpression();
  }

  /**
   * Unlike the other ways of setting the path, this constructor stores it without checking.
   */
  public XmlTransformSource(String xpath) {
    this.xpath = xpath;
  }

  public String getXpath() {
    return xpath;
  }

  public void setXpath(String xpath) throws DSException {
    check(xpath);
    this.xpath = xpath;
  }

  /**
   * Checks the argument's string form, so a null argument throws before the check runs.
   */
  public void setXpath(Object xpath) throws DSException {
    String sXpath = xpath.toString();
    check(sXpath);
    this.xpath = sXpath;

  }

  public boolean isAbsoluteXpath() {
    return absolute;
  }

  private void check(String xpath) throws DSException {
    if(!	XPATH_PATTERN.matcher(xpath).matches()) {
      // bad xpath expression
      throw new DSException(6900);
    }
  }
}
