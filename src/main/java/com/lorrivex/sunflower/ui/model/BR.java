/*
 * Ids given to ViewDataBinding.setVariable. Each must equal the id the row bindings use for that
 * variable; otherwise setVariable returns false and the value is dropped.
 */
package com.lorrivex.sunflower.ui.model;

/** Binding variable ids shared by every row binding (as the data-binding compiler would number them). */
public class BR {
    public static final int _all = 0;
    public static final int contentBinding = 1;
    public static final int pageBinding = 2;
    public static final int toolbarBinding = 3;
}
