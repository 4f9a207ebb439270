package chart.axis;

import chart.ChartLabelBase;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartNumericAxisProperties;
import chart.util.ChartMath;

import java.awt.Graphics2D;
import java.text.DecimalFormat;

/********************************************************************************************************
 * Draw a numeric axis, extends ChartAxis class.
 ******************************************************************************************************/
public class ChartNumericAxis extends ChartAxis {

  // Axis label start calculation results
  private double axisMin; // minimum value to be displayed
  private double axisMax; // maximum value to be displayed
  private double tickPace; // Tick pace
  private int numOfTick; // Number of tick marks

  // Label start attributes
  private float labelStart;
  private boolean useLabelStart;

  // Min and Max attributes
  private double minBound, maxBound;
  private boolean minIsZero, maxIsZero;
  private boolean autoExpand = false;

  // bubble axis
  private boolean bubble = false;
  private boolean integerIncrement = false;

  /** 0:decrease, 1:increase */
  private boolean[] increaseFlags;
  private float firstLabel;


  //***********************************************************************************************
  // Constructors

  public ChartNumericAxis(ChartAxisProperties p, double min, double max) {
    super(p);
    axisMin = min;
    axisMax = max;
  }


  //***********************************************************************************************
  // Major rendering methods

  /**
   * Initialize the properties of painting components as Strings, colors ...
   */
  public void init() {
    // The range and tick pace have to be settled before labels are built from them.
    calculateRange();
    createLabels();
    super.init();
  }


