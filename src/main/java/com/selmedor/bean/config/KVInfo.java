/*
 * Mutable key-value entry like ConfigInfo without the changed-area set; the filled constructor
 * stores v in both value and initValue, and clone makes a shallow field-by-field copy.
 */
package com.selmedor.bean.config;

public class KVInfo implements Cloneable {
    public int report;
    public String spKey;
    public KVType type;
    public String value;
    public String initValue;
    public String key;
    public String sKey;

    public KVInfo() {}

    public KVInfo(int r, String s, KVType t, String v, String k, String sk) {
        report = r;
        spKey = s;
        type = t;
        value = v;
        initValue = v;
        key = k;
        sKey = sk;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        KVInfo o = null;
        try {
            o = (KVInfo) super.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
