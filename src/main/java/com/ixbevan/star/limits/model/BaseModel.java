/*
 * Empty Serializable root that the request and data models extend, so their instances can be
 * serialized.
 */
package com.ixbevan.star.limits.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
