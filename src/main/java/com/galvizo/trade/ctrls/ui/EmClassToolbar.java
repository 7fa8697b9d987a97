/*
 * Wraps an inner menu control whose kind comes from the showtype setting for the data model's
 * href: "grid" gives gridmenu, "list" gives listmenu, and anything else, including a missing
 * value, gives navimenu. applyStyle clears whatever the toolbar held before, binds the same data
 * model to the menu and hands the menu the toolbar's filtered action keys. destroy, isReady,
 * applyVisibility, getProperty and canClose forward to the menu once it exists, and fall back to
 * fixed results or the base class while it does not.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galvizo.trade.ctrls.constants.ThemeManager;

/**
 * 工具栏控件
 */
public class EmClassToolbar extends EmClassCtrl {

    public EmClassToolbar(Context context) {
        super(context);
    }

    public EmClassToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private EmClassCtrl menuCtrl = null;

    /**
     * Keeps only the keys that contain toolbarinit, toolbarrelogin or toolbartimeout and renames
     * that part; for example "toolbarInit|click|ToolbarTimeout" gives "init|timeout". The keys
     * string must not be null, and an empty string comes back when nothing matches.
     */
    private static String filterToolbarKeys(String keys){
        String tmp = "";
        String[] tmpkeys = keys.split("\\|");
        for(int i=0;i<tmpkeys.length;i++){
            // The match and each replace ignore case. For example, "toolbarinit"
            // and "toolbarInit" both become "init".
            if(tmpkeys[i].toLowerCase().contains("toolbarinit")){
                tmp += tmpkeys[i].replaceAll("(?i)toolbarinit","init") + "|";
            }else if(tmpkeys[i].toLowerCase().contains("toolbarrelogin")){
                tmp += tmpkeys[i].replaceAll("(?i)toolbarrelogin","relogin") + "|";
            }else if(tmpkeys[i].toLowerCase().contains("toolbartimeout")){
                tmp += tmpkeys[i].replaceAll("(?i)toolbartimeout","timeout") + "|";
            }
        }
        // Drops the trailing separator added after the last kept key.
        if (tmp.length()>0) tmp = tmp.substring(0,tmp.length()-1);
        return tmp;
    }

    @Override
    public final void destroy() {
        // Only the inner menu is destroyed here.
        if (menuCtrl != null) menuCtrl.destroy();
    }

    @Override
    public final boolean isReady() {
        // With no menu the toolbar reports itself ready.
        if (menuCtrl != null) return menuCtrl.isReady();
        return true;
    }

    @Override
    public final boolean applyVisibility(String key, String val, String nodeId) {
        if (menuCtrl != null) return menuCtrl.applyVisibility(key, val, nodeId);
        return super.applyVisibility(key, val, nodeId);
    }

    @Override
    public final void applyStyle() {
        super.applyStyle();

        if (dataModel == null) return;

        // The toolbar registers only the renamed toolbar keys, and the menu later inherits exactly
        // these.
        addActionKey(filterToolbarKeys(dataModel.getAttribute(getCtrlId())));

        System.out.println("事件："+filterToolbarKeys(dataModel.getAttribute(getCtrlId())) );
        String type = getConfigString(ThemeManager.showtype,dataModel.getHref());
        if (type == null) {
            type = "bar";
        }

        if (type.equals("grid")) {
            menuCtrl = (EmClassCtrl) CtrlFactory.getInstance().createCtrl(getContext(), "gridmenu");
        }
        else if (type.equals("list")) {
            menuCtrl = (EmClassCtrl) CtrlFactory.getInstance().createCtrl(getContext(), "listmenu");
        }
        else {
            menuCtrl = (EmClassCtrl) CtrlFactory.getInstance().createCtrl(getContext(), "navimenu");
        }

        if (menuCtrl != null) {
            // A repeated applyStyle first removes the previous menu's views and the control child
            // list, so only one menu is attached.
            this.removeAllViews();
            this.removeAllViewsInLayout();
            this.clearChildren();

            menuCtrl.bindData((Object) dataModel);

            menuCtrl.register();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            // Weight 1 with fill size lets the menu take all the toolbar's space.
            layoutParams.weight = 1;

            this.addChild(menuCtrl);
            menuCtrl.setParentId(getCtrlId());
            menuCtrl.applyLayoutParams(layoutParams);
            addView(menuCtrl);
            // The keys registered at the start of applyStyle are passed on before the menu builds
            // itself.
            menuCtrl.addActionKey(this.getActionKeys());
            menuCtrl.applyStyle();
        }
    }

    @Override
    public final Object getProperty(String key) {
        if (key == null) return null;
        else if (ThemeManager.showtype.equals(key)){
            // showtype is read from configuration even before a menu exists, so it needs a bound
            // data model.
            return getConfigString(ThemeManager.showtype,dataModel.getHref());
        }
        else if (menuCtrl != null) return menuCtrl.getProperty(key);
        return super.getProperty(key);
    }

    @Override
    public final boolean canClose() {
        // The toolbar can close only if its menu exists and agrees.
        boolean val = false;
        if (menuCtrl != null) val = menuCtrl.canClose();
        return val;
    }

}
