/*
 * Keeps one shared map from each control to its single pending EmAction and drives those chains.
 * Registering an action runs it at once. Every run loop executes steps while they return true and
 * returns false as soon as one pauses or rewinds. When the loop runs off the end after at least
 * one step, it resets the chain and drops the control. Events are routed by matching an event id
 * against the pkgId of a chain's methods, and the pre and post variants first append the chain's
 * pre or post list. A paused chain continues later through resumeAction, runPreMethods or
 * runPostMethods.
 */
package com.galvizo.trade.actions;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.ctrls.ui.EmBaseCtrl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 用于维护控件与其注册的EmAction
 */
public class EmActionManager {

    /**
     * Created on the first getInstance call.
     */
    private static EmActionManager instance = null;

    // 用于存储注册的控件与方法
    private HashMap pendingActions = new HashMap();

    private EmActionManager() {}

    public static EmActionManager getInstance() {

        if (instance == null) instance = new EmActionManager();

        return instance;
    }

    /**
     * 从EM格式的事件-动作字符串解析出EmAction列表
     */
    public static Vector parseActions(Integer id, String actionsString) {

        // An id of -1 or a null string yields null rather than an empty vector; a null id throws
        // when it is unboxed.
        if (id.intValue() == -1 || actionsString == null) return null;

        Vector actionSet = null;
        // 以竖线分隔多个EmAction
        String[] actionStringArray = actionsString.split("\\|");

        actionSet = new Vector();

        // Pieces that fail to parse are skipped, for example "a{x}|junk|b{y}" gives two actions.
        for (int i = 0; i < actionStringArray.length; i++) {

            EmAction action = EmAction.parseAction(actionStringArray[i]);

            if (action != null) {
                actionSet.add(action);
            }
        }

        return actionSet;
    }

    /**
     * 执行某控件的EmAction
     */
    private boolean runActionsNamed(EmBaseCtrl ctrl, String actionName) {

        if (ctrl == null || actionName == null) return false;

        boolean running = false;

        EmAction action = ((EmAction) pendingActions.get(ctrl));

        // Runs only when the stored action's name equals actionName; otherwise nothing runs and
        // false is returned.
        if (action == null || action.getName() == null || !action.getName().equals(actionName)) return false;

        while (action.hasNextMethod()) {
            if (!action.executeStepWithArgs(action.getTag(), ctrl, null, null)) {
                // A step that pauses leaves the chain registered with its cursor where that step
                // left it, ready for a later resume.
                return false;
            }
            running = true;
        }

        // A chain with no steps never sets running, so it stays registered.
        if (running) {
            action.reset();
            pendingActions.remove(ctrl);
        }

        return running;
    }

    /**
     * 执行控件的某事件的EmAction
     */
    private boolean runMatchingAction(int pkgId, DataRecord quoteData, Vector histKLineList) {

        boolean running = false;

        // Runs the first chain, in map order, that holds a method with this pkgId, starting from
        // its current cursor; other chains are left alone.
        for (Iterator j = pendingActions.entrySet().iterator(); j.hasNext();) {

            Map.Entry entry = (Map.Entry) j.next();

            EmAction action = (EmAction) entry.getValue();
            EmBaseCtrl ctrl = (EmBaseCtrl) entry.getKey();

            EmMethod method = action.findMethodById(pkgId);

            if (method != null) {
                while (action.hasNextMethod()) {
                    if (!action.executeStepWithArgs(action.getTag(), ctrl, quoteData, histKLineList)) {
                        return false;
                    }
                    running = true;
                }

                if (running) {
                    action.reset();
                    pendingActions.remove(ctrl);
                }

                // Breaking right after the remove keeps the iterator from advancing over the
                // changed map.
                break;
            }

        }

        return running;
    }

    /**
     * 让某控件的EmAction的索引加1
     */
    public final void advanceAction(EmBaseCtrl ctrl) {

        if (ctrl == null || pendingActions == null || pendingActions.size() == 0) return;

        EmAction action = ((EmAction) pendingActions.get(ctrl));

        if (action != null) {
            action.advance();
        }
    }

    /**
     * 注册控件事件动作
     */
    public final void registerAction(EmBaseCtrl ctrl, EmAction action) {

        if (ctrl == null || action == null) return;

        // put replaces any action already registered for this control, so each control holds at
        // most one chain.
        pendingActions.put(ctrl, action);

        // 注册后立即尝试执行
        runActionsNamed(ctrl, action.getName());
    }

