package com.lorrivex.sunflower.assistant.model;

import java.util.List;

/**
 * The rule backup: the rules, each with its apps.
 */
public class EmptyModel extends BaseModel{
    public List<LimitRule> rules;

    public EmptyModel() {
    }
}
