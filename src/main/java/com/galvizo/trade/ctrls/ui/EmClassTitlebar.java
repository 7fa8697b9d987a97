/*
 * Builds a horizontal title bar whose children are laid out inside one RelativeLayout. applyStyle
 * walks the child layout nodes of the bound data model and creates a control for each through
 * CtrlFactory, first by node id and then by the node's source. It places each control with the
 * node's position rule plus RIGHT_OF and LEFT_OF rules, which take their sibling ids from the
 * node's cellWidth and cellPadding values. Action keys come from the data model's attribute for
 * the bar, for each child and for each child's own children. A null key or value in
 * applyVisibility, or a null key in getProperty, stops before reaching the base class.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.LayoutNode;

import java.util.Vector;

/**
 * 顶部条控件
 */
public class EmClassTitlebar extends EmClassCtrl {

    public EmClassTitlebar(Context context) {
        super(context);
    }

    public EmClassTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void destroy() {
        super.destroy();
    }

    @Override
    public final boolean applyVisibility(String key, String val, String nodeId) {
        // A null key or value is reported as handled (true) and never reaches the base class.
        if (key == null || val == null) return true;
        return super.applyVisibility(key, val, nodeId);
    }

    @Override
    public final void applyStyle() {
        super.applyStyle();

        // Without a data model nothing is built, although super.applyStyle has already run.
        if (dataModel == null) return;

        // The data model attribute keyed by this bar's control id holds the bar's own action keys.
        addActionKey(dataModel.getAttribute(getCtrlId()));

        setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout parentView = new RelativeLayout(getContext());
        parentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // A child whose control cannot be created either way is skipped, so the bar may show fewer
        // controls than there are nodes.
        Vector<LayoutNode> nodes = dataModel.getChildren();
        for (int i = 0, size = nodes.size(); i < size; ++i) {
            LayoutNode node = nodes.get(i);
            // The factory's item info is looked up by node id and bound before the layout node at
            // the bindData calls below.
            CtrlInfo model = CtrlFactory.getInstance().findItem(node.getNodeId());

            EmBaseCtrl pairView = CtrlFactory.getInstance().createCtrlById(getContext(), node.getNodeId());
            if (pairView == null) {
                pairView = CtrlFactory.getInstance().createCtrl(getContext(), node.getSource());
            }

            if (pairView != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The position is passed straight to addRule, so it must be a RelativeLayout verb
                // constant; -1 means the node adds no alignment rule.
                if (node.getPosition() != -1) layoutParams.addRule(node.getPosition());

                // cellWidth, when not -1, is the id of the sibling this child sits to the right
                // of; the control built here only carries that id into the rule.
                if (node.getCellWidth() != -1) {
                    EmBaseCtrl rightView = CtrlFactory.getInstance().createCtrlById(getContext(), node.getCellWidth());
                    if (rightView == null) {
                        rightView = CtrlFactory.getInstance().createCtrl(getContext(), node.getSource());
                    }
                    if (rightView != null) {
                        rightView.setId(node.getCellWidth());
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, rightView.getId());
                    }
                }

                // cellPadding works the same way for LEFT_OF; a node can carry both rules and sit
                // between two siblings.
                if (node.getCellPadding() != -1) {
                    EmBaseCtrl leftView = CtrlFactory.getInstance().createCtrlById(getContext(), node.getCellPadding());
                    if (leftView == null) {
                        leftView = CtrlFactory.getInstance().createCtrl(getContext(), node.getSource());
                    }
                    if (leftView != null) {
                        leftView.setId(node.getCellPadding());
                        layoutParams.addRule(RelativeLayout.LEFT_OF, leftView.getId());
                    }
                }

                pairView.bindData(model);
                pairView.bindData(node);
                pairView.register();
                // Each child takes its node id as its view id so that other children's RIGHT_OF
                // and LEFT_OF rules can resolve against it inside parentView.
                pairView.setId(node.getNodeId());
                pairView.applyLayoutParams(layoutParams);

                pairView.setParentId(getCtrlId());
                pairView.setGravity(Gravity.CENTER);

                // The child joins this bar's child list before its own applyStyle runs.
                this.addChild(pairView);
                pairView.addActionKey(dataModel.getAttribute(node.getNodeId()));
                pairView.applyStyle();

                // The child's own children exist only after its applyStyle has run, so this loop
                // has to come after that call; each gets the attribute keyed by its own control
                // id.
                Vector<EmBaseCtrl> clist = pairView.getChildren();
                for (int j = 0; j < clist.size(); j++) {
                    clist.get(j).addActionKey(dataModel.getAttribute(clist.get(j).getCtrlId()));
                }

                parentView.addView(pairView);
            }
        }

        // The RelativeLayout is attached only after every child has been added to it.
        addView(parentView);

        onShow();
    }


    @Override
    public final Object getProperty(String key) {
        if (key == null) return null;
        return super.getProperty(key);
    }


}
