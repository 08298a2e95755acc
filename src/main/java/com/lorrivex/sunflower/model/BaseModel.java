/*
 * Fixes serialVersionUID so serialized subclasses keep a stable stream version.
 */
package com.lorrivex.sunflower.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1003L;
}
