/*
 * Turns each kind of report-design insertion into an Action made by a matching builder, then runs
 * that action. Methods that take an ActionManagerForService hand the built action to it together
 * with the view center when it is given, and call doAction on the action directly when it is null;
 * addReport, addDataSet and addPagePanel take no manager and always run directly. Element
 * insertions such as labels, charts, tables, shapes and pictures all go through
 * insertObjectAction. That method picks a flowing-replace builder for table-cell parents and a
 * plain insert builder otherwise, wraps every result into ActionResult entries inside an
 * ActionContext, and returns those entries. In the try-wrapped methods, a failure while building
 * or running the action shows up to the caller only as a null return.
 */
package jet.reportLogic.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.action.Action;
import jet.reportLogic.builder.AddDataSetActionBuilder;
import jet.reportLogic.builder.AddHeaderOrFooterActionBuilder;
import jet.reportLogic.builder.AddPagePanelActionBuilder;
import jet.reportLogic.builder.InsertDetailPanelActionBuilder;
import jet.reportLogic.builder.InsertFieldsInDetailBuilder;
import jet.reportLogic.builder.InsertGroupPanelActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.InsertPageControllerActionBuilder;
import jet.reportLogic.builder.InsertReportActionBuilder;
import jet.reportLogic.builder.InsertSubReportActionBuilder;
import jet.reportLogic.builder.ReplaceFlowingSelectionsBuilder;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.util.IntVector;

/**
 * 插入元素服务类
 *
 */
public class InsertObjectService extends AbstractObjectService {

	public final static int INSERT_AT_LAST = -1;

	public final static int INSERT_AT_FIRST = 0;

