/*
 * Rewrites a CSS value in place into the forms the rest of the program reads: lengths become plain
 * numbers through ValueToUnit, strings are unescaped, and lists are walked item by item. The
 * boolean result says whether every part was of a type this method accepts; value types that are
 * neither lists nor primitives, and primitive types without a case here, give false.
 */
package com.mirevo.css.util;

import com.mirevo.dom.css.JCSSRuleFactory;

import jet.util.ValueToUnit;

import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.CSSValueList;

public class ValueValidateKit {
    public static boolean valueConvert(CSSValue changeValue) {
        // A list recurses into each item and stops at the first item that returns false; items
        // before it are already converted, so a false result can leave a list partly rewritten.
        if (changeValue.getCssValueType() ==CSSValue.CSS_VALUE_LIST) {
            CSSValueList valueList = (CSSValueList) changeValue;
            for (int i = 0; i < valueList.getLength(); i++) {
                if (valueConvert(valueList.item(i)) == false)
                    return false;
            }
            return true;
        } else if (changeValue.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE) {
            CSSPrimitiveValue primitiveValue = (CSSPrimitiveValue) changeValue;
            switch (primitiveValue.getPrimitiveType()) {
            case CSSPrimitiveValue.CSS_NUMBER:
                return true;
            // Each length case reads the number in its own unit, passes it to the matching
            // ValueToUnit conversion and stores the result back as CSS_NUMBER, so "2cm" becomes
            // the number convertCentimeterToUnit(2); a value already of type CSS_NUMBER is left as
            // it is.
            case CSSPrimitiveValue.CSS_CM:
                primitiveValue
                        .setFloatValue(
                                CSSPrimitiveValue.CSS_NUMBER,
                                ValueToUnit
                                        .convertCentimeterToUnit(primitiveValue
                                                .getFloatValue(primitiveValue
                                                        .getPrimitiveType())));
                return true;
            case CSSPrimitiveValue.CSS_MM:
                primitiveValue.setFloatValue(
                        CSSPrimitiveValue.CSS_NUMBER,
                        (float) ValueToUnit
                                .convertMillimeterToUnit(primitiveValue
                                        .getFloatValue(primitiveValue
                                                .getPrimitiveType())));
                return true;
            case CSSPrimitiveValue.CSS_IN:
                primitiveValue
                        .setFloatValue(
                                CSSPrimitiveValue.CSS_NUMBER,
                                ValueToUnit
                                        .convertInchToUnit(primitiveValue
                                                .getFloatValue(primitiveValue
                                                        .getPrimitiveType())));
                return true;
            case CSSPrimitiveValue.CSS_PT:
                primitiveValue
                        .setFloatValue(
                                CSSPrimitiveValue.CSS_NUMBER,
                                (float) ValueToUnit
                                        .convertPointToUnit(primitiveValue
                                                .getFloatValue(primitiveValue
                                                        .getPrimitiveType())));
                return true;
            case CSSPrimitiveValue.CSS_PC:
                primitiveValue.setFloatValue(
                        CSSPrimitiveValue.CSS_NUMBER,
                        (float) ValueToUnit
                                .convertPicaToUnit(primitiveValue
                                        .getFloatValue(primitiveValue
                                                .getPrimitiveType())));
                return true;
            case CSSPrimitiveValue.CSS_PX:
                primitiveValue.setFloatValue(
                        CSSPrimitiveValue.CSS_NUMBER,
                        ValueToUnit.convertPixelToUnit(primitiveValue
                                .getFloatValue(primitiveValue
                                        .getPrimitiveType())));
                return true;
            // String values are unescaped with JCSSRuleFactory.unescapeCSSText and stored back
            // under their own primitive type.
            case CSSPrimitiveValue.CSS_STRING:
                primitiveValue
                        .setStringValue(
                                primitiveValue.getPrimitiveType(),
                                JCSSRuleFactory.unescapeCSSText(primitiveValue
                                        .getStringValue()));
                return true;
            // URIs, identifiers, attr() references and RGB colors are accepted without change.
            case CSSPrimitiveValue.CSS_URI:
            case CSSPrimitiveValue.CSS_IDENT:
            case CSSPrimitiveValue.CSS_ATTR:
                return true;
            case CSSPrimitiveValue.CSS_RGBCOLOR:
                return true;
            // Any other primitive type, for example ems, percentages or angles, is left untouched
            // and makes the result false.
            default:
                return false;
            }
        } else {
            return false;
        }
    }
}
