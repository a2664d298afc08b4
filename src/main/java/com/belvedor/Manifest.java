/*
 * Holds the app's custom permission name as a string constant for code to reference.
 */
package com.belvedor;

public final class Manifest {
    public static final class permission {
        public static final String belvedor = "getui.permission.GetuiService.com.belvedor";
    }
}