	/**
	 * Builds an insert-report action for rptset and runs it at once without any action manager.
	 * Any exception thrown while building or running it is swallowed and null is returned.
	 */
	public Vector addReport(Object rptset, Object rpt) {
		InsertReportActionBuilder builder;
		try {
			builder = new InsertReportActionBuilder(rptset, rpt);
			Action action = builder.build();
			return action.doAction();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Same pattern as addReport, using the data-set builder: the action is built and run directly,
	 * and null is returned on any exception.
	 */
	public Vector addDataSet(Object rptset, Object rpt) {
		AddDataSetActionBuilder builder;
		try {
			builder = new AddDataSetActionBuilder(rptset, rpt);
			Action action = builder.build();
			return action.doAction();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Same direct pattern for a page panel: no manager is involved, and null is returned on any
	 * exception.
	 */
	public Vector addPagePanel(Object parent, Object rpt) {
		AddPagePanelActionBuilder builder;
		try {
			builder = new AddPagePanelActionBuilder(parent, rpt);
			Action action = builder.build();
			return action.doAction();
		} catch (Exception e) {
		}
		return null;
	}

    /**
     * Differs from addHeader only in passing false instead of true as the builder's third
     * argument. With amfs null the action runs on its own; otherwise amfs runs it with viewCenter.
     */
    public Vector addFooter(ActionManagerForService amfs, Object parent,
            Object rpt, ReportViewCenter viewCenter) {
        AddHeaderOrFooterActionBuilder builder;
        try {
            if(amfs == null) {
                builder = new AddHeaderOrFooterActionBuilder(parent, rpt, false);
                Action action = builder.build();
                return action.doAction();
            } else {
                builder = new AddHeaderOrFooterActionBuilder(parent, rpt, false);
                return amfs.doAction(builder.build(), viewCenter);
            }
        } catch (Exception e) {
            return null;
        }
	}

    /**
     * Mirror of addFooter with true as the builder's third argument. Both branches build the same
     * action and differ only in who runs it.
     */
    public Vector addHeader(ActionManagerForService amfs, Object parent,
            Object rpt, ReportViewCenter viewCenter) {
        AddHeaderOrFooterActionBuilder builder;
        try {
            if (amfs == null){
                builder = new AddHeaderOrFooterActionBuilder(parent, rpt, true);
                Action action = builder.build();
                return action.doAction();
            } else {
                builder = new AddHeaderOrFooterActionBuilder(parent, rpt, true);
                return amfs.doAction(builder.build(), viewCenter);
            }
        } catch (Exception e) {
            return null;
        }
	}

    /**
     * Builds one page-controller action from the section, the new end object, the replaced end
     * object and their two indexes. Both branches build it identically; only the runner differs.
     */
    public Vector insertPageStartEnd(ActionManagerForService amfs, Object rpt,
            Object section, Object parent, Object newendobj, Object oldendobj,
            int index, int endindex, ReportViewCenter viewCenter) {
        InsertPageControllerActionBuilder builder;
        try {
            if (amfs == null) {
                builder = new InsertPageControllerActionBuilder(rpt, section,
                        parent, newendobj, oldendobj, index, endindex);
                Action action = builder.build();
                
                return action.doAction();
            } else {
                builder = new InsertPageControllerActionBuilder(rpt, section,
                        parent, newendobj, oldendobj, index, endindex);
                Action action = builder.build();
                
                return amfs.doAction(action, viewCenter);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the four-argument constructor of the same page-controller builder, which takes a type
     * in place of the start/end objects and indexes.
     */
    public Vector insertPageBreaker(ActionManagerForService amfs, Object rpt,
            Object parent, Object newobj, int type,
            ReportViewCenter viewCenter) {
        InsertPageControllerActionBuilder builder;
        try {
            if(amfs == null){
                builder = new InsertPageControllerActionBuilder(rpt, parent,
                        newobj, type);
                Action action = builder.build();
                return action.doAction();
            } else {
                builder = new InsertPageControllerActionBuilder(rpt, parent,
                        newobj, type);
                Action action = builder.build();
                return amfs.doAction(action, viewCenter);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The index and the x/y position go to the sub-report builder as they are given, with the same
     * manager-or-direct split and null on failure.
     */
    public Vector insertSubReport(ActionManagerForService amfs, Object rpt,
            Object parent, Object newobj, int index, int x, int y,
            ReportViewCenter viewCenter) {
        InsertSubReportActionBuilder builder;
        try {
            if (amfs == null) {
                builder = new InsertSubReportActionBuilder(rpt, parent, newobj,
                        index, x, y);
                Action action = builder.build();
                return action.doAction();
            } else {
                builder = new InsertSubReportActionBuilder(rpt, parent, newobj,
                        index, x, y);
                return amfs.doAction(builder.build(), viewCenter);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Goes through insertObjectAction, which records the undo step on amfs when amfs is not null.
     */
    public Vector insertSectionObject(ActionManagerForService amfs,
            Object rpt, Object parent, Object newobj, int index, int x, int y,
            ReportViewCenter viewCenter) {
        Vector vSource = insertObjectAction(amfs, rpt, parent, newobj, index,
                x, y, viewCenter);
        return vSource;
	}

    /**
     * Inserts at an explicit index in section and records through amfs only when amfs is given.
     * Compare insertGroupPanel below, which uses the three-argument builder and always goes
     * through the undo bookkeeping.
     */
    public Vector addGroupPanel(ActionManagerForService amfs, Object rpt,
            Object section, Object newobj, int index,
            ReportViewCenter viewCenter) {
        InsertGroupPanelActionBuilder builder;
        try {
            if (amfs == null) {
                builder = new InsertGroupPanelActionBuilder(rpt, section,
                        newobj, index);
                Action action = builder.build();
                return action.doAction();
            } else {
                builder = new InsertGroupPanelActionBuilder(rpt, section,
                        newobj, index);
                return amfs.doAction(builder.build(), viewCenter);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the builder step is guarded here: a build failure returns null, but exceptions from
     * doAction or from the undo bookkeeping propagate to the caller.
     */
    public Vector insertGroupPanel(ActionManagerForService amfs, Object rpt,
            Object parent, Object newobj, ReportViewCenter viewCenter) {
        InsertGroupPanelActionBuilder builder;
        Action action;
        try {
            builder = new InsertGroupPanelActionBuilder(rpt, parent, newobj);
            action = builder.build();
        }
        catch (Exception e) {
            return null;
        }

        // The raw results go to getActionContext with the fixed values 3 and getActionType(27),
        // and that same context is stored with the action on amfs.
        Vector results = doAction(amfs, action, viewCenter);

        ActionContext ctx = getActionContext(results, viewCenter,
                                             3, getActionType(27));

        // amfs is called here without a null check, so this method expects a non-null manager.
        amfs.processUndoRedoStack(action, ctx);

        // Returns the context's ActionResult entries rather than the raw results Vector, matching
        // what insertObjectAction returns.
        return new Vector(Arrays.asList(ctx.getActionResults()));
    }

    /**
     * Same manager-or-direct pattern with the detail-panel builder; the index is passed through
     * unchanged.
     */
    public Vector insertDetailPanel(ActionManagerForService amfs, Object rpt,
            Object parent, Object newobj, int index,
            ReportViewCenter viewCenter) {
        InsertDetailPanelActionBuilder builder;
        try {
            if (amfs == null) {
                builder = new InsertDetailPanelActionBuilder(rpt, parent,
                        newobj, index);
                Action action = builder.build();
                return action.doAction();
            } else {
                builder = new InsertDetailPanelActionBuilder(rpt, parent,
                        newobj, index);
                return amfs.doAction(builder.build(), viewCenter);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shares insertObjectAction, so a table cell parent takes the flowing replace path.
     */
    public Vector insertDBField(ActionManagerForService amfs, Object rpt,
                                 Object parent, Object newobj, int index, int x,
                                int y, ReportViewCenter viewCenter) {
        Vector vSource = insertObjectAction(amfs, rpt, parent, newobj, index,
                x, y, viewCenter);
        return vSource;
    }

    /**
     * The field names and the x and y Vectors go to the builder as they are, with root as the
     * first argument and idx as an Object rather than an int. Null is returned on any exception.
     */
    public Vector insertFieldsInDetailPanel(ActionManagerForService amfs, Object root, Object parent, Object idx,
			Object field, Vector fieldsName, Vector x, Vector y, ReportViewCenter viewCenter) {
        InsertFieldsInDetailBuilder builder;
        try {
            if (amfs == null) {
                builder = new InsertFieldsInDetailBuilder(root, parent, idx,
                        field, fieldsName, x, y);
                Action action = builder.build();
                return action.doAction();
            } else {
                builder = new InsertFieldsInDetailBuilder(root, parent, idx,
                        field, fieldsName, x, y);
                return amfs.doAction(builder.build(), viewCenter);
            }
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * parents, newobjs and the three IntVectors are read by the same index, so each needs at least
     * newobjs.size() entries. Any exception gives null.
     */
    public Vector insertObjectsInDifferentParents(ActionManagerForService amfs, Object rpt, Vector parents, Vector newobjs,
    			IntVector indexs, IntVector xoffsets, IntVector yoffsets, ReportViewCenter viewCenter) {
        
        // In the direct branch this collects the results of every iteration. In the managed branch
        // it is replaced by amfs's output, and it stays empty when newobjs is empty.
        Vector results = new Vector();
         try {
              // This branch calls insertObjectAction with a null amfs, so no undo step is
              // recorded.
              if (amfs == null) {
                   for(int i=0;i<newobjs.size();i++){
                       results.addAll(insertObjectAction(amfs, rpt, parents
                            .get(i), newobjs.get(i), indexs.elementAt(i),
                            xoffsets.elementAt(i), yoffsets.elementAt(i),
                            viewCenter));
                   }
                   return results;
               } else {
                     // Every action is built first and handed to amfs as one batch, then recorded
                     // with a single processUndoRedoStack call covering the whole list.
                     Vector actions = new Vector();
                     Action action;
                     ReplaceFlowingSelectionsBuilder rbuilder;
                     InsertOtherObjectActionBuilder builder;
                     Object _newobj = null;
                     for (int i = 0; i < newobjs.size(); i++) {
                         _newobj = newobjs.get(i);
                         // Table-cell parents take the flowing-replace path as in
                         // insertObjectAction, but the builder gets index 0 here instead of
                         // indexs.elementAt(i).
                         if (parents.get(i)instanceof JetRptTableCell) {
                              // A template's position is shifted by the offsets: setUnitValue
                              // receives the offset plus the current getUnit() value, so an offset
                              // of 10 on a current value of 5 sets 15.
                              if (_newobj instanceof JRObjectTemplate) {
                                  ((JRObjectTemplate) _newobj).x.setUnitValue(
                                        xoffsets.elementAt(i) + ((JRObjectTemplate) _newobj).x.getUnit());
                                    ((JRObjectTemplate) _newobj).y.setUnitValue(
                                              yoffsets.elementAt(i) + ((JRObjectTemplate) _newobj).y.getUnit());
                             }
                             // A pasted Vector is copied in reverse order before it reaches the
                             // replace builder, so [a, b, c] is passed as [c, b, a]; the original
                             // Vector is not reordered. insertObjectAction does no such reversal.
                             if (_newobj instanceof Vector) {
                                 Vector vTemp = new Vector();
                                 for (int j = ((Vector) _newobj).size() - 1;
                                        j >= 0; j--) {
                                     vTemp.add(((Vector) _newobj).get(j));
                                }
                                _newobj = vTemp;
                            }
                            rbuilder = new ReplaceFlowingSelectionsBuilder(rpt, parents.get(i),
                                    0, 0, _newobj, new Hashtable(),
                                    new Hashtable());
                            action = rbuilder.build();
                        }
                        else if (_newobj instanceof Vector) {// 粘贴的对象是Vector类型
                             // The cast to Vector selects the builder's Vector overload at compile
                             // time; the else branch passes a plain Object to the other overload
                             // with the same index and offsets.
                             builder = new InsertOtherObjectActionBuilder(rpt,
                                    parents.get(i), (Vector) _newobj,
                                    indexs.elementAt(i), xoffsets.elementAt(i),
                                     yoffsets.elementAt(i));
                             action = builder.build();
                         }
                         else {
                             builder = new InsertOtherObjectActionBuilder(rpt,
                                     parents.get(i), _newobj,
                                    indexs.elementAt(i), xoffsets.elementAt(i),
                                    yoffsets.elementAt(i));
                             action = builder.build();
                        }
                         actions.add(action);
                    }
                    // An empty batch skips amfs.doAction and leaves results as the empty Vector,
                    // but the context is still built and recorded.
                    if (actions.size() > 0) {
                         results = amfs.doAction(actions, viewCenter);
                    }
                    // Passes the literal 31 directly, the same action type insertObjectAction
                    // uses, rather than going through getActionType.
                    ActionContext ctx = getActionContext(results, viewCenter, 3, 31);
                   amfs.processUndoRedoStack(actions, ctx);
                    return new Vector(Arrays.asList(ctx.getActionResults()));
                }
          } catch (Exception e) {
              // Any exception returns null: from a builder, a cast, a parents or newobjs Vector
              // shorter than the loop needs, or amfs itself.
              return null;
         }
    }

    /**
     * Thin wrapper over insertObjectAction.
     */
    public Vector insertCrosstable(ActionManagerForService amfs, Object rpt,
            Object parent, Object newobj, int index, int x, int y,
            ReportViewCenter viewCenter) {
        // Thin wrapper: x and y reach insertObjectAction unchanged, so a table-cell parent also
        // shifts a template newobj by them.
        Vector vSource = insertObjectAction(amfs, rpt, parent, newobj, index,
                x, y, viewCenter);
        return vSource;
	}

    public Vector insertTable(ActionManagerForService amfs, Object rpt,
            Object parent, Object newobj, int index, int x, int y,
            ReportViewCenter viewCenter) {
        Vector vSource = insertObjectAction(amfs, rpt, parent, newobj, index,
                x, y, viewCenter);
        return vSource;
	}

    public Vector insertTabula(ActionManagerForService amfs, Object rpt,
            Object parent, Object newobj, int index, int x, int y,
            ReportViewCenter viewCenter) {
        Vector vSource = insertObjectAction(amfs, rpt, parent, newobj, index,
                x, y, viewCenter);
        return vSource;
	}

    public Vector insertChart(ActionManagerForService amfs, Object rpt,
            Object parent, Object newobj, int index, int x, int y,
            ReportViewCenter viewCenter) {
        Vector vSource = insertObjectAction(amfs, rpt, parent, newobj, index,
                x, y, viewCenter);
        return vSource;
	}

    public Vector insertParagraph(ActionManagerForService amfs, Object rpt,
            Object parent, Object newobj, int index, int x, int y,
            ReportViewCenter viewCenter) {
        Vector vSource = insertObjectAction(amfs, rpt, parent, newobj, index,
                x, y, viewCenter);
        return vSource;
	}

    public Vector insertLabel(ActionManagerForService amfs, Object rpt,
            Object parent, Object newobj, int index, int x, int y,
            ReportViewCenter viewCenter) {
        Vector vSource = insertObjectAction(amfs, rpt, parent, newobj, index,
                x, y, viewCenter);
        return vSource;
	}

    /**
     * Shapes take no position, so the shared path gets 0 and 0; for a table-cell parent this
     * leaves the template position unchanged, because 0 plus getUnit() is the same value.
     */
    public Vector insertArcSharp(ActionManagerForService amfs, Object rpt,
            Object parent, Object shape, int index,
            ReportViewCenter viewCenter) {
        Vector vSource = insertObjectAction(amfs, rpt, parent, shape, index, 0,
                0, viewCenter);
        return vSource;
	}

    public Vector insertOvalSharp(ActionManagerForService amfs, Object rpt,
            Object parent, Object shape, int index,
            ReportViewCenter viewCenter) {
        Vector vSource = insertObjectAction(amfs, rpt, parent, shape, index, 0,
                0, viewCenter);
        return vSource;
	}

    public Vector insertRoundBoxSharp(ActionManagerForService amfs, Object rpt,
            Object parent, Object shape, int index,
            ReportViewCenter viewCenter) {
        Vector vSource = insertObjectAction(amfs, rpt, parent, shape, index, 0,
                0, viewCenter);
        return vSource;
	}

    public Vector insertPicture(ActionManagerForService amfs, Object rpt,
            Object parent, Object newobj, int index, int x, int y,
            ReportViewCenter viewCenter) {
        Vector vSource = insertObjectAction(amfs, rpt, parent, newobj, index,
                x, y, viewCenter);
        return vSource;
	}

    /**
     * Like the shape methods, a map is inserted with x and y fixed at 0.
     */
    public Vector insertMap(ActionManagerForService amfs, Object rpt,
            Object parent, Object newobj, int index,
            ReportViewCenter viewCenter) {
        Vector vSource = insertObjectAction(amfs, rpt, parent, newobj, index, 0,
                0, viewCenter);
        return vSource;
	}

    public Vector insertBarcode(ActionManagerForService amfs, Object rpt,
            Object parent, Object newobj, int index, int x, int y,
            ReportViewCenter viewCenter) {
        Vector vSource = insertObjectAction(amfs, rpt, parent, newobj, index,
                x, y, viewCenter);
        return vSource;
	}

    /**
     * 此方法是将方法体封装到一起
     *
     * @param amfs
     * @param rpt
     * @param parent
     * @param newobj
     * @param index
     * @param x
     * @param y
     * @param viewCenter
     */
    private Vector insertObjectAction(ActionManagerForService amfs, Object rpt,
            Object parent, Object newobj, int index, int x, int y,
            ReportViewCenter viewCenter) {
        // Builds the insert action, runs it through doAction and records one undo step on amfs
        // when amfs is not null. Unlike the public builders, exceptions are not caught here.
        InsertOtherObjectActionBuilder builder;
        Action action;
        Vector results;
        Object data = null;
        ReplaceFlowingSelectionsBuilder rBuilder;
        // For a table-cell parent, a template newobj is first shifted by x and y, and then the
        // replace builder gets the index, a fixed 0 and two fresh Hashtables; x and y themselves
        // are not passed to that builder.
        if (parent instanceof JetRptTableCell) {
            if (newobj instanceof JRObjectTemplate) {
                ((JRObjectTemplate) newobj).x.setUnitValue(x
                        + ((JRObjectTemplate) newobj).x.getUnit());
                ((JRObjectTemplate) newobj).y.setUnitValue(y
                        + ((JRObjectTemplate) newobj).y.getUnit());
            }
            rBuilder = new ReplaceFlowingSelectionsBuilder(rpt, parent, index,
                    0, newobj, new Hashtable(), new Hashtable());
            action = rBuilder.build();
        } else {
            // Any other parent, including a null one, goes to the plain insert builder with index,
            // x and y unchanged.
            builder = new InsertOtherObjectActionBuilder(rpt, parent, newobj,
                    index, x, y);
            action = builder.build();
        }

        // Each element of the returned results becomes exactly one ActionResult entry in the loop
        // below.
        results = doAction(amfs, action, viewCenter);

        ArrayList lvActionRes = new ArrayList();

        // The same action type, 31, is used for every entry produced by this call.
        int ACTION_TYPE = 31;
        DataContainerLogic dataContainerLogic = ObjectLogicFactory
                .getDataContainerLogic();
        // Only a result equal to newobj can get type 1, and only when the data-container logic
        // reports it as bound; every other result keeps type 3. A matching newobj must be a
        // JetRptObject, or the cast throws ClassCastException.
        for (int i = 0; i < results.size(); i++) {
            int type = 3;
            if (newobj.equals(results.get(i))) {
                if (dataContainerLogic.isBindDataContainer((JetRptObject) newobj)) {
                    type = 1;
                }
            }
            fillActionResult(lvActionRes, results.get(i), viewCenter, type,
                    ACTION_TYPE);
        }

        // fillActionResult appends into lvActionRes, and the filled list becomes the ActionResult
        // array held by the context, which is both stored for undo and returned.
        ActionContext ctx = new ActionContext((ActionResult[]) lvActionRes
                .toArray(new ActionResult[lvActionRes.size()]), viewCenter);
        if (amfs != null) {
            amfs.processUndoRedoStack(action, ctx);
        }

        return new Vector(Arrays.asList(ctx.getActionResults()));

    }

}
