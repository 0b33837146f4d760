/*
 * Mutable configuration entry holding key names, a KVType, the current value, the value it was
 * built with, a report int and the set of CfgChangedEnum areas it affects. Both filled
 * constructors copy v into value and into initValue.
 */
package com.selmedor.bean.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ConfigInfo implements Cloneable {
    public int report;
    public String spKey;
    public KVType type;
    public String value;
    public String initValue;
    public String key;
    public String sKey;
    public Set<CfgChangedEnum> changedSet = new HashSet<>();

    public ConfigInfo() {}

    /**
     * Keeps the caller's set object itself, so later changes to cs show up here, and passing null
     * leaves changedSet null.
     */
    public ConfigInfo(int r, String s, KVType t, String v, String k, String sk, Set<CfgChangedEnum> cs) {
        report = r;
        spKey = s;
        type = t;
        value = v;
        initValue = v;
        key = k;
        sKey = sk;
        changedSet = cs;
    }

    /**
     * Varargs are added to the field's own new HashSet, so duplicates collapse and a call with no
     * areas leaves the set empty.
     */
    public ConfigInfo(int r, String s, KVType t, String v, String k, String sk, CfgChangedEnum... cs) {
        report = r;
        spKey = s;
        type = t;
        value = v;
        initValue = v;
        key = k;
        sKey = sk;
        changedSet.addAll(Arrays.asList(cs));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ConfigInfo o = null;
        try {
            o = (ConfigInfo) super.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