  /**
   * Calculate label range (axisMin, axis Max, numOfTickMarks) based on data range specified by
   * axisMin and axisMax, or min and max
   */
  private void calculateRange() {
    ChartNumericAxisProperties p = (ChartNumericAxisProperties) properties;
    labelStart = (float) p.getLabelStartValue();
    useLabelStart = p.isUseLabelStartValue();

    // Range and tick:
    minBound = p.getMinValue();
    maxBound = p.getMaxValue();
    // Bounds given in reverse are swapped, so minBound <= maxBound from here on.
    if (minBound > maxBound) {
      maxBound = p.getMinValue();
      minBound = p.getMaxValue();
    }
    // A bound of exactly 0 means automatic: that end comes from the data range passed to the
    // constructor.
    minIsZero = (minBound == 0);
    maxIsZero = (maxBound == 0);

    tickPace = p.getAxisIncrement();
    numOfTick = p.getNumOfTickMarks();

    // special case for log scale
    if (filter != null && filter.isLogScale()) {
      tickPace = 1;
      numOfTick = -1;
      minBound = (minBound > 0) ? ChartMath.log10(minBound) : 0;
      maxBound = (maxBound > 0) ? ChartMath.log10(maxBound) : 0;
    }

    // An automatic max is at least 0 and an automatic min is at most 0, so zero is always inside
    // an automatic range.
    if (maxIsZero) {
      axisMax = axisMax < 0 ? 0 : axisMax;
    } else {
      axisMax = maxBound;
    }
    if (minIsZero) {
      axisMin = axisMin > 0 ? 0 : axisMin;
    } else {
      axisMin = minBound;
    }

    // special case when minimum value = maximum value
    if (Math.abs(axisMax - axisMin) < Double.MIN_VALUE) {
      if (Math.abs(axisMin) < Double.MIN_VALUE) {
        axisMax = axisMin + 100;
      }
      else {
        axisMax = Math.max(0, axisMin);
        axisMin = Math.min(0, axisMin);
      }
      maxIsZero = true;
      minIsZero = true;
    }

    if (numOfTick <= 0) { // calculate number of tick

      boolean calculatedStep = false;
      boolean minPushedZero = false;
      boolean maxPushedZero = false;

      // Auto-calculate tick- --------------------------------
      if (tickPace <= 0 || tickPace > axisMax - axisMin) {
        tickPace = calculateStep(axisMin, axisMax);
        calculatedStep = true;
      }

      // Calculate number of ticks and new labeles, axisMin/Max ---------------------------
      if (axisMin < 0 && axisMax > 0) {      // min < 0, max > 0

        int negativeTicks;
        if (minIsZero) {     // 0 to -
          // An automatic end rounds outward to a whole number of paces; a fixed end rounds inward,
          // counting 0.99999 of a pace as a full one.
          negativeTicks = (int) Math.ceil(-axisMin / tickPace);

          // autoExpand for non-bias extra ticks
          if (autoExpand) {
            double residual = (-axisMin) % tickPace;
            // With autoExpand, one more pace is added when the data nearly fills or exactly fills
            // the last pace, or always for bubble charts, so that points do not sit on the edge.
            if (residual > (9 * tickPace / 10) || residual == 0 || bubble) {  // approximate pace*9/10+, or exactly 0 residual
              negativeTicks++; // add one extra tick
            }
          }
        }

        else {                // negative to -
          negativeTicks = (int) Math.floor(-axisMin / tickPace);

          // revise negative ticks
          if ((-axisMin / tickPace) % 1 > 0.99999) { // approximate 0 as the remainder, add extra one
            negativeTicks += 1;
          }
        }
        // Ticks start and end on multiples of the pace, so zero is always a tick when the range
        // crosses it.
        axisMin = -tickPace * negativeTicks;

        int positiveTicks;
        if (maxIsZero) {     // - to 0
          positiveTicks = (int) Math.ceil(axisMax / tickPace);

          // autoExpand for non-bias extra ticks
          if (autoExpand) {
            double residual = axisMax % tickPace;
            if (residual > (9 * tickPace / 10) || residual == 0 || bubble) { // approximate pace*9/10+, or exactly 0 residual
              positiveTicks++; // add one extra tick
            }
          }
        }
        else {                // - to positive
          positiveTicks = (int) Math.floor(axisMax / tickPace);

          // revise positive ticks
          if ((axisMax / tickPace) % 1 > 0.99999) { // approximate 0 as the remainder, add extra one
            positiveTicks += 1;
          }
        }
        axisMax = tickPace * positiveTicks;
        numOfTick = negativeTicks + positiveTicks;
      }

      else if (axisMax <= 0) { // negative to 0 or negative to negative
        // calculate separately
        if (minIsZero) {                // 0 to -
          numOfTick = (int) Math.ceil((axisMax - axisMin) / tickPace);

          // autoExpand for non-bias extra ticks
          if (autoExpand) {
            double residual = (axisMax - axisMin) % tickPace;
            if (residual > (9 * tickPace / 10) || residual == 0 || bubble) {  // approximate pace*9/10+, or exactly 0 residual
              numOfTick++;  // add one extra tick
            }
          }
        }

        else {                // negative to negative but different from 0
          numOfTick = (int) Math.floor((axisMax - axisMin) / tickPace);

          // revise number of ticks // approximate 0 as the remainder, add extra one
          if (((axisMax - axisMin) / tickPace) % 1 > 0.99999) {
            numOfTick += 1;
          }
        }

        if (this instanceof ChartNumericRadarAxis) {
          // Radar axes keep about half the ticks, so 7 becomes 4.
          numOfTick -= (numOfTick / 2);
          tickPace = tickPace * 2;
        }
        axisMin = axisMax - tickPace * numOfTick;

        // revise minus ticks
        if (minIsZero && bubble) {    // set minus one tick
          // Bubble charts get an extra pace past zero so bubbles there are not clipped.
          axisMax += tickPace;
          numOfTick++;
        }
      }

      else if (axisMin >= 0) { // 0 to 0 or 0 to positive
        // calculate separately
        if (maxIsZero) {                // - to 0
          numOfTick = (int) Math.ceil((axisMax - axisMin) / tickPace);

          // autoExpand for non-bias extra ticks
          if (autoExpand) {
            double residual = (axisMax - axisMin) % tickPace;
            if (residual > (9 * tickPace / 10) || residual == 0 || bubble) {
              numOfTick++;  // add one extra tick
            }
          }
          axisMax = axisMin + tickPace * numOfTick;
          if (this instanceof ChartNumericRadarAxis) {

            // On radar axes an even count is halved and the pace doubled; an odd count is first
            // padded by one pace, then halved.
            if (numOfTick % 2 == 0) {
              numOfTick -= (numOfTick / 2);
              tickPace = tickPace * 2;
            } else {
              axisMax += tickPace;
              numOfTick = (numOfTick + 1) / 2;
              tickPace = (axisMax - axisMin) / numOfTick;
            }
          }

          // revise plus ticks
          if (minIsZero && bubble) {  // set plus one tick
            axisMin -= tickPace;
            numOfTick++;
          }

        }

        else {           // positive to positive
          numOfTick = (int) Math.floor((axisMax - axisMin) / tickPace);
          // A positive range shorter than one pace falls back to two ticks of pace axisMax.
          if (numOfTick == 0) {
            numOfTick = 2;
            tickPace = axisMax;
          }
          // revise positive ticks
          if (((axisMax - axisMin) / tickPace) % 1 > 0.99999) { // approximate 0 as the remainder, add extra one
            numOfTick += 1;

          }
          axisMax = axisMin + tickPace * numOfTick;
        }

      }
      // With integer steps on a range below 4, automatic ends give 4 unit ticks; otherwise a range
      // above 2 gets one tick per unit from the rounded-up min.
      if (integerIncrement && axisMax - axisMin < 4 && (tickPace - 1) < Double.MIN_VALUE && calculatedStep) {
        if (minIsZero && maxIsZero) {
          numOfTick = 4;
          if (maxIsZero) {
            axisMax = Math.ceil(axisMin) + 4;
          }
          else {
            axisMin = Math.floor(axisMax) - 4;
          }
        }
        else {
          if (axisMax - axisMin > 2) {
            numOfTick = (int) Math.floor(axisMax - axisMin);
            axisMin = Math.ceil(axisMin);
          }
        }
      }
    }

    else {
      // With a fixed tick count, automatic ends are rounded outward to one significant digit and
      // the pace is whatever divides the range evenly.
      if (axisMin < 0 && axisMax > 0) {
        axisMax = maxIsZero ? roundNice(axisMax, true) : axisMax;
        axisMin = minIsZero ? roundNice(axisMin, true) : axisMin;
      }
      else if (axisMin >= 0) {
        axisMax = maxIsZero ? roundNice(axisMax, true) : axisMax;
        axisMin = minIsZero ? roundNice(axisMin, false) : axisMin;
      }
      else if (axisMax <= 0) {
        axisMax = maxIsZero ? roundNice(axisMax, false) : axisMax;
        axisMin = minIsZero ? roundNice(axisMin, true) : axisMin;
      }
      tickPace = (axisMax - axisMin) / numOfTick;
    }
  }


