/*
 * Serializable base for the models, with a fixed serialVersionUID.
 */
package com.lorrivex.sunflower.assistant.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1003L;
}
