/*
 * Holds one group of the horizontal window: its code, its method order as a string, and the
 * methods it contains.
 */
package com.bravalio.platform.android.newpay.model;

import java.util.ArrayList;

/**
 * The horizontal window's group of pay methods, as PayGroupUtils reads it.
 */
public class PayGroup {
    private String methodOrder = "";
    private String groupCode = "";
    /**
     * Starts as an empty list, so getMethods returns a list unless setMethods was given null.
     */
    private ArrayList<PayMethod> methods = new ArrayList<PayMethod>();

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

    public ArrayList<PayMethod> getMethods() {
        return methods;
    }

    public void setMethods(ArrayList<PayMethod> methods) {
        this.methods = methods;
    }
}
