/*
 * Common supertype for setting list rows that are both bindable and serializable.
 */
package com.lorrivex.sunflower.assistant.item;

import com.lorrivex.sunflower.recycler.adapter.ItemBinding;

import java.io.Serializable;

public abstract class BaseSettingItem implements ItemBinding, Serializable {
}