  /**
   * Calculate step
   *
   * @param min minimum value
   * @param max maximum value
   * @return A "nice" step value
   */
  private double calculateStep(double min, double max) {
    double interval = 1, tempInterval2 = 2, tempInterval3 = 5;
    double minStep;

    // With interval, tempInterval2 and tempInterval3 as the 1, 2 and 5 series, a range of 37 gives
    // 10, 20 and 5, and the smallest, 5, is chosen.
    double range = max - min;

    // A zero range is treated as 100 so that the loops below end.
    if (Math.abs(range) < Double.MIN_VALUE) range = 100;

    if (range > 5) {
      // grow each candidate until it exceeds range / 8, then take the smallest
      while (range >= interval * 8) interval *= 10;
      while (range >= tempInterval2 * 8) tempInterval2 *= 10;
      while (range >= tempInterval3 * 8) tempInterval3 *= 10;
      minStep = interval < tempInterval2 ? interval : tempInterval2;
      minStep = minStep < tempInterval3 ? minStep : tempInterval3;
    }
    else {
      // shrink each candidate until it falls below range / 4, then take the largest
      while (range <= interval * 3.99999) interval /= 10;
      while (range <= tempInterval2 * 3.99999) tempInterval2 /= 10;
      while (range <= tempInterval3 * 3.99999) tempInterval3 /= 10;
      minStep = interval > tempInterval2 ? interval : tempInterval2;
      minStep = minStep > tempInterval3 ? minStep : tempInterval3;
    }

    // Integer increment forces a step of 1 on ranges below 4 that have an automatic end or span
    // more than 2.
    if (integerIncrement) {
      if (max - min < 4) {
        if (minIsZero || maxIsZero)
          minStep = 1;
        else {
          if (max - min > 2) {
            minStep = 1;
          }

        }
      }

    }
    return minStep;
  }


  /**
   * Round a number to the closest "nice" number.
   *
   * @param number a number
   * @param upper  if the number is up rounding or down rounding
   * @return its counterpart in "nice" shape
   */
  private double roundNice(double number, boolean upper) {
    boolean negative = false;
    if (number < 0) {
      number = Math.abs(number);
      negative = true;
    }

    boolean scaleDown = number >= 1;
    int powers = 0;

    // Dealing with 0 separately
    if (number == 0) return 0;

    // Scale to [1,10]
    while (scaleDown ? number >= 10 : number < 1) {
      number *= (scaleDown) ? 0.1F : 10;
      powers++;
    }

    // Rounding
    int first = (int) Math.round(number); // the round of scaled one digit number
    // Rounding goes to the next integer up or down as asked; 3.4 with upper gives 4, so 0.034
    // becomes 0.04. Exact integers are left alone.
    if (number > first) {
      number = upper ? first + 1 : first; // ceil
    }
    else if (number < first) {
      number = upper ? first : first - 1; // floor
    }

    // Scale back
    number *= Math.pow(scaleDown ? 10 : 0.1F, powers);

    return negative ? -number : number;
  }


