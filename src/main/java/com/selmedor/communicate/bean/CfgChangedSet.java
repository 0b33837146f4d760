/*
 * Configuration change record holding a command type, a set of changed-area enum values and a
 * window index; toString gives its Gson JSON form.
 */
package com.selmedor.communicate.bean;

import com.google.gson.Gson;
import com.selmedor.bean.config.CfgChangedEnum;

import java.util.HashSet;
import java.util.Set;

public class CfgChangedSet implements Cloneable {

    public String CommandType = "SetConfig";

    public Set<CfgChangedEnum> set = new HashSet<>();

    public int iINWINDOW = -1;

    public CfgChangedSet() {
    }

    /**
     * The HashSet drops duplicates, so adding the same value twice leaves one element.
     */
    public void add(CfgChangedEnum e) {
        set.add(e);
    }

    public boolean isEmpty() {
        return set.isEmpty();
    }

    /**
     * Shallow copy: the clone and the original share one set, so add on either shows in both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        CfgChangedSet obj = null;
        try {
            obj = (CfgChangedSet) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String toString() {
        Gson gs = new Gson();
        return gs.toJson(this);
    }
}
