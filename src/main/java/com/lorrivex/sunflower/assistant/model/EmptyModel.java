package com.lorrivex.sunflower.assistant.model;

/**
 * Has no fields; it only carries the shared serializable base.
 */
public class EmptyModel extends BaseModel{
    public EmptyModel() {
    }
}
