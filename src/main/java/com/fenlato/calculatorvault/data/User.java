/*
 * Wraps one Build_management value with a getter and setter, and toString embeds that value's own
 * toString.
 */
package com.fenlato.calculatorvault.data;

public class User {
    private Build_management Build_management;

    public Build_management getBuild_management() {
        return Build_management;
    }

    public void setBuild_management(Build_management build_management) {
        // Assigns the field, whose name matches its type.
        Build_management = build_management;
    }

    @Override
    public String toString() {
        return "ClassPojo [Build_management = " + Build_management + "]";
    }
}
