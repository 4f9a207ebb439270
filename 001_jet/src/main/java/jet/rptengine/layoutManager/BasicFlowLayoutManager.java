/*
 * Arranges child results inside one container according to each template's flow type: float, block
 * or inline. Inline results collect in one reused ParagraphLine, and floats met while that line is
 * open are queued and placed once the line ends. A block result first closes the open line and
 * places the queued floats, then gets a Line of its own at a height picked from the template's
 * clear value. spaceManager holds the shared position state (flow position, y, max x and float
 * extents), and addComp commits each finished line into currentResult. When room runs out,
 * breaking is set and unplaced results stay in elements and components so afterBreak can replay
 * them into the next container; processChildCreator drives child creators through
 * getContainerPosition.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSParagraph;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptRectangle;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.BreakStateProcessor;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.JDSSectionObjectCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.table.TableCreator;

public class BasicFlowLayoutManager extends LayoutManager {
	/**
	 * Line built for the latest float or block placement; a new one is created for every placement
	 * attempt.
	 */
	protected Line floatL;
	protected Line blockL;

	/**
	 * Single inline line shared by all inline results; created on the first inline result and
	 * re-initialised with init whenever it is empty.
	 */
	protected ParagraphLine inlineL;
	/**
	 * Scratch result from calAvailableWidth or getNextAvailableY: index 0 is x, 1 is y, 2 is the
	 * usable width.
	 */
	protected int[] lineInfo = new int[3];//lineX,lineY,width
	/**
	 * Float results that found no room in this container; isFinished is true only while this is
	 * empty, and afterBreak lays them out again first.
	 */
	protected Vector elements = new Vector();
	protected Vector floatElements = new Vector();//used to record the floating element

	/**
	 * Every result passed to add, in arrival order; trimmed by processFloat and cleared once its
	 * results are committed, so at a break it holds what still has to be laid out.
	 */
	protected Vector components = new Vector();//used to record the comtainer of each row  data

	/**
	 * lineX, lineY and width are scratch values for the current placement; maxX only grows and is
	 * pushed to spaceManager by setMaxX.
	 */
	protected int lineX,lineY,width,maxX;
	protected JRObjectTemplate template;
	protected boolean breaking = false;
	/**
	 * Both stay -1 until setAvailableSpace is called, so every bottom check needs that call first.
	 */
	protected int containerHeight = -1;
	protected int containerWidth = -1;

	public BasicFlowLayoutManager() {
		spaceManager =new SpaceManager();
	}

	/**
	 * Resets only the breaking flag; the queued elements and components are kept so afterBreak can
	 * replay them.
	 */
	public void init() {
		breaking = false;
	}

	@Override
	public void setAvailableSpace(int x, int y, int containerWidth, int containerHeight) {
		spaceManager.init(x, y, containerWidth, containerHeight);
		this.containerHeight = containerHeight;
		this.containerWidth = containerWidth;
	}

	@Override
	public boolean add(JRObjectResult result) {
		// Recorded before layout so the result can be replayed if its placement breaks; the return
		// value is the inverse of layoutComp, so false means the container is full.
		components.add(result);
		if (layoutComp(result)) {
            return false;
        }
        return true;
	}

	/*------------------------------------------------------
	 Layout of a component in a container.
	 |  Get the property "float" of the element,and then do one of the following process:
	 |   if (the element is float) then arrange(element, floatElements->left or right );
	 |   if (the element is block)then arrange(element, block-coll ou);
	 |   if (the element is inline)then arrange(element, inline ou);
	 | 	 the above arrange(...) means an action of arrangement.
	 |  Returns true when the arrangement breaks.
	 -------------------------------------------------------*/
	protected boolean layoutComp(JRObjectResult result) {
		template = (JRObjectTemplate) result.getTemplate();
		if (FlowPropertyProcessor.isFloat(template)) {
            floatLayout(result);
        } else if (FlowPropertyProcessor.isBlock(template)) {
            if (blockLayout(result)) {
                breaking = true;
                return true;
            }
        } else if (FlowPropertyProcessor.isInline(template)) {
            if (inlineLayout(result)) {
                breaking = true;
                return true;
            }
        } else if (JRLog.isError(3))
        {
			JRLog.error(3, "");
        }
        return false;
	}

	/**
	 * Returns true when there is no room. The line top is the current flow position, and -1 or a
	 * value at or below the container bottom means the container is full.
	 */
	protected boolean inlineLayout(JRObjectResult result) {

		lineY = spaceManager.getFlowPosition();
		if (lineY != -1 && lineY < containerHeight) {
			if (inlineL == null) {
				lineInfo = spaceManager.calAvailableWidth(lineY, 0, 0);
				lineX = lineInfo[0];
				width = lineInfo[2];
				inlineL = new ParagraphLine(lineX, lineY, width, containerHeight - lineY);
			}
			// An empty line is moved to the current flow position, because earlier lines or blocks
			// may have advanced it.
			if (inlineL.isEmpty()) {
				lineInfo = spaceManager.calAvailableWidth(lineY, 0, 0);
				lineX = lineInfo[0];
				width = lineInfo[2];
				inlineL.init(lineX, lineY, width, containerHeight - lineY);
			}

			// A false return keeps the line open for more results, so nothing is committed yet;
			// true means the line is closed and must be committed or is breaking.
			if (inlineL.addElement(result)) {
				if (inlineL.isBreaking()) {
					breaking = true;
					return true;
				}
				// Commit order: mark the line over, finish it, widen maxX, copy its elements into
				// currentResult, then advance the flow position by the line height.
				inlineL.setLineOver(true);
				inlineL.dealWithLine(true);
				setMaxX(inlineL);
				addComp(inlineL);
				spaceManager.setFlowPosition(inlineL.getLineHeight());
				Vector elements = inlineL.getElements();
				// Results the closed line could not hold; processFloat places queued floats that
				// come before them and trims components.
				Vector unProcessComps = inlineL.getUnProcessComps();
                processFloat(elements, unProcessComps);
                // Opens further lines for the leftover results until none remain, a line stays
                // open, or the container bottom is reached.
                while (true) {
                    if (unProcessComps == null || unProcessComps.size() == 0) {
                        break;
                    }

                    lineY = spaceManager.getFlowPosition();
                    if (lineY == -1 || lineY >= containerHeight)
                    {
                        breaking = true;
                        return true;
                    }

                    lineInfo = spaceManager.calAvailableWidth(lineY, 0, 0);
                    lineX = lineInfo[0];
                    width = lineInfo[2];
                    inlineL.init(lineX, lineY, width, containerHeight - lineY);

                    // With no argument, the line continues with its own unprocessed results
                    // instead of a new one.
                    if (inlineL.addElement()) {
                        if (inlineL.isBreaking()) {
                            breaking = true;
                            return true;
                        }
                        inlineL.setLineOver(true);
                        inlineL.dealWithLine(true);
                        setMaxX(inlineL);
                        addComp(inlineL);
                        spaceManager.setFlowPosition(inlineL.getLineHeight());
                        Vector elements1 = inlineL.getElements();
                        unProcessComps = inlineL.getUnProcessComps();
                        processFloat(elements1, unProcessComps);
                    } else {
                        break;
                    }
                }

            } else {
                breaking = false;
                return false;
            }
        } else {
            breaking = true;
            return true;
        }
        breaking = false;
        return false;
    }

	// Lays out the float elements that were deferred while the inline line was still open.
	public void processFloat(Vector lineElements, Vector unProcessComps) {
		// With leftovers, element is the boundary result between committed and pending work, and
		// its index in components splits them.
		if ( unProcessComps.size() > 0) {
			JRObjectResult element = inlineL.getElement(lineElements.size() - 1);
			// When the committed, leftover and queued float counts add up to every recorded
			// component, and the line holds more elements than it committed, the boundary moves to
			// the first element not committed.
			if ((lineElements.size() + unProcessComps.size() + floatElements.size()) == components.size() && inlineL.getAllElements().size() != lineElements.size())
				element = inlineL.getElement(lineElements.size());
			
			int index = components.indexOf(element);
			//process the unhandled float elements in this line
			int size = floatElements.size();
			// Places only the queued floats recorded before the boundary, oldest first, stopping
			// at the first float recorded after it.
			for (int i = 0; i < size && components.indexOf(floatElements.get(0)) < index; i++) {
				// The endline flag makes floatLayout skip its deferral check, so the float is
				// placed now instead of being queued again.
				inlineL.setEndline(true);
				floatLayout((JRObjectResult) floatElements.get(0));
				inlineL.setEndline(false);
				floatElements.removeElementAt(0);
			}
			// Drops every recorded result before the boundary; those are already on the line or
			// placed as floats.
			for (int i = 0; i < index; i++) {
				components.removeElementAt(0);
			}
			// If the boundary was committed it is dropped too; otherwise the head slot is reused
			// for the first leftover result.
			if ( element == lineElements.get(lineElements.size() - 1)) {
				components.removeElementAt(0);
			} else {
				components.set(0, unProcessComps.get(0));
			} 
		} else {
			// No leftovers means every recorded result is now placed, so all queued floats are
			// laid out and both queues are emptied.
			for (int i = 0; i < floatElements.size(); i++) {
				floatLayout((JRObjectResult) floatElements.get(i));
			}
			floatElements.clear();
			components.clear();
		}
	}

	protected void floatLayout(JRObjectResult result){
		template = (JRObjectTemplate) result.getTemplate();
		// A float met while the inline line is open and not being ended is only queued;
		// processFloat, blockLayout or finish places it later.
		if (inlineL != null && !inlineL.isEmpty() && !inlineL.getEndline()) {
			floatElements.add(result);
            return;
        }

        // clear 0 starts below left floats, 1 below right floats, 2 below both, 3 at the flow
        // position; any other value keeps the previous lineY.
        switch (template.clear.intValue()) {
		case 0:
			lineY = spaceManager.getLeftMaxY();
			break;
		case 1:
			lineY = spaceManager.getRightMaxY();
			break;
		case 2:
			lineY = spaceManager.getMaxY();
			break;
		case 3:
			lineY = spaceManager.getFlowPosition();
			break;
		}

		// A float never starts above the flow position, e.g. clear 0 with left max y 40 and flow
		// position 60 gives lineY 60.
		if (lineY < spaceManager.getFlowPosition()) {
			lineY = spaceManager.getFlowPosition();
		}

		if (lineY < containerHeight) {
			lineInfo = spaceManager.calAvailableWidth(lineY, 0, 0);
			lineX = lineInfo[0];
			width = lineInfo[2];
			floatL = new Line(lineX, lineY, width, containerHeight - lineY);

			// If the float does not fit in a narrowed slot, the next y with free width is tried;
			// at full container width it is forced in with addElement(result, false).
			while (floatL.addElement(result, true) == false) {
				if (width < containerWidth) {
					lineInfo = spaceManager.getNextAvailableY();
					lineY = lineInfo[1];
					if (lineY != -1) {
						lineX = lineInfo[0];
						width = lineInfo[2];
						floatL = new Line(lineX, lineY, width, containerHeight - lineY);
						spaceManager.setY(lineY);
					} else {
						// No lower slot exists, so the float is queued in elements for the next
						// container and lineY stays -1, which skips the commit below.
						spaceManager.setY(lineY);
						elements.add(result);
						break;
					}
				} else {
					floatL.addElement(result, false);
					break;
				}
			}
			if (lineY != -1) {
				floatL.setLineOver(true);
				floatL.dealWithLine(false);
				setMaxX(floatL);
				boolean floatLeft = FlowPropertyProcessor.isFloatLeft(template);
				// A right float is aligned to the slot's right edge, e.g. lineX 0, width 500,
				// result width 120 gives x 380, clamped at 0 when the result is wider.
				if (!floatLeft) {
					lineX = lineX + width - ((JRVisiableResult) result).getWidth();
					if (lineX < 0) {
                        lineX = 0;
                    }
                    ((JRVisiableResult) result).setX(lineX);
				} else {
                    // For a left float, lineX becomes its right edge, which setFloatInfo records
                    // as the left float extent.
                    lineX = lineX + ((JRVisiableResult) result).getWidth();
                }

                int bottom = ((JRVisiableResult) result).getY() + ((JRVisiableResult) result).getHeight();
				spaceManager.setFloatInfo(floatLeft, lineX, lineY, bottom);
				addComp(floatL);
                return;
			}
		} else {
			// The float starts at or below the container bottom, so it waits in elements for the
			// next container.
			elements.add(result);
		}
	}

	/**
	 * Returns true on a break. Any open inline line is committed first, so the block starts below
	 * it.
	 */
	protected boolean blockLayout(JRObjectResult result){
        if (inlineL != null && !inlineL.isEmpty()) {
            if (inlineL.finishLine()) {
                breaking = true;
                return true;
            }
            inlineL.setLineOver(true);
            inlineL.dealWithLine(true);
            setMaxX(inlineL);
            addComp(inlineL);
            spaceManager.setFlowPosition(inlineL.getLineHeight());
            // The line is emptied so the next inline result starts a fresh line instead of reusing
            // these committed elements.
            inlineL.removeAllElements();
        }

        // Everything recorded so far is committed, so only this block may need replaying.
        components.clear();
		if (!floatElements.isEmpty()) {
			for (int i = 0; i < floatElements.size(); i++) {
				floatLayout((JRObjectResult) floatElements.get(i));
			}
			floatElements.clear();
		}

        switch (((JRObjectTemplate) result.getTemplate()).clear.intValue()) {
		case 0:
            lineY = spaceManager.getLeftMaxY();
            break;

        case 1:
            lineY = spaceManager.getRightMaxY();
            break;

        case 2:
            lineY = spaceManager.getMaxY();
            break;

        case 3:
            lineY = spaceManager.getFlowPosition();
            break;
        }


		if (lineY < spaceManager.getFlowPosition()) {
            lineY = spaceManager.getFlowPosition();
        }

        if (lineY == -1 || lineY >= containerHeight)
        {
            // The block is recorded again so afterBreak retries it in the next container.
            components.add(result);
            breaking = true;
            return true;
        }

        lineInfo = spaceManager.calAvailableWidth(lineY, 0, 0);
        lineX = lineInfo[0];
        width = lineInfo[2];
        blockL = new Line(lineX, lineY, width, containerHeight - lineY);

        while (blockL.addElement(result, true) == false)
        {
            // Narrowed by floats, the block tries lower slots; at full width it is forced onto the
            // line.
            if (width != containerWidth) {
                lineInfo = spaceManager.getNextAvailableY();
                lineY = lineInfo[1];
                if (lineY != -1) {
                    lineX = lineInfo[0];
                    width = lineInfo[2];
                    blockL = new Line(lineX, lineY, width, containerHeight - lineY);
                } else {
                    components.add(result);
                    breaking = true;
                    return true;
                }
            } else {
                blockL.addElement(result, false);
                break;
            }
        }

        blockL.setLineOver(true);
        blockL.dealWithLine(false);
        setMaxX(blockL);
        addComp(blockL);
        // The line is committed before the break check, so a breaking block keeps its placed part
        // and still reports the break.
        if (blockL.isBreaking()) {
            breaking = true;
            return true;
        }
        spaceManager.setY(lineY);
        spaceManager.setFlowPosition(blockL.getLineHeight());
        breaking = false;
        return false;
    }



	/**
	 * This method is used to get the position of the component which is going to be created.
	 * return the 4 element array as follows:
	 * int[] position = new int[4];
	 * position[0]:x position
	 * position[1]:y position
	 * position[2]:width
	 * position[3]:height
	 */
	@Override
	public int[] getContainerPosition(JRObjectTemplate template) {
		int[] position = new int[4];
		if (FlowPropertyProcessor.isFloat(template)) {
			// Float templates are only logged here; the position is built from lineInfo as it
			// stands.
			if (JRLog.isError(3)) {
                JRLog.error(3, 3300005, template, new Exception("the template error ,pls check !  the component:  " + template + " can not be float!"));
            }
		} else if (FlowPropertyProcessor.isBlock(template)) {
			if (inlineL != null && !inlineL.isEmpty()) {
                if (inlineL.finishLine()) {
                    return null;//breaking
                }
                inlineL.setLineOver(true);
                inlineL.dealWithLine(true);
                setMaxX(inlineL);
                addComp(inlineL);
                spaceManager.setFlowPosition(inlineL.getLineHeight());
            }

            components.clear();

            if (!floatElements.isEmpty()) {
                for (int i = 0; i < floatElements.size(); i++) {
                    floatLayout((JRObjectResult) floatElements.get(i));
                }
                floatElements.clear();
            }

            switch (template.clear.intValue()) {
			case 0:
	        	lineY = spaceManager.getLeftMaxY();
	        	break;

	        case 1:
	        	lineY = spaceManager.getRightMaxY();
	            break;

	        case 2:
	        	lineY = spaceManager.getMaxY();
	        	break;

	        case 3:
	        	lineY = spaceManager.getFlowPosition();
	        	break;
	        }

			if (lineY < spaceManager.getFlowPosition()) {
                lineY = spaceManager.getFlowPosition();
            }

			if (lineY == -1 || lineY >= containerHeight)
            {
                return null;//breaking
            }

            // Horizontal sections and tables need their iNHeight or iNWidth of vertical room; they
            // break when it is missing, except at y 0 where nothing can be gained by moving on.
            if (template instanceof JetRptSectionObject && ((JetRptSectionObject) template).horizontal.get() || template instanceof JetRptNewTable && ((JetRptNewTable) template).horizontal.get())
            {
				int iNWidth;
                if (template instanceof JetRptNewTable) {
                    iNWidth = template.iNWidth;
                } else {
                    iNWidth = template.iNHeight;
                }

                if (iNWidth > containerHeight - lineY && lineY > 0) {
                    return null;//breaking
                }
                // Horizontal objects take everything right of getLMaxX down to the bottom, and
                // return before setY is called.
                lineX = spaceManager.getLMaxX(lineY);
                return new int[]{lineX, lineY, containerWidth - lineX, containerHeight - lineY};
            }

            // These object types take whatever width is free at lineY; other types are positioned
            // by their own template width.
            switch (template.getObjectType()) {
			case 33:
			case 34:
			case 46:
			case 262178:
			case 262181:
				lineInfo = spaceManager.calAvailableWidth(lineY, 0, 0);
				lineX = lineInfo[0];
				width = lineInfo[2];
				break;
			default:
				int iNWidth = template.iNWidth;
				// A template at least as wide as the container starts at x 0 on the flow position
				// with full width, and the width is traced.
				if (iNWidth >= containerWidth) {
					if (spaceManager.getFlowPosition() >= containerHeight)
                    {
                        return null;//breaking
                    }

					lineInfo[0] = 0;
					lineInfo[1] = spaceManager.getFlowPosition();
					width = containerWidth;
					if (JRLog.isError(3))
                    {
                        JRLog.trace(3, 3300009, new Object[]{template, new Integer(width)});
                    }
				} else {
					lineInfo = spaceManager.calAvailableWidth(lineY, 0, 0);
					width = lineInfo[2];
					// Too wide for the free width at lineY, so a lower y with at least iNWidth
					// free is searched, breaking if it is past the bottom.
					if (iNWidth > width) {
						lineInfo = spaceManager.getNextAvailableY(iNWidth);
						lineY = lineInfo[1];
						width = lineInfo[2];
						if (lineY >= containerHeight)
                        {
                            return null;//breaking
                        }
                    }
                }
                break;
			}
		} else if (FlowPropertyProcessor.isInline(template)) {
			// Inline templates start at the flow position with the width available there.
			lineY = spaceManager.getFlowPosition();
			if (lineY == -1 || lineY >= containerHeight) {
                return null;//breaking
            }

			lineInfo = spaceManager.calAvailableWidth(lineY, 0, 0);
		} else {
            if (JRLog.isError(3))
            {
                JRLog.error(3, 3300006, new Exception("no such element"));
            }
        }


        // Reserves the chosen y in spaceManager before the child lays itself out.
        spaceManager.setY(lineY);

		position[0] = lineInfo[0];
		position[1] = lineInfo[1];

        // On a logic page the child gets the whole container; otherwise the height runs from the
        // chosen y to the bottom, e.g. height 800 and y 300 give 500.
        if (env.isLogicPage()) {
            position[2] = containerWidth;
            position[3] = containerHeight;
		} else {
            // Types 34 and 262178, and type 46 tabulars with HorizontalAutoSize on, take the free
            // width; others keep their template width.
            if (template.getObjectType() == 34
					|| template.getObjectType() == 262178
					|| (template.getObjectType() == 46 && ((Boolean) ((JetRptTabular) template).getPropertyByName("HorizontalAutoSize").getObject()).booleanValue())
					)
					position[2] = width;
			else {
                position[2] = template.iNWidth;
            }

            position[3] = containerHeight - lineInfo[1];
        }

        if(JRLog.isTrace(6)) { 
        		JRLog.trace( 6, 6300050, new Object[]{template, new Integer(position[0]),  new Integer(position[1]), new Integer(position[2]), new Integer(position[3])});
        }

        return position;
	}

	@Override
	public void finish() throws JRStopEngineException {
		// Commits a line that is still open or still holds elements, then places any floats that
		// were waiting for it.
		if (inlineL != null && (!inlineL.isOver() || !inlineL.isEmpty())) {
			inlineL.setLineOver(true);
			inlineL.dealWithLine(true);
			setMaxX(inlineL);
			addComp(inlineL);
			spaceManager.setFlowPosition(inlineL.getLineHeight());
			components.clear();
		}
		
		if (!floatElements.isEmpty()) {
            for (int i = 0; i < floatElements.size(); i++) {
                floatLayout((JRObjectResult) floatElements.get(i));
            }
            floatElements.clear();
        }
	}

	/**
	 * Relative templates are shifted by their x and y units, e.g. a result at (10, 20) with units
	 * 5 and 3 ends at (15, 23); every element is then appended to currentResult.
	 */
	protected void addComp(Line line) {
		Vector elements = line.getElements();
		for (int i = 0; i < elements.size(); i++) {
			JRObjectResult result = (JRObjectResult) elements.get(i);
			template = (JRObjectTemplate) result.getTemplate();
			if (FlowPropertyProcessor.isRelative(template)) {
				int unit = template.x.getUnit();
				int unit1 = template.y.getUnit();
				((JRVisiableResult) result).setX(((JRVisiableResult) result).getX() + unit);
				((JRVisiableResult) result).setY(((JRVisiableResult) result).getY() + unit1);
			}

			currentResult.add(result);
		}
	}

	/**
	 * this method is detect whether the layoutManager has process all child object.
	 *
	 */
	@Override
	public boolean isFinished() {
		// Only overflowed floats count; results left in components do not affect this.
		return elements.size() == 0;
	}

	/**
	 * Replays the results left over from the previous container into this one and returns true if
	 * it breaks again. Overflowed floats are added first, then the recorded components in order.
	 */
	public boolean afterBreak()
    {
        init();
        Vector elementsCopy = (Vector) elements.clone();
        Vector componentsCopy = (Vector) components.clone();
        elements.clear();
        components.clear();
        if (!elementsCopy.isEmpty())
        {
            for (int i = 0; i < elementsCopy.size(); i++) {
                add((JRObjectResult) elementsCopy.get(i));
            }
        }
        if (!componentsCopy.isEmpty())
        {
            for (int i = 0; i < componentsCopy.size(); i++) {
                // From the first add that returns false, the remaining components are queued back
                // and breaking is reported.
                if (!add((JRObjectResult) componentsCopy.get(i))) {
                    for (int i1 = i + 1; i1 < componentsCopy.size(); i1++) {
                        components.add((JRObjectResult) componentsCopy.get(i1));
                    }
                    componentsCopy.clear();
                    breaking = true;
                    return true;
                }
            }
        }
        componentsCopy.clear();
        breaking = false;
        return false;
    }

	/**
	 * This method is used to rollback the reduced space.
	 * @param space
	 * @param flowPosition
	 */
	@Override
	public void rollback(int space, int flowPosition) {
		// Returns space to spaceManager and resets the flow position to the given value.
		spaceManager.rollbackSpace(space, flowPosition);
		spaceManager.setFlowPosition(flowPosition);
	}

	public void rollback(int flowPosition) {
		spaceManager.setFlowPosition(flowPosition);
	}

	@Override
	public void rollbackAllSpace() {
		// Gives back the whole container by setting y to its height and max x to its width.
		spaceManager.setY(containerHeight);
		spaceManager.setMaxX(containerWidth);
	}

	@Override
	public void rollback(JRVisiableResult result) {
        if (result == null) {
            return;
        }
        // Paragraph results leave the flow position alone; others set it from their height, and
        // max x is taken from their right edge.
        if (! (result instanceof DSParagraph)) {
            spaceManager.setFlowPosition(result.getHeight());
        }

        spaceManager.setMaxX(result.getX() + result.getWidth());
    }

	@Override
	public void rollback(JRVisiableResult result, int offset) {
        if (result == null) {
            return;
        }
        if (!(result instanceof DSParagraph)) {
            // Same as the one-argument rollback, but the height is increased by offset first.
            spaceManager.setFlowPosition(result.getHeight() + offset);
        }

        spaceManager.setMaxX(result.getX() + result.getWidth());
    }

	/**
	 * maxX is kept across lines and never reset in init, so spaceManager only ever receives the
	 * widest line end so far.
	 */
	public void setMaxX(Line line) {
		int lineEndX = line.getLineEndX();
		if (maxX < lineEndX) {
            maxX = lineEndX;
        }
        spaceManager.setMaxX(maxX);
    }

	public void add(AbstractCreator creator) {
	}

	/**
	 * Only the execution environment is kept; the rectangle is not used.
	 */
	public void init(JetRptRectangle rectangle, ExecuteEnv env) {
		this.env = env;
	}

	@Override
	public boolean isUpdateable(JRObjectTemplate template) {
		return false;
	}

	/**
	 * Replays the leftovers first, then lays out child creators from the head of childCreators
	 * until one gets no position or dealWithStateCode reports a break; returns whether a break
	 * happened.
	 */
	public boolean processChildCreator() throws UserException, JRScheduleException, DSException, JRStopEngineException {
		boolean broke = false;
		if (afterBreak()) {
            broke = true;
        }

		while (childCreators.size() > 0) {
			AbstractCreator creator = (AbstractCreator) childCreators.get(0);
			int[] containerPosition = getContainerPosition(creator.getTemplate());// element 0
			if (containerPosition == null) {
				broke = true;
				break;
			}

			// The child's own layout manager is bounded by the area this manager just reserved.
			creator.layoutManager.setAvailableSpace(containerPosition[0],
					containerPosition[1],
					containerPosition[2],
					containerPosition[3]);

			JRVisiableResult result;
			try {
				result = creator.doLayout(false);

				if (isSuppressEmpty())
	            {
	                // The sons-empty flag is cleared once a child lays out, except for section and
	                // table creators whose environment reports no record.
	                if (isSonsEmpty())
	                {
	                    if (creator instanceof jet.rptengine.creator.JDSSectionObjectCreator || creator instanceof jet.table.TableCreator)
	                    {
	                    	 if (creator.env.isNoRecord())
	                         {
	                             // ignore
	                         }
	                         else
	                         {
	                        	 setSonsEmpty(false);
	                         }
	                    } else {
	                        setSonsEmpty(false);
	                    }
	                }
	            }

				// A subreport body tracks which data templates produced nothing: a null result
				// adds the template, any other result removes it.
				if ((this instanceof SubReportBodyLayoutManager) && (creator instanceof JDSSectionObjectCreator || creator instanceof TableCreator)) {
					if (result == null) {
						((SubReportBodyLayoutManager)this).getVDataContainer().addElement(creator.getTemplate());
					} else {
						((SubReportBodyLayoutManager)this).getVDataContainer().removeElement(creator.getTemplate());
					}
				}
			} catch (JRStopEngineException e) {
				throw e;
			} catch (Exception e) {
				// report the failure and skip this creator
				env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
				// A failing creator is reported and removed so the loop moves on; stop-engine
				// exceptions are rethrown above.
				childCreators.remove(0);
				continue;
			}

            if (null != result ) {
                env.updateSecurity(creator);
            }

            if (BreakStateProcessor.dealWithStateCode(result, creator, this, false)) {
                broke = true;
                break;
            }

        }

        return broke;
    }

	@Override
	public void breaking(boolean reflow) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Hands this container's size and this manager to absManager and runs its layout with the
		// reflow flag.
		absManager.setAvailableWidth(spaceManager.getContainerWidth());
		absManager.setAvailableHeight(spaceManager.getContainerHeight());
		absManager.setLayoutManager(this);
		absManager.doLayout(reflow);
	}
}
