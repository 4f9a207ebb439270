package jet.report.chart;

import chart.graphics.ChartIcon;
import jet.datastream.JetChartPropertyValues;
import jet.report.JetRptChart2DCoordinatepaper;
import jet.report.JetRptChartCoordinatepaper;

/**
 * JetRptChartConvertTool类，为图形转接提供公用的属性值转接方法。
 */

public class JetRptChartConvertTool
{
  /**
   * 把旧版本label的各项属性值及其changeByObject逐项转接到新版本的label上。
   */
  
  private static void FillRadar(JetRptChartLabel rptchartlable, jet.report.JetRptChartLabel labelex)
  {
    // Plain field-by-field copy from the old label to the new one, with no null checks. Both
    // labels and every nested property object must already exist.
    rptchartlable.x.set(labelex.x.get());
    rptchartlable.y.set(labelex.y.get());
    rptchartlable.height.set(labelex.height.get());
    rptchartlable.width.set(labelex.width.get());
    rptchartlable.background.left.set(labelex.left.get());
    rptchartlable.background.right.set(labelex.right.get());
    rptchartlable.background.top.set(labelex.top.get());
    rptchartlable.background.bottom.set(labelex.bottom.get());
    rptchartlable.background.borderStyle.set(labelex.borderStyle.get());
    rptchartlable.background.borderPen.color.set(labelex.penColor.get());
    rptchartlable.background.borderPen.endCaps.set(labelex.endCaps.get());
    rptchartlable.background.borderPen.lineJoint.set(labelex.lineJoint.get());
    rptchartlable.background.borderPen.outlined.set(labelex.outlined.get());
    rptchartlable.background.borderPen.style.set(labelex.penStyle.get());
    rptchartlable.background.borderPen.thickness.set(labelex.penThickness.get());
    rptchartlable.background.borderPen.transparency.set(labelex.borderTrans.get());
    rptchartlable.background.borderPen.variabledDash.set(labelex.variabledDash.get());
    rptchartlable.background.fillPattern.type.set(labelex.fillPattern.get());
    rptchartlable.background.fillPattern.transparency.set(labelex.bgTrans.get());
    rptchartlable.background.fillPattern.color.set(labelex.bgColor.get());
    rptchartlable.background.fillPattern.gradientStartColor.set(labelex.startColor.get());
    rptchartlable.background.fillPattern.gradientStartX.set(labelex.gradX1.get());
    rptchartlable.background.fillPattern.gradientStartY.set(labelex.gradY1.get());
    rptchartlable.background.fillPattern.gradientEndColor.set(labelex.endColor.get());
    rptchartlable.background.fillPattern.gradientEndX.set(labelex.gradX2.get());
    rptchartlable.background.fillPattern.gradientEndY.set(labelex.gradY2.get());
    rptchartlable.background.fillPattern.gradientStyle.set(labelex.gradientStyle.get());
    rptchartlable.background.fillPattern.textureBackColor.set(labelex.tBackColor.get());
    rptchartlable.background.fillPattern.textureForeColor.set(labelex.tForeColor.get());
    rptchartlable.background.fillPattern.textureStyle.set(labelex.textureStyle.get());
    rptchartlable.background.fillPattern.imageFile.set(labelex.image.get());
    rptchartlable.background.fillPattern.imageHeight.set(labelex.imgHeight.get());
    rptchartlable.background.fillPattern.imageLayout.set(labelex.imgLayout.get());
    rptchartlable.background.fillPattern.imageWidth.set(labelex.imgWidth.get());
    rptchartlable.background.fillPattern.imageX.set(labelex.imgX.get());
    rptchartlable.background.fillPattern.imageY.set(labelex.imgY.get());

    // The icon border pen takes its values from the old fields prefixed with "icon". They are
    // separate from the background border pen above.
    rptchartlable.iconBorderPen.color.set(labelex.iconPenColor.get());
    rptchartlable.iconBorderPen.endCaps.set(labelex.iconEndCaps.get());
    rptchartlable.iconBorderPen.lineJoint.set(labelex.iconLineJoint.get());
    rptchartlable.iconBorderPen.outlined.set(labelex.iconOutlined.get());
    rptchartlable.iconBorderPen.style.set(labelex.iconPenStyle.get());
    rptchartlable.iconBorderPen.thickness.set(labelex.iconPenThickness.get());
    rptchartlable.iconBorderPen.transparency.set(labelex.iconBorderTrans.get());
    rptchartlable.iconBorderPen.variabledDash.set(labelex.iconVariabledDash.get());

    rptchartlable.iconFillPattern.type.set(labelex.iconFillPattern.get());
    rptchartlable.iconFillPattern.transparency.set(labelex.iconTrans.get());
    rptchartlable.iconFillPattern.color.set(labelex.iconBgColor.get());
    rptchartlable.iconFillPattern.gradientStartColor.set(labelex.iconStartColor.get());
    rptchartlable.iconFillPattern.gradientStartX.set(labelex.iconGradX1.get());
    rptchartlable.iconFillPattern.gradientStartY.set(labelex.iconGradY1.get());
    rptchartlable.iconFillPattern.gradientEndColor.set(labelex.iconEndColor.get());
    rptchartlable.iconFillPattern.gradientEndX.set(labelex.iconGradX2.get());
    rptchartlable.iconFillPattern.gradientEndY.set(labelex.iconGradY2.get());
    rptchartlable.iconFillPattern.gradientStyle.set(labelex.iconGradientStyle.get());
    rptchartlable.iconFillPattern.textureBackColor.set(labelex.iconBackColor.get());
    rptchartlable.iconFillPattern.textureForeColor.set(labelex.iconForeColor.get());
    rptchartlable.iconFillPattern.textureStyle.set(labelex.iconTextureStyle.get());
    rptchartlable.iconFillPattern.imageFile.set(labelex.iconImage.get());
    rptchartlable.iconFillPattern.imageHeight.set(labelex.iconImgH.get());
    rptchartlable.iconFillPattern.imageLayout.set(labelex.iconImageLayout.get());
    rptchartlable.iconFillPattern.imageWidth.set(labelex.iconImgW.get());
    rptchartlable.iconFillPattern.imageX.set(labelex.iconImgX.get());
    rptchartlable.iconFillPattern.imageY.set(labelex.iconImgY.get());
    rptchartlable.iconAlignment.set(labelex.iconAlignment.get());

    // The text pen and pattern come from the old fields prefixed with "font". Their names do not
    // match the new names one to one.
    rptchartlable.textStyle.pen.color.set(labelex.fontPenColor.get());
    rptchartlable.textStyle.pen.endCaps.set(labelex.fontPenEndCaps.get());
    rptchartlable.textStyle.pen.lineJoint.set(labelex.fontPenLineJoint.get());
    rptchartlable.textStyle.pen.outlined.set(labelex.fontPenOutlined.get());
    rptchartlable.textStyle.pen.style.set(labelex.fontPenStyle.get());
    rptchartlable.textStyle.pen.thickness.set(labelex.fontPenThickness.get());
    rptchartlable.textStyle.pen.transparency.set(labelex.fontPenTrans.get());
    rptchartlable.textStyle.pen.variabledDash.set(labelex.fontPenVariabledDash.get());
    rptchartlable.textStyle.pattern.type.set(labelex.fontFillPattern.get());
    rptchartlable.textStyle.pattern.transparency.set(labelex.fontTrans.get());
    rptchartlable.textStyle.pattern.color.set(labelex.fontColor.get());
    rptchartlable.textStyle.pattern.gradientStartColor.set(labelex.fontStartColor.get());
    rptchartlable.textStyle.pattern.gradientStartX.set(labelex.fontGradX1.get());
    rptchartlable.textStyle.pattern.gradientStartY.set(labelex.fontGradY1.get());
    rptchartlable.textStyle.pattern.gradientEndColor.set(labelex.fontEndColor.get());
    rptchartlable.textStyle.pattern.gradientEndX.set(labelex.fontGradX2.get());
    rptchartlable.textStyle.pattern.gradientEndY.set(labelex.fontGradY2.get());
    rptchartlable.textStyle.pattern.gradientStyle.set(labelex.fontGradientStyle.get());
    rptchartlable.textStyle.pattern.textureBackColor.set(labelex.fontBackColor.get());
    rptchartlable.textStyle.pattern.textureForeColor.set(labelex.fontForeColor.get());
    rptchartlable.textStyle.pattern.textureStyle.set(labelex.fontTextureStyle.get());
    rptchartlable.textStyle.fontName.set(labelex.fontName.get());
    rptchartlable.textStyle.fontSize.set(labelex.fontSize.get());
    rptchartlable.textStyle.fontStyle.set(labelex.fontStyle.get());
    rptchartlable.textStyle.rotation.set(labelex.fontRotation.get());
    rptchartlable.textStyle.shearing.set(labelex.fontShearing.get());
    rptchartlable.textStyle.strikethrough.set(labelex.strikeThrough.get());
    rptchartlable.textStyle.underline.set(labelex.underline.get());
    rptchartlable.textStyle.specialEffect1.set(labelex.fontEffect1.get());
    rptchartlable.textStyle.specialEffect2.set(labelex.fontEffect2.get());

    rptchartlable.text.set(labelex.text.get());
    // Text alignment is not copied as is; it is remapped through FillTransparent. For example, old
    // 1 becomes 4 and old 2 becomes 7. Its changeByObject below is still copied unchanged.
    rptchartlable.textAlignment.set(FillTransparent(((Number)labelex.textAlign.get()).intValue()));

    //set icon style
    int iconIdx = ((Number)labelex.iconStyle.get()).intValue();
    // An icon index equal to the number of built-in icons means the old label had no icon, so the
    // new label gets the string "No Icon". Any other index is shifted up by one, so old index 0
    // becomes 1 and old 2 becomes 3. The value must be a Number or the cast fails.
    if (iconIdx == ChartIcon.BUILTINICON.length)
      rptchartlable.iconStyle.set("No Icon");
    else
      rptchartlable.iconStyle.set(new Integer(iconIdx + 1));
    rptchartlable.iconWidth.set(labelex.iconWidth.get());
    rptchartlable.iconHeight.set(labelex.iconHeight.get());
    rptchartlable.iconTextGap.set(labelex.iconTextGap.get());

    //Important to copy changedByObject
    rptchartlable.x.setChangeByObject(labelex.x.getChangeByObject());
    rptchartlable.y.setChangeByObject(labelex.y.getChangeByObject());
    rptchartlable.height.setChangeByObject(labelex.height.getChangeByObject());
    rptchartlable.width.setChangeByObject(labelex.width.getChangeByObject());
    rptchartlable.background.left.setChangeByObject(labelex.left.getChangeByObject());
    rptchartlable.background.right.setChangeByObject(labelex.right.getChangeByObject());
    rptchartlable.background.top.setChangeByObject(labelex.top.getChangeByObject());
    rptchartlable.background.bottom.setChangeByObject(labelex.bottom.getChangeByObject());
    rptchartlable.background.borderStyle.setChangeByObject(labelex.borderStyle.getChangeByObject());
    rptchartlable.background.borderPen.color.setChangeByObject(labelex.penColor.getChangeByObject());
    rptchartlable.background.borderPen.endCaps.setChangeByObject(labelex.endCaps.getChangeByObject());
    rptchartlable.background.borderPen.lineJoint.setChangeByObject(labelex.lineJoint.getChangeByObject());
    rptchartlable.background.borderPen.outlined.setChangeByObject(labelex.outlined.getChangeByObject());
    rptchartlable.background.borderPen.style.setChangeByObject(labelex.penStyle.getChangeByObject());
    rptchartlable.background.borderPen.thickness.setChangeByObject(labelex.penThickness.getChangeByObject());
    rptchartlable.background.borderPen.transparency.setChangeByObject(labelex.borderTrans.getChangeByObject());
    rptchartlable.background.borderPen.variabledDash.setChangeByObject(labelex.variabledDash.getChangeByObject());
    rptchartlable.background.fillPattern.type.setChangeByObject(labelex.fillPattern.getChangeByObject());
    rptchartlable.background.fillPattern.transparency.setChangeByObject(labelex.bgTrans.getChangeByObject());
    rptchartlable.background.fillPattern.color.setChangeByObject(labelex.bgColor.getChangeByObject());
    rptchartlable.background.fillPattern.gradientStartColor.setChangeByObject(labelex.startColor.getChangeByObject());
    rptchartlable.background.fillPattern.gradientStartX.setChangeByObject(labelex.gradX1.getChangeByObject());
    rptchartlable.background.fillPattern.gradientStartY.setChangeByObject(labelex.gradY1.getChangeByObject());
    rptchartlable.background.fillPattern.gradientEndColor.setChangeByObject(labelex.endColor.getChangeByObject());
    rptchartlable.background.fillPattern.gradientEndX.setChangeByObject(labelex.gradX2.getChangeByObject());
    rptchartlable.background.fillPattern.gradientEndY.setChangeByObject(labelex.gradY2.getChangeByObject());
    rptchartlable.background.fillPattern.gradientStyle.setChangeByObject(labelex.gradientStyle.getChangeByObject());
    rptchartlable.background.fillPattern.textureBackColor.setChangeByObject(labelex.tBackColor.getChangeByObject());
    rptchartlable.background.fillPattern.textureForeColor.setChangeByObject(labelex.tForeColor.getChangeByObject());
    rptchartlable.background.fillPattern.textureStyle.setChangeByObject(labelex.textureStyle.getChangeByObject());
    rptchartlable.background.fillPattern.imageFile.setChangeByObject(labelex.image.getChangeByObject());
    rptchartlable.background.fillPattern.imageHeight.setChangeByObject(labelex.imgHeight.getChangeByObject());
    rptchartlable.background.fillPattern.imageLayout.setChangeByObject(labelex.imgLayout.getChangeByObject());
    rptchartlable.background.fillPattern.imageWidth.setChangeByObject(labelex.imgWidth.getChangeByObject());
    rptchartlable.background.fillPattern.imageX.setChangeByObject(labelex.imgX.getChangeByObject());
    rptchartlable.background.fillPattern.imageY.setChangeByObject(labelex.imgY.getChangeByObject());

    rptchartlable.iconBorderPen.color.setChangeByObject(labelex.iconPenColor.getChangeByObject());
    rptchartlable.iconBorderPen.endCaps.setChangeByObject(labelex.iconEndCaps.getChangeByObject());
    rptchartlable.iconBorderPen.lineJoint.setChangeByObject(labelex.iconLineJoint.getChangeByObject());
    rptchartlable.iconBorderPen.outlined.setChangeByObject(labelex.iconOutlined.getChangeByObject());
    rptchartlable.iconBorderPen.style.setChangeByObject(labelex.iconPenStyle.getChangeByObject());
    rptchartlable.iconBorderPen.thickness.setChangeByObject(labelex.iconPenThickness.getChangeByObject());
    rptchartlable.iconBorderPen.transparency.setChangeByObject(labelex.iconBorderTrans.getChangeByObject());
    rptchartlable.iconBorderPen.variabledDash.setChangeByObject(labelex.iconVariabledDash.getChangeByObject());

    rptchartlable.iconFillPattern.type.setChangeByObject(labelex.iconFillPattern.getChangeByObject());
    rptchartlable.iconFillPattern.transparency.setChangeByObject(labelex.iconTrans.getChangeByObject());
    rptchartlable.iconFillPattern.color.setChangeByObject(labelex.iconBgColor.getChangeByObject());
    rptchartlable.iconFillPattern.gradientStartColor.setChangeByObject(labelex.iconStartColor.getChangeByObject());
    rptchartlable.iconFillPattern.gradientStartX.setChangeByObject(labelex.iconGradX1.getChangeByObject());
    rptchartlable.iconFillPattern.gradientStartY.setChangeByObject(labelex.iconGradY1.getChangeByObject());
    rptchartlable.iconFillPattern.gradientEndColor.setChangeByObject(labelex.iconEndColor.getChangeByObject());
    rptchartlable.iconFillPattern.gradientEndX.setChangeByObject(labelex.iconGradX2.getChangeByObject());
    rptchartlable.iconFillPattern.gradientEndY.setChangeByObject(labelex.iconGradY2.getChangeByObject());
    rptchartlable.iconFillPattern.gradientStyle.setChangeByObject(labelex.iconGradientStyle.getChangeByObject());
    rptchartlable.iconFillPattern.textureBackColor.setChangeByObject(labelex.iconBackColor.getChangeByObject());
    rptchartlable.iconFillPattern.textureForeColor.setChangeByObject(labelex.iconForeColor.getChangeByObject());
    rptchartlable.iconFillPattern.textureStyle.setChangeByObject(labelex.iconTextureStyle.getChangeByObject());
    rptchartlable.iconFillPattern.imageFile.setChangeByObject(labelex.iconImage.getChangeByObject());
    rptchartlable.iconFillPattern.imageHeight.setChangeByObject(labelex.iconImgH.getChangeByObject());
    rptchartlable.iconFillPattern.imageLayout.setChangeByObject(labelex.iconImageLayout.getChangeByObject());
    rptchartlable.iconFillPattern.imageWidth.setChangeByObject(labelex.iconImgW.getChangeByObject());
    rptchartlable.iconFillPattern.imageX.setChangeByObject(labelex.iconImgX.getChangeByObject());
    rptchartlable.iconFillPattern.imageY.setChangeByObject(labelex.iconImgY.getChangeByObject());
    rptchartlable.iconAlignment.setChangeByObject(labelex.iconAlignment.getChangeByObject());

    rptchartlable.textStyle.pen.color.setChangeByObject(labelex.fontPenColor.getChangeByObject());
    rptchartlable.textStyle.pen.endCaps.setChangeByObject(labelex.fontPenEndCaps.getChangeByObject());
    rptchartlable.textStyle.pen.lineJoint.setChangeByObject(labelex.fontPenLineJoint.getChangeByObject());
    rptchartlable.textStyle.pen.outlined.setChangeByObject(labelex.fontPenOutlined.getChangeByObject());
    rptchartlable.textStyle.pen.style.setChangeByObject(labelex.fontPenStyle.getChangeByObject());
    rptchartlable.textStyle.pen.thickness.setChangeByObject(labelex.fontPenThickness.getChangeByObject());
    rptchartlable.textStyle.pen.transparency.setChangeByObject(labelex.fontPenTrans.getChangeByObject());
    rptchartlable.textStyle.pen.variabledDash.setChangeByObject(labelex.fontPenVariabledDash.getChangeByObject());
    rptchartlable.textStyle.pattern.type.setChangeByObject(labelex.fontFillPattern.getChangeByObject());
    rptchartlable.textStyle.pattern.transparency.setChangeByObject(labelex.fontTrans.getChangeByObject());
    rptchartlable.textStyle.pattern.color.setChangeByObject(labelex.fontColor.getChangeByObject());
    rptchartlable.textStyle.pattern.gradientStartColor.setChangeByObject(labelex.fontStartColor.getChangeByObject());
    rptchartlable.textStyle.pattern.gradientStartX.setChangeByObject(labelex.fontGradX1.getChangeByObject());
    rptchartlable.textStyle.pattern.gradientStartY.setChangeByObject(labelex.fontGradY1.getChangeByObject());
    rptchartlable.textStyle.pattern.gradientEndColor.setChangeByObject(labelex.fontEndColor.getChangeByObject());
    rptchartlable.textStyle.pattern.gradientEndX.setChangeByObject(labelex.fontGradX2.getChangeByObject());
    rptchartlable.textStyle.pattern.gradientEndY.setChangeByObject(labelex.fontGradY2.getChangeByObject());
    rptchartlable.textStyle.pattern.gradientStyle.setChangeByObject(labelex.fontGradientStyle.getChangeByObject());
    rptchartlable.textStyle.pattern.textureBackColor.setChangeByObject(labelex.fontBackColor.getChangeByObject());
    rptchartlable.textStyle.pattern.textureForeColor.setChangeByObject(labelex.fontForeColor.getChangeByObject());
    rptchartlable.textStyle.pattern.textureStyle.setChangeByObject(labelex.fontTextureStyle.getChangeByObject());
    rptchartlable.textStyle.fontName.setChangeByObject(labelex.fontName.getChangeByObject());
    rptchartlable.textStyle.fontSize.setChangeByObject(labelex.fontSize.getChangeByObject());
    rptchartlable.textStyle.fontStyle.setChangeByObject(labelex.fontStyle.getChangeByObject());
    rptchartlable.textStyle.rotation.setChangeByObject(labelex.fontRotation.getChangeByObject());
    rptchartlable.textStyle.shearing.setChangeByObject(labelex.fontShearing.getChangeByObject());
    rptchartlable.textStyle.strikethrough.setChangeByObject(labelex.strikeThrough.getChangeByObject());
    rptchartlable.textStyle.underline.setChangeByObject(labelex.underline.getChangeByObject());
    rptchartlable.textStyle.specialEffect1.setChangeByObject(labelex.fontEffect1.getChangeByObject());
    rptchartlable.textStyle.specialEffect2.setChangeByObject(labelex.fontEffect2.getChangeByObject());

    rptchartlable.text.setChangeByObject(labelex.text.getChangeByObject());
    rptchartlable.textAlignment.setChangeByObject(labelex.textAlign.getChangeByObject());

    //set icon style
    rptchartlable.iconStyle.setChangeByObject(labelex.iconStyle.getChangeByObject());

    rptchartlable.iconWidth.setChangeByObject(labelex.iconWidth.getChangeByObject());
    rptchartlable.iconHeight.setChangeByObject(labelex.iconHeight.getChangeByObject());
    rptchartlable.iconTextGap.setChangeByObject(labelex.iconTextGap.getChangeByObject());

    // The instance name is carried over last, after all values and links, so the new label keeps
    // the old label's identity.
    rptchartlable.setInstName((labelex.getInstName()));
  }
  
