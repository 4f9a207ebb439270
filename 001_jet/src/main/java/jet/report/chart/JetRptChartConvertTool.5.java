package jet.report.chart;

/** working tool of jet charting engine
 */
public class JetRptChartConvertTool
{
  /** Convert chart legend from object to new chart engine. */
  static private void CHART_TYPE_INTEGERS(JetRptChartLegend newLegend, jet.report.JetRptChartLegend oldLegend)
  {
    // Each property is copied by reading the old legend's getter and passing the result to the
    // matching setter on the new legend. The old legend is only read, and the new legend is
    // written in place. Position and size come first, then the background box edges and border
    // style.
    newLegend.x.set(oldLegend.x.get());
    newLegend.y.set(oldLegend.y.get());
    newLegend.height.set(oldLegend.height.get());
    newLegend.width.set(oldLegend.width.get());
    newLegend.background.left.set(oldLegend.left.get());
    newLegend.background.right.set(oldLegend.right.get());
    newLegend.background.top.set(oldLegend.top.get());
    newLegend.background.bottom.set(oldLegend.bottom.get());
    newLegend.background.borderStyle.set(oldLegend.borderStyle.get());
    // Several old names differ from the new ones, for example penColor maps to color and
    // borderTrans maps to transparency. Any new property added here must be paired with its old
    // counterpart by meaning, not by name.
    newLegend.background.borderPen.color.set(oldLegend.penColor.get());
    newLegend.background.borderPen.endCaps.set(oldLegend.endCaps.get());
    newLegend.background.borderPen.lineJoint.set(oldLegend.lineJoint.get());
    newLegend.background.borderPen.outlined.set(oldLegend.outlined.get());
    newLegend.background.borderPen.style.set(oldLegend.penStyle.get());
    newLegend.background.borderPen.thickness.set(oldLegend.penThickness.get());
    newLegend.background.borderPen.transparency.set(oldLegend.borderTrans.get());
    newLegend.background.borderPen.variabledDash.set(oldLegend.variabledDash.get());
    // The old legend's flat fill fields (fillPattern, bgTrans, bgColor, gradX1/gradY1,
    // gradX2/gradY2) feed the nested fillPattern of the new background. The same layout repeats
    // below for the icon fill and the text pattern.
    newLegend.background.fillPattern.type.set(oldLegend.fillPattern.get());
    newLegend.background.fillPattern.transparency.set(oldLegend.bgTrans.get());
    newLegend.background.fillPattern.color.set(oldLegend.bgColor.get());
    newLegend.background.fillPattern.gradientStartColor.set(oldLegend.startColor.get());
    newLegend.background.fillPattern.gradientStartX.set(oldLegend.gradX1.get());
    newLegend.background.fillPattern.gradientStartY.set(oldLegend.gradY1.get());
    newLegend.background.fillPattern.gradientEndColor.set(oldLegend.endColor.get());
    newLegend.background.fillPattern.gradientEndX.set(oldLegend.gradX2.get());
    newLegend.background.fillPattern.gradientEndY.set(oldLegend.gradY2.get());
    newLegend.background.fillPattern.gradientStyle.set(oldLegend.gradientStyle.get());
    newLegend.background.fillPattern.textureBackColor.set( oldLegend.tBackColor.get() );
    newLegend.background.fillPattern.textureForeColor.set( oldLegend.tForeColor.get() );
    newLegend.background.fillPattern.textureStyle.set( oldLegend.textureStyle.get() );
    // Only the background fill carries image settings. The icon fill and the text pattern copy no
    // image fields.
    newLegend.background.fillPattern.imageFile.set( oldLegend.image.get() );
    newLegend.background.fillPattern.imageHeight.set( oldLegend.imgHeight.get() );
    newLegend.background.fillPattern.imageLayout.set( oldLegend.imglayout.get() );
    newLegend.background.fillPattern.imageWidth.set( oldLegend.imgWidth.get() );
    newLegend.background.fillPattern.imageX.set( oldLegend.imgX.get() );
    newLegend.background.fillPattern.imageY.set( oldLegend.imgY.get() );
    
    // The icon border pen and icon fill come from the old legend's icon-prefixed fields, which map
    // one to one onto the same sub-properties as the background.
    newLegend.iconBorderPen.color.set(oldLegend.iconPenColor.get());
    newLegend.iconBorderPen.endCaps.set(oldLegend.iconEndCaps.get());
    newLegend.iconBorderPen.lineJoint.set(oldLegend.iconLineJoint.get());
    newLegend.iconBorderPen.outlined.set(oldLegend.iconOutlined.get());
    newLegend.iconBorderPen.style.set(oldLegend.iconPenStyle.get());
    newLegend.iconBorderPen.thickness.set(oldLegend.iconPenThickness.get());
    newLegend.iconBorderPen.transparency.set(oldLegend.iconBorderTrans.get() );
    newLegend.iconBorderPen.variabledDash.set(oldLegend.iconVariabledDash.get());
    newLegend.iconFillPattern.type.set(oldLegend.iconFillPattern.get() );
    newLegend.iconFillPattern.transparency.set( oldLegend.iconTrans.get() );
    newLegend.iconFillPattern.color.set( oldLegend.iconBgColor.get() );
    newLegend.iconFillPattern.gradientStartColor.set( oldLegend.iconStartColor.get() );
    newLegend.iconFillPattern.gradientStartX.set( oldLegend.iconGradX1.get() );
    newLegend.iconFillPattern.gradientStartY.set( oldLegend.iconGradY1.get() );
    newLegend.iconFillPattern.gradientEndColor.set( oldLegend.iconEndColor.get() );
    newLegend.iconFillPattern.gradientEndX.set( oldLegend.iconGradX2.get() );
    newLegend.iconFillPattern.gradientEndY.set( oldLegend.iconGradY2.get() );
    newLegend.iconFillPattern.gradientStyle.set( oldLegend.iconGradientStyle.get() );
    newLegend.iconFillPattern.textureBackColor.set( oldLegend.iconBackColor.get() );
    newLegend.iconFillPattern.textureForeColor.set( oldLegend.iconForeColor.get() );
    newLegend.iconFillPattern.textureStyle.set( oldLegend.iconTextureStyle.get() );
    newLegend.iconAlignment.set( oldLegend.iconAlignment.get() );

    // The text style is assembled from the old font-prefixed fields. The pen gets color, caps,
    // joint, outline, style, transparency and dash. The fill pattern and the font attributes
    // follow.
    newLegend.textStyle.pen.color.set(oldLegend.fontPenColor.get() );
    newLegend.textStyle.pen.endCaps.set(oldLegend.fontPenEndCaps.get() );
    newLegend.textStyle.pen.lineJoint.set(oldLegend.fontPenLineJoint.get() );
    newLegend.textStyle.pen.outlined.set( oldLegend.fontPenOutlined.get() );
    newLegend.textStyle.pen.style.set( oldLegend.fontPenStyle.get() );
    newLegend.textStyle.pen.transparency.set( oldLegend.fontPenTrans.get() );
    newLegend.textStyle.pen.variabledDash.set( oldLegend.fontPenVariabledDash.get() );
    newLegend.textStyle.pattern.type.set( oldLegend.fontFillPattern.get() );
    newLegend.textStyle.pattern.transparency.set( oldLegend.fontTrans.get() );
    newLegend.textStyle.pattern.color.set( oldLegend.fontColor.get() );
    newLegend.textStyle.pattern.gradientStartColor.set( oldLegend.fontStartColor.get() );
    newLegend.textStyle.pattern.gradientStartX.set( oldLegend.fontGradX1.get() );
    newLegend.textStyle.pattern.gradientStartY.set( oldLegend.fontGradY1.get() );
    newLegend.textStyle.pattern.gradientEndColor.set( oldLegend.fontEndColor.get() );
    newLegend.textStyle.pattern.gradientEndX.set( oldLegend.fontGradX2.get() );
    newLegend.textStyle.pattern.gradientEndY.set( oldLegend.fontGradY2.get() );
    newLegend.textStyle.pattern.gradientStyle.set( oldLegend.fontGradientStyle.get() );
    newLegend.textStyle.pattern.textureBackColor.set( oldLegend.fontBackColor.get() );
    newLegend.textStyle.pattern.textureForeColor.set( oldLegend.fontForeColor.get() );
    newLegend.textStyle.pattern.textureStyle.set( oldLegend.fontTextureStyle.get() );
    newLegend.textStyle.fontName.set( oldLegend.fontName.get() );
    newLegend.textStyle.fontSize.set( oldLegend.fontSize.get() );
    newLegend.textStyle.fontStyle.set( oldLegend.fontStyle.get() );
    newLegend.textStyle.rotation.set( oldLegend.fontRotation.get() );
    newLegend.textStyle.shearing.set( oldLegend.fontShearing.get() );
    newLegend.textStyle.strikethrough.set( oldLegend.strikeThrough.get() );
    newLegend.textStyle.underline.set( oldLegend.underline.get() );
    newLegend.textStyle.specialEffect1.set( oldLegend.fontEffect1.get() );
    newLegend.textStyle.specialEffect2.set( oldLegend.fontEffect2.get() );

    // The text alignment is the only value that is not copied as-is. The old value is cast to
    // Number and its int value is passed through FillTransparent before it is stored. A null value
    // throws NullPointerException here, and a non-numeric value throws ClassCastException. Either
    // one aborts the conversion partway, after the earlier properties have already been written to
    // the new legend.
    newLegend.textAlignment.set( FillTransparent(((Number) oldLegend.textAlign.get()).intValue()) );
    newLegend.autoSize.set( oldLegend.autoSize.get() );
    // The old layout becomes placement, and group1Filter becomes legendFilter. Only the names
    // change; the values are passed unchanged.
    newLegend.placement.set( oldLegend.layout.get() );
    newLegend.labelFilterSource.set( oldLegend.labelFilter.get() );
    newLegend.legendFilter.set( oldLegend.group1Filter.get() );
    newLegend.reverseLabels.set( oldLegend.reverse.get() );
    // The per-row icon style value is handed over whole as the new icon style list.
    newLegend.iconStyleList.set( oldLegend.rowIconStyle.get() );

    newLegend.iconWidth.set( oldLegend.iconWidth.get() );
    newLegend.iconHeight.set( oldLegend.iconHeight.get() );
    newLegend.iconTextGap.set( oldLegend.iconTextGap.get() );
    // The old hSpacing and vSpacing become the label spacing values. They are separate from the
    // margins, which come from the gaps below.
    newLegend.labelHSpacing.set( oldLegend.hSpacing.get() );
    newLegend.labelVSpacing.set( oldLegend.vSpacing.get() );
    // The old legend has one vertical gap, and it is written to both the top and the bottom
    // margin. With vGap = 6, both margins become 6. Changing one margin separately needs a
    // distinct source value.
    newLegend.topMargin.set( oldLegend.vGap.get() );
    newLegend.bottomMargin.set( oldLegend.vGap.get() );
    // Likewise, the single horizontal gap fills both the left and the right margin. With hGap = 4,
    // each side gets 4.
    newLegend.leftMargin.set( oldLegend.hGap.get() );
    newLegend.rightMargin.set( oldLegend.hGap.get() );
    // Word wrap lives under textStyle in the new legend, but it comes from the old legend's own
    // legendWordWrap field.
    newLegend.textStyle.wordWrap.set( oldLegend.legendWordWrap.get() );
    
    // Carry over the "changed by object" flags of the copied properties.
    newLegend.x.setChangeByObject( oldLegend.x.getChangeByObject() );
    // The flags are copied only after every value has been set. This way, the flag left on each
    // property is the one read from the old legend, whatever the set calls above do to it. Moving
    // a flag copy above its value copy would break that ordering.
    newLegend.y.setChangeByObject( oldLegend.y.getChangeByObject() );
    newLegend.height.setChangeByObject( oldLegend.height.getChangeByObject() );
    newLegend.width.setChangeByObject( oldLegend.width.getChangeByObject() );
    newLegend.background.left.setChangeByObject( oldLegend.left.getChangeByObject() );
    newLegend.background.right.setChangeByObject( oldLegend.right.getChangeByObject() );
    newLegend.background.top.setChangeByObject( oldLegend.top.getChangeByObject() );
    newLegend.background.bottom.setChangeByObject( oldLegend.bottom.getChangeByObject() );
    newLegend.background.borderStyle.setChangeByObject( oldLegend.borderStyle.getChangeByObject() );
    newLegend.background.borderPen.color.setChangeByObject( oldLegend.penColor.getChangeByObject() );
    newLegend.background.borderPen.endCaps.setChangeByObject( oldLegend.endCaps.getChangeByObject() );
    newLegend.background.borderPen.lineJoint.setChangeByObject( oldLegend.lineJoint.getChangeByObject() );
    newLegend.background.borderPen.outlined.setChangeByObject( oldLegend.outlined.getChangeByObject() );
    newLegend.background.borderPen.style.setChangeByObject( oldLegend.penStyle.getChangeByObject() );
    newLegend.background.borderPen.thickness.setChangeByObject( oldLegend.penThickness.getChangeByObject() );
    newLegend.background.borderPen.transparency.setChangeByObject( oldLegend.borderTrans.getChangeByObject() );
    newLegend.background.borderPen.variabledDash.setChangeByObject( oldLegend.variabledDash.getChangeByObject() );
    newLegend.background.fillPattern.type.setChangeByObject( oldLegend.fillPattern.getChangeByObject() );
    newLegend.background.fillPattern.transparency.setChangeByObject( oldLegend.bgTrans.getChangeByObject() );
    newLegend.background.fillPattern.color.setChangeByObject( oldLegend.bgColor.getChangeByObject() );
    newLegend.background.fillPattern.gradientStartColor.setChangeByObject( oldLegend.startColor.getChangeByObject() );
    newLegend.background.fillPattern.gradientStartX.setChangeByObject( oldLegend.gradX1.getChangeByObject() );
    newLegend.background.fillPattern.gradientStartY.setChangeByObject( oldLegend.gradY1.getChangeByObject() );
    newLegend.background.fillPattern.gradientEndColor.setChangeByObject( oldLegend.endColor.getChangeByObject() );
    newLegend.background.fillPattern.gradientEndX.setChangeByObject( oldLegend.gradX2.getChangeByObject() );
    newLegend.background.fillPattern.gradientEndY.setChangeByObject( oldLegend.gradY2.getChangeByObject() );
    newLegend.background.fillPattern.gradientStyle.setChangeByObject( oldLegend.gradientStyle.getChangeByObject() );
    newLegend.background.fillPattern.textureBackColor.setChangeByObject( oldLegend.tBackColor.getChangeByObject() );
    newLegend.background.fillPattern.textureForeColor.setChangeByObject( oldLegend.tForeColor.getChangeByObject() );
    newLegend.background.fillPattern.textureStyle.setChangeByObject( oldLegend.textureStyle.getChangeByObject() );
    newLegend.background.fillPattern.imageFile.setChangeByObject( oldLegend.image.getChangeByObject() );
    newLegend.background.fillPattern.imageHeight.setChangeByObject( oldLegend.imgHeight.getChangeByObject() );
    newLegend.background.fillPattern.imageLayout.setChangeByObject( oldLegend.imglayout.getChangeByObject() );
    newLegend.background.fillPattern.imageWidth.setChangeByObject( oldLegend.imgWidth.getChangeByObject() );
    newLegend.background.fillPattern.imageX.setChangeByObject( oldLegend.imgX.getChangeByObject() );
    newLegend.background.fillPattern.imageY.setChangeByObject( oldLegend.imgY.getChangeByObject() );

    // The icon flag copies follow the same field pairing as the icon value copies above. They must
    // stay in step with those lines whenever a pairing changes.
    newLegend.iconBorderPen.color.setChangeByObject( oldLegend.iconPenColor.getChangeByObject() );
    newLegend.iconBorderPen.endCaps.setChangeByObject( oldLegend.iconEndCaps.getChangeByObject() );
    newLegend.iconBorderPen.lineJoint.setChangeByObject( oldLegend.iconLineJoint.getChangeByObject() );
    newLegend.iconBorderPen.outlined.setChangeByObject( oldLegend.iconOutlined.getChangeByObject() );
    newLegend.iconBorderPen.style.setChangeByObject( oldLegend.iconPenStyle.getChangeByObject() );
    newLegend.iconBorderPen.thickness.setChangeByObject( oldLegend.iconPenThickness.getChangeByObject() );
    newLegend.iconBorderPen.transparency.setChangeByObject( oldLegend.iconBorderTrans.getChangeByObject() );
    newLegend.iconBorderPen.variabledDash.setChangeByObject( oldLegend.iconVariabledDash.getChangeByObject() );
    newLegend.iconFillPattern.type.setChangeByObject( oldLegend.iconFillPattern.getChangeByObject() );
    newLegend.iconFillPattern.transparency.setChangeByObject( oldLegend.iconTrans.getChangeByObject() );
    newLegend.iconFillPattern.color.setChangeByObject( oldLegend.iconBgColor.getChangeByObject() );
    newLegend.iconFillPattern.gradientStartColor.setChangeByObject( oldLegend.iconStartColor.getChangeByObject() );
    newLegend.iconFillPattern.gradientStartX.setChangeByObject( oldLegend.iconGradX1.getChangeByObject() );
    newLegend.iconFillPattern.gradientStartY.setChangeByObject( oldLegend.iconGradY1.getChangeByObject() );
    newLegend.iconFillPattern.gradientEndColor.setChangeByObject( oldLegend.iconEndColor.getChangeByObject() );
    newLegend.iconFillPattern.gradientEndX.setChangeByObject( oldLegend.iconGradX2.getChangeByObject() );
    newLegend.iconFillPattern.gradientEndY.setChangeByObject( oldLegend.iconGradY2.getChangeByObject() );
    newLegend.iconFillPattern.gradientStyle.setChangeByObject( oldLegend.iconGradientStyle.getChangeByObject() );
    newLegend.iconFillPattern.textureBackColor.setChangeByObject( oldLegend.iconBackColor.getChangeByObject() );
    newLegend.iconFillPattern.textureForeColor.setChangeByObject( oldLegend.iconForeColor.getChangeByObject() );
    newLegend.iconFillPattern.textureStyle.setChangeByObject( oldLegend.iconTextureStyle.getChangeByObject() );
    newLegend.iconAlignment.setChangeByObject( oldLegend.iconAlignment.getChangeByObject() );

    // The text style flags mirror the font value copies above, pairing font-prefixed old fields
    // with the nested pen, pattern and font properties.
    newLegend.textStyle.pen.color.setChangeByObject( oldLegend.fontPenColor.getChangeByObject() );
    newLegend.textStyle.pen.endCaps.setChangeByObject( oldLegend.fontPenEndCaps.getChangeByObject() );
    newLegend.textStyle.pen.lineJoint.setChangeByObject( oldLegend.fontPenLineJoint.getChangeByObject() );
    newLegend.textStyle.pen.outlined.setChangeByObject( oldLegend.fontPenOutlined.getChangeByObject() );
    newLegend.textStyle.pen.style.setChangeByObject( oldLegend.fontPenStyle.getChangeByObject() );
    newLegend.textStyle.pen.transparency.setChangeByObject( oldLegend.fontPenTrans.getChangeByObject() );
    newLegend.textStyle.pen.variabledDash.setChangeByObject( oldLegend.fontPenVariabledDash.getChangeByObject() );
    newLegend.textStyle.pattern.type.setChangeByObject( oldLegend.fontFillPattern.getChangeByObject() );
    newLegend.textStyle.pattern.transparency.setChangeByObject( oldLegend.fontTrans.getChangeByObject() );
    newLegend.textStyle.pattern.color.setChangeByObject( oldLegend.fontColor.getChangeByObject() );
    newLegend.textStyle.pattern.gradientStartColor.setChangeByObject( oldLegend.fontStartColor.getChangeByObject() );
    newLegend.textStyle.pattern.gradientStartX.setChangeByObject( oldLegend.fontGradX1.getChangeByObject() );
    newLegend.textStyle.pattern.gradientStartY.setChangeByObject( oldLegend.fontGradY1.getChangeByObject() );
    newLegend.textStyle.pattern.gradientEndColor.setChangeByObject( oldLegend.fontEndColor.getChangeByObject() );
    newLegend.textStyle.pattern.gradientEndX.setChangeByObject( oldLegend.fontGradX2.getChangeByObject() );
    newLegend.textStyle.pattern.gradientEndY.setChangeByObject( oldLegend.fontGradY2.getChangeByObject() );
    newLegend.textStyle.pattern.gradientStyle.setChangeByObject( oldLegend.fontGradientStyle.getChangeByObject() );
    newLegend.textStyle.pattern.textureBackColor.setChangeByObject( oldLegend.fontBackColor.getChangeByObject() );
    newLegend.textStyle.pattern.textureForeColor.setChangeByObject( oldLegend.fontForeColor.getChangeByObject() );
    newLegend.textStyle.pattern.textureStyle.setChangeByObject( oldLegend.fontTextureStyle.getChangeByObject() );
    newLegend.textStyle.fontName.setChangeByObject( oldLegend.fontName.getChangeByObject() );
    newLegend.textStyle.fontSize.setChangeByObject( oldLegend.fontSize.getChangeByObject() );
    newLegend.textStyle.fontStyle.setChangeByObject( oldLegend.fontStyle.getChangeByObject() );
    newLegend.textStyle.rotation.setChangeByObject( oldLegend.fontRotation.getChangeByObject() );
    newLegend.textStyle.shearing.setChangeByObject( oldLegend.fontShearing.getChangeByObject() );
    newLegend.textStyle.strikethrough.setChangeByObject( oldLegend.strikeThrough.getChangeByObject() );
    newLegend.textStyle.underline.setChangeByObject( oldLegend.underline.getChangeByObject() );
    newLegend.textStyle.specialEffect1.setChangeByObject( oldLegend.fontEffect1.getChangeByObject() );
    newLegend.textStyle.specialEffect2.setChangeByObject( oldLegend.fontEffect2.getChangeByObject() );
    
    // The flag is taken from the raw textAlign property, even though its value was converted
    // above. The conversion does not affect whether the property counts as changed by the object.
    newLegend.textAlignment.setChangeByObject( oldLegend.textAlign.getChangeByObject() );
    newLegend.autoSize.setChangeByObject( oldLegend.autoSize.getChangeByObject() );
    newLegend.placement.setChangeByObject( oldLegend.layout.getChangeByObject() );
    newLegend.labelFilterSource.setChangeByObject( oldLegend.labelFilter.getChangeByObject() );
    newLegend.legendFilter.setChangeByObject( oldLegend.group1Filter.getChangeByObject() );
    newLegend.reverseLabels.setChangeByObject( oldLegend.reverse.getChangeByObject() );
    newLegend.iconStyleList.setChangeByObject( oldLegend.rowIconStyle.getChangeByObject() );

    // The icon size, gap and label spacing flags are copied here, along with the word wrap flag at
    // the end.
    newLegend.iconWidth.setChangeByObject( oldLegend.iconWidth.getChangeByObject() );
    newLegend.iconHeight.setChangeByObject( oldLegend.iconHeight.getChangeByObject() );
    newLegend.iconTextGap.setChangeByObject( oldLegend.iconTextGap.getChangeByObject() );
    newLegend.labelHSpacing.setChangeByObject( oldLegend.hSpacing.getChangeByObject() );
    newLegend.labelVSpacing.setChangeByObject( oldLegend.vSpacing.getChangeByObject() );
    newLegend.textStyle.wordWrap.setChangeByObject( oldLegend.legendWordWrap.getChangeByObject() );
  }
}