    /**
     * 执行注册的ctrl的指定的事件的EmAction
     */
    public final boolean dispatchEvent(int eventId) {
        return dispatchEventWithArgs(eventId, null, null);
    }

    /**
     * 执行注册的ctrl的指定的包含参数的事件的EmAction
     */
    public final boolean dispatchEventWithArgs(int eventId, DataRecord quoteData, Vector histKLineList) {

        boolean running = false;

        for (Iterator j = pendingActions.entrySet().iterator(); j.hasNext();) {
            Map.Entry entry = (Map.Entry) j.next();

            EmAction action = (EmAction) entry.getValue();
            EmBaseCtrl ctrl = (EmBaseCtrl) entry.getKey();

            EmMethod method = action.findMethodById(eventId);

            // Only the first chain in map order that holds a method with pkgId equal to eventId is
            // handled; the loop breaks either way.
            if (action != null && method != null) {

                if (action.getPreMethods().size() != 0) {// 存在前件方法时
                    // The pre methods not already present are appended, and the whole chain then
                    // runs from its current cursor.
                    action.addMethods(method, action.getPreMethods());// 则将前件方法全部加入

                    while (action.hasNextMethod()) {

                        if (!action.executeStepWithArgs(action.getTag(), ctrl, quoteData, histKLineList)) {
                            return false;
                        }
                        running = true;
                    }

                    if (running) {
                        action.reset();
                        pendingActions.remove(ctrl);
                    }

                    break;
                } else {
                    // 执行匹配的EmAction
                    running = runMatchingAction(eventId, quoteData, histKLineList);

                    break;
                }
            }
        }

        return running;
    }

    /**
     * 继续执行因暂停而搁置的EmAction
     */
    public final boolean resumeAction(EmBaseCtrl ctrl, DataRecord quoteData, Vector histKLineList) {

        boolean running = false;

        // Both data arguments are required. Callers that pass null, as runPreMethods and
        // runPostMethods do here, get false with no change.
        if (pendingActions == null || pendingActions.size() == 0 || ctrl == null || quoteData == null || histKLineList == null) return false;

        EmAction action = ((EmAction) pendingActions.get(ctrl));

        if (action != null) {
            // A cursor at 0 means the chain was not paused mid-run, so nothing is executed.
            while (!action.isAtStart() && action.hasNextMethod()) {// 处在方法列表的头部时不执行
                if (!action.executeStepWithArgs(action.getTag(), ctrl, quoteData, histKLineList)) {
                    return false;
                }
                running = true;
            }

            // A chain found at its start, or whose run ended by rewinding or wrapping, is also
            // reset and dropped.
            if (running || action.isAtStart()) {
                action.reset();
                pendingActions.remove(ctrl);
            }
        }

        return running;
    }

    /**
     * 刷新所有注册控件
     */
    public final void refreshAll() {

        // Iterates a copy because runActionsNamed may remove entries from pendingActions during
        // the loop. Each chain is reset and rerun from its first step under its own name.
        for (Iterator j = new HashMap(pendingActions).entrySet().iterator(); j.hasNext();) {
            Map.Entry entry = (Map.Entry) j.next();

            EmAction action = (EmAction) entry.getValue();
            EmBaseCtrl ctrl = (EmBaseCtrl) entry.getKey();

            if (action != null) {
                action.reset();
                runActionsNamed(ctrl, action.getName());
            }
        }
    }

    public final boolean dispatchPostEvent(int eventId) {
        return dispatchPostEventWithArgs(eventId, null, null);
    }

    public final boolean dispatchPostEventWithArgs(int eventId, DataRecord quoteData, Vector histKLineList) {

        boolean running = false;

        // Same flow as dispatchEventWithArgs, but appends the chain's post methods instead of its
        // pre methods.
        for (Iterator j = pendingActions.entrySet().iterator(); j.hasNext();) {
            Map.Entry entry = (Map.Entry) j.next();

            EmAction action = (EmAction) entry.getValue();
            EmBaseCtrl ctrl = (EmBaseCtrl) entry.getKey();

            EmMethod method = action.findMethodById(eventId);

            if (action != null && method != null) {
                if (action.getPostMethods().size() != 0) {
                    action.addMethods(method, action.getPostMethods());

                    while (action.hasNextMethod()) {

                        if (!action.executeStepWithArgs(action.getTag(), ctrl, quoteData, histKLineList)) {
                            return false;
                        }
                        running = true;
                    }

                    if (running) {
                        action.reset();
                        pendingActions.remove(ctrl);
                    }

                    break;
                } else {
                    // 执行匹配的EmAction
                    running = runMatchingAction(eventId, quoteData, histKLineList);

                    break;
                }
            }
        }

        return running;
    }

