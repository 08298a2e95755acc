/*
 * Empty serializable base for the response and upgrade info classes.
 */
package com.ralterix.model;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