  /**
   * Create labels to be displayed on the axis
   *
   */
  private void createLabels() {
    // Reduce labels to 100
    if (numOfTick >= 100) {
      numOfTick = 100;
      tickPace = (axisMax - axisMin) / numOfTick;
    }

    // Zero ticks means no labels; paintingLabels is left null.
    if (numOfTick == 0) {
      paintingLabels = null;
      return;
    }

    ChartNumericAxisProperties p = (ChartNumericAxisProperties) properties;
    // numOfTick steps need numOfTick + 1 labels.
    paintingLabels = new ChartLabelBase[numOfTick + 1]; // numOfTick steps means numOfTick+1 ticks
    double tempTickValue = 0;
    increaseFlags = new boolean[2];

    DecimalFormat decFormat = new DecimalFormat();
    for (int i = 0; i <= numOfTick; i++) {
      tempTickValue = axisMin + i * tickPace;
      String text;
      if (filter != null && filter.getFilters().size() != 0) {
        text = filter.filter(new Double(tempTickValue), i);
      }
      else {
        text = String.valueOf(decFormat.format(tempTickValue));
      }
      paintingLabels[i] = new ChartLabelBase(text);
      paintingLabels[i].setChartTextStyle(p.getLabelTextStyle());

      // Values below the label start keep their tick but get an empty label.
      if (useLabelStart && tempTickValue < labelStart) {
        paintingLabels[i].setLabelText("");
      }

      if (i == 0) firstLabel = (float) tempTickValue;
      // The flags record whether the first or last tick differs from the set bound; they are left
      // false when both ends are automatic.
      if (!minIsZero || !maxIsZero) {
        if (i == 0) {
          increaseFlags[0] = tempTickValue != minBound;
        }
        if (i == numOfTick) {
          increaseFlags[1] = tempTickValue != maxBound;
        }
      }
    }
  }


  /**
   * Paint the scale marks and labels for this numeric axis
   *
   * @param g the graphics
   */
  @Override
  public void paint(Graphics2D g) {
    super.paint(g);
  }


  //***********************************************************************************************
  // Accessory methods


  /**
   * get the max value on axis
   */
  public double getMax() {
    // A fixed bound is returned as set, not the tick-aligned value, so pixel scaling uses the
    // fixed bound.
    return (maxIsZero ? axisMax : maxBound);
  }


  /**
   * get the min value on axis
   */
  public double getMin() {
    return (minIsZero ? axisMin : minBound);
  }


  /**
   * Get minimum value for the action
   */
  public double getLabelStartValue() {
    return axisMin;
  }


  /**
   * get the tick pace
   */
  public double getTickPace() {
    return tickPace;
  }


  /**
   * get the number of tick
   */
  public int getNumOfTick() {
    return numOfTick;
  }


  /**
   * Get the position of the ZERO scale
   *
   * @return position (int pixel) of the ZERO scale
   */
  public float getZeroPosition(float axisLength) {
    float result = getUnit(axisLength);
    // Zero sits -min units from the start; with min -20 and 5 pixels per unit it is at 100.
    return -((float) getMin() * result);
  }


  /**
   * Get the length(in pixel) of unit scale.
   *
   * @return the length of unit scale
   */
  public float getUnit(float axisLength) {
    // abs keeps the unit positive; a max equal to min divides by zero here.
    return (float) Math.abs(axisLength / (getMax() - getMin()));
  }


  public boolean isAutoExpand() {
    return autoExpand;
  }


  public void setAutoExpand(boolean b) {
    autoExpand = b;
  }


  /**
   * return the labelsValue to html
   */
  public float[][] getLabelsPosition() {
    return null;
  }


  /**
   * set whether this is a bubble axis
   */
  public void setIsBubble(boolean isBubble) {
    bubble = isBubble;
  }


  /***
   * To draw the surface pattern increase / decrease point .
   *
   * @return boolean[]
   */

  public boolean[] surfacePatternIncrea() {
    return increaseFlags;

  }


  /**
   * Get first tickValue.
   *
   * @return first tickValue
   */
  public float getFristLabel() {
    return firstLabel;
  }


  /**
   * set integer increment, which allows a step of 1 on small ranges
   */
  public void setIntegerIncrement(boolean flag) {
    integerIncrement = flag;
  }


  /**
   * return true when set interval to 1
   *
   * @return true when set interval to 1
   */

  public boolean isIntegerIncrement() {
    return integerIncrement;
  }


  /**
   * generate axis rendering information (position, label, etc.)
   */
  public void locate() {
    super.locate();
  }


  @Override
  public boolean contains(int x, int y) {
    // Hit testing never matches this axis.
    return false;
  }
}