    /**
     * 执行某控件的前件方法
     */
    public final boolean runPreMethods(EmBaseCtrl ctrl) {

        boolean running = false;

        // Runs the control's chain whatever its event ids are, with no quote data.
        EmAction action = ((EmAction) pendingActions.get(ctrl));

        if (action != null) {
            if (action.getPreMethods().size() != 0) {
                action.addAllMethods(action.getPreMethods());

                while (action.hasNextMethod()) {

                    if (!action.executeStep(action.getTag(), ctrl)) {
                        return false;
                    }
                    running = true;
                }

                if (running) {
                    action.reset();
                    pendingActions.remove(ctrl);
                }
            } else {
                // With no pre methods, the chain is only resumed, and that returns false because
                // both data arguments are null.
                running = resumeAction(ctrl, null, null);
            }
        }

        return running;
    }

    /**
     * 重置第一个控件的EmAction
     */
    public final void resetFirst() {

        // Resets only the first chain in map order and returns, leaving it registered. The clear
        // below is reached only when no non-null action is found.
        for (Iterator j = pendingActions.entrySet().iterator(); j.hasNext();) {

            Map.Entry entry = (Map.Entry) j.next();

            EmAction action = (EmAction) entry.getValue();

            if (action != null) {
                action.reset();
                return;
            }
        }

        pendingActions.clear();
    }

    /**
     * 删除所有支持某事件的控件的EmAction
     */
    public final void removeActionForEvent(int eventId) {

        for (Iterator j = pendingActions.entrySet().iterator(); j.hasNext();) {
            Map.Entry entry = (Map.Entry) j.next();

            EmAction action = (EmAction) entry.getValue();
            EmBaseCtrl ctrl = (EmBaseCtrl) entry.getKey();

            // Only the first chain holding the id is reset and removed; the break follows the
            // remove so the iterator is not used after the map changes.
            if (action.findMethodById(eventId) != null) {
                action.reset();
                pendingActions.remove(ctrl);
                break;
            }
        }
    }

    /**
     * 删除某控件的EmAction
     */
    public final void removeAction(EmBaseCtrl ctrl) {

        EmAction action = ((EmAction) pendingActions.get(ctrl));

        if (action != null) {
            action.reset();
            pendingActions.remove(ctrl);
        }
    }

    /**
     * 删除所有控件所有EmAction
     */
    public final void clearAll() {

        for (Iterator j = pendingActions.entrySet().iterator(); j.hasNext();) {
            Map.Entry entry = (Map.Entry) j.next();

            EmAction action = (EmAction) entry.getValue();

            if (action != null) {
                action.reset();
                // a chain that is running (it showed a new page) ends here
                action.finish();
            }
        }

        // Clearing after the loop lets the iteration finish before the map changes.
        pendingActions.clear();

    }

    /**
     * 执行某控件的后件方法
     */
    public final boolean runPostMethods(EmBaseCtrl ctrl) {

        boolean hasNext = false;

        // Same flow as runPreMethods with the post list; ClearActionClickListener calls this on a
        // dialog click.
        EmAction action = ((EmAction) pendingActions.get(ctrl));

        if (action != null) {
            if (action.getPostMethods().size() != 0) {
                action.addAllMethods(action.getPostMethods());

                while (action.hasNextMethod()) {

                    if (!action.executeStep(action.getTag(), ctrl)) {
                        return false;
                    }
                    hasNext = true;
                }

                if (hasNext) {
                    action.reset();
                    pendingActions.remove(ctrl);
                }
            } else {
                hasNext = resumeAction(ctrl, null, null);
            }
        }

        return hasNext;
    }

    /**
     * 某控件是否有对应的EmAction
     */
    public final boolean hasAction(EmBaseCtrl ctrl) {
        return (pendingActions.get(ctrl) != null && pendingActions.size() > 0);
    }
}
