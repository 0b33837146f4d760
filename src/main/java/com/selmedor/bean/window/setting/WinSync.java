/*
 * Holds an enable flag, a none, master or slave role and a token; a new instance starts disabled
 * with role none.
 */
package com.selmedor.bean.window.setting;

import java.io.Serializable;

@SuppressWarnings("unused")
public class WinSync implements Serializable {
    public enum Role{none, master, slave}

    public int enable = 0;
    public Role role = Role.none;
    public String token;
}
