/*
 * Value kinds for KVInfo and ConfigInfo entries, adding LONG to CfgType's four.
 */
package com.selmedor.bean.config;

public enum KVType {
    STRING,
    NUMBER,
    LONG,
    JSON,
    BOOLEAN,
}
