/*
 * Describes one toolbar menu item: key, title, icon, ids, order, action, tooltip, linked Category,
 * native flag, web link and sub-actions. Most fields are public and also have getters and setters.
 * Setting the raw sub-action JSON array also rebuilds the typed sub-action list from it, one
 * SubActionsToolbarModel per element.
 */
package com.ralvotor.whitelabel.entity;

import java.util.ArrayList;

import org.json.JSONArray;

public class ToolbarModel {

    public String key;
    public String title;
    public String icon;
    public int menuId;
    public int order;
    public String action;
    public String toolTipMessage;
    public Category toolbarCatObject;
    private int isNative;
    private String webLink;
    /**
     * Holds the list rebuilt by setSubAction. It is null until setSubAction or
     * setSubActionsToolbarModel is called, and setting it directly does not change subAction.
     */
    private ArrayList<SubActionsToolbarModel> subActionsToolbarModel;
    private JSONArray subAction;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getMenuId() {
        return menuId;
    }

    public int getOrder() {
        return order;
    }

    public String getAction() {
        return action;
    }

    public String getToolTipMessage() {
        return toolTipMessage;
    }

    public Category getToolbarCatObject() {
        return toolbarCatObject;
    }

    public int getIsNative() {
        return isNative;
    }

    public String getWebLink() {
        return webLink;
    }

    public ArrayList<SubActionsToolbarModel> getSubActionsToolbarModel() {
        return subActionsToolbarModel;
    }

    public JSONArray getSubAction() {
        return subAction;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setToolTipMessage(String toolTipMessage) {
        this.toolTipMessage = toolTipMessage;
    }

    public void setToolbarCatObject(Category toolbarCatObject) {
        this.toolbarCatObject = toolbarCatObject;
    }

    public void setIsNative(int isNative) {
        this.isNative = isNative;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public void setSubActionsToolbarModel(ArrayList<SubActionsToolbarModel> subActionsToolbarModel) {
        this.subActionsToolbarModel = subActionsToolbarModel;
    }

    public void setSubAction(JSONArray subAction) {
        this.subAction = subAction;
        // The raw array is stored before parsing, so both fields describe the same input once this
        // returns.
        parseSubAction(subAction);
    }

    private void parseSubAction(JSONArray subAction) {
        // A fresh list replaces the previous one on each call, and a null or empty array yields an
        // empty list, not null.
        ArrayList<SubActionsToolbarModel> arrayList = new ArrayList<SubActionsToolbarModel>();
        if (subAction != null && subAction.length() > 0) {
            for (int i = 0; i < subAction.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and that null
                // is passed to the SubActionsToolbarModel constructor.
                arrayList.add(new SubActionsToolbarModel(subAction.optJSONObject(i)));
            }
        }
        setSubActionsToolbarModel(arrayList);
    }

}