  /**
   * Maps an old alignment code to the new one: 0→1, 1→4, 2→7, 3→3, 4→5. Any other code, negative
   * ones included, is returned unchanged, so 6 stays 6. Editing one case changes how every
   * converted label is aligned.
   */
  private static Integer FillTransparent(int i)
  {
    int trans = 1;
    switch(i)
    {
      case 0:
        trans = 1;
        break;
      case 1:
        trans = 4;
        break;
      case 2:
        trans = 7;
        break;
      case 3:
        trans = 3;
        break;
      case 4:
        trans = 5;
        break;
      default:
        trans = i;
    }
    return new Integer(trans);
  }
  
  /**
   * @param paper the destination chart paper
   * @param coordinatepaper the source coordinate paper
   * @param turnedOn whether the value labels are turned on
   */
  private static final void applyValueLabelSettings(final JetRptChartPaper paper,
                                                   final JetRptChart2DCoordinatepaper coordinatepaper,
                                                   boolean turnedOn
  ) {

      // When labels are on, labelvalue 0 sets valueLabelType 0 and labelvalue 1 sets
      // valueLabelType 2. Labelvalue 2 leaves the type untouched and sets a one-entry position
      // list holding 0.
      if (turnedOn) {
              switch (coordinatepaper.labelvalue.intValue()) {
                  case 0:
                      paper.valueLabelType.set(new Integer(0));
                      break;
                  case 1:
                      paper.valueLabelType.set(new Integer(2));
                      break;
                  case 2:
                    int[] buf = new int[1];
                    buf[0] = 0;
                      paper.valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(buf));
                      break;
              }

              // For every labelvalue other than 2, including values outside 0 to 2, the position
              // list is rebuilt from labelposition. Any list set in the switch above is replaced.
              if (coordinatepaper.labelvalue.intValue() != 2) {
            int[] buf = new int[1];

                  // Labelposition 0, 1 and 2 map to the Pie_Sticker, Pie_SlimLeg and Pie_BestFit
                  // enumerations. Any other value leaves buf[0] at 0.
                  switch (coordinatepaper.labelposition.intValue()) {
                      case 0:
                        // Each lookup must return an Integer. A missing key gives null and the
                        // cast then throws.
                        buf[0] = ((Integer)JetChartPropertyValues.
                             VALUELABEL_POSITION_ENUMERATIONS.get("Pie_Sticker")).intValue();
                          break;
                      case 1:
                        buf[0] = ((Integer)JetChartPropertyValues.
                                     VALUELABEL_POSITION_ENUMERATIONS.get("Pie_SlimLeg")).intValue();
                          break;
                      case 2:
                        buf[0] = ((Integer)JetChartPropertyValues.
                                     VALUELABEL_POSITION_ENUMERATIONS.get("Pie_BestFit")).intValue();
                          break;
                  }
                  paper.valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(buf));
            }
      }
      else {
          // When labels are off, the list always has two entries. They stay 0 unless staticHint is
          // set.
          int[] buf = new int[2];

          // With staticHint set, both entries become All_AutoFit.
          if (coordinatepaper.staticHint.get() == true) {
              buf[0] = ((Integer)JetChartPropertyValues.
                             VALUELABEL_POSITION_ENUMERATIONS.get("All_AutoFit")).intValue();
              buf[1] = ((Integer)JetChartPropertyValues.
                             VALUELABEL_POSITION_ENUMERATIONS.get("All_AutoFit")).intValue();
          }
          paper.valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(buf));
      }
  }
  
  /**
   * Same rules as applyValueLabelSettings, with two differences. For labelvalue 2 the single
   * position comes from labelposition through ShowRadarColumnName instead of being fixed at 0.
   * When turnedOn is false, nothing on the paper changes.
   */
  private static final void RadarArrowStyle(JetRptChartPaper paper,
                                            JetRptChartCoordinatepaper radarpaper
                                            ,boolean turnedOn)
  {
    if (turnedOn) {
      switch(radarpaper.labelvalue.intValue())
        {
          case 0:
          {
            paper.valueLabelType.set(new Integer(0));
            break;
          }
          case 1:
          {
            paper.valueLabelType.set(new Integer(2));
            break;
          }
          case 2:
          {
            int[] position = new int[1];
            position[0] = ShowRadarColumnName(radarpaper.labelposition.intValue());

            paper.valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(position));
            break;
          }
        }
        // As above, any labelvalue other than 2 rebuilds the position list from labelposition.
        // Out-of-range positions give a single 0 entry.
        if (radarpaper.labelvalue.intValue() != 2)
        {
          int[] position = new int[1];

          switch(radarpaper.labelposition.intValue())
          {
            case 0:
              position[0] = ((Integer)JetChartPropertyValues.
                     VALUELABEL_POSITION_ENUMERATIONS.get("Pie_Sticker")).intValue();
              break;
            case 1:
              position[0] = ((Integer)JetChartPropertyValues.
                     VALUELABEL_POSITION_ENUMERATIONS.get("Pie_SlimLeg")).intValue();
              break;
            case 2:
              position[0] = ((Integer)JetChartPropertyValues.
                     VALUELABEL_POSITION_ENUMERATIONS.get("Pie_BestFit")).intValue();
              break;
          }

          paper.valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(position));
        }
    }
  }
  
  /**
   * Turns a position code of 0, 1 or 2 into the matching Pie_Sticker, Pie_SlimLeg or Pie_BestFit
   * enumeration value. Any other input returns 0.
   */
  private static int ShowRadarColumnName(int seriesindex)
  {
    switch (seriesindex)
    {
      case 0:
        return ((Integer)JetChartPropertyValues.
                VALUELABEL_POSITION_ENUMERATIONS.get("Pie_Sticker")).intValue();
      case 1:
        return ((Integer)JetChartPropertyValues.
                VALUELABEL_POSITION_ENUMERATIONS.get("Pie_SlimLeg")).intValue();
      case 2:
        return ((Integer)JetChartPropertyValues.
                VALUELABEL_POSITION_ENUMERATIONS.get("Pie_BestFit")).intValue();
    }
    
    // Reached only for codes outside 0 to 2.
    return 0;
  }
}
