/*
 * A list row model that names the data-binding layout it is drawn with.
 */
package com.lorrivex.sunflower.recycler.adapter;

/** A list row model: its layout id is its view type. */
public interface ItemBinding {
    int getLayoutId();
}
