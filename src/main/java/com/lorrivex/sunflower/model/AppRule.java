/*
 * Serializable rule record. l starts true unless the boolean constructor sets it, f starts false,
 * and toString prints only t and d.
 */
package com.lorrivex.sunflower.model;

// 字段名即规则 JSON 文件中的键
public class AppRule extends BaseModel {
    public long _id;
    public long t;
    public long d;
    public String pkg;
    public String c;
    public boolean l = true;
    public boolean f = false;

    public AppRule() {
    }

    public AppRule(boolean enabled) {
        this.l = enabled;
    }

    @Override
    public String toString() {
        return "AppRule{" +
                "t='" + t + '\'' +
                ", d='" + d + '\'' +

                '}';
    }
}
