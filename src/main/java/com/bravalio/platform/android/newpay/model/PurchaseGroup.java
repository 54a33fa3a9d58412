/*
 * Bundles a list of PurchaseMethod entries under a group code, with an ordering value. The
 * constructor stores the given list reference, replacing the field's empty default, so passing
 * null leaves methods null.
 */
package com.bravalio.platform.android.newpay.model;

import java.util.ArrayList;

public class PurchaseGroup {

    /**
     * Kept as a String; if compared as text, "10" sorts before "9".
     */
    private String methodOrder;
    private String groupCode;

    private ArrayList<PurchaseMethod> methods = new ArrayList<PurchaseMethod>();

    public PurchaseGroup(String methodOrder, String groupCode, ArrayList<PurchaseMethod> methods) {
        this.methodOrder = methodOrder;
        this.groupCode = groupCode;
        this.methods = methods;
    }

    public String getMethodOrder() {
        return methodOrder;
    }
    public void setMethodOrder(String methodOrder) {
        this.methodOrder = methodOrder;
    }
    public String getGroupCode() {
        return groupCode;
    }
    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }
    public ArrayList<PurchaseMethod> getMethods() {
        return methods;
    }
    public void setMethods(ArrayList<PurchaseMethod> methods) {
        this.methods = methods;
    }
}
