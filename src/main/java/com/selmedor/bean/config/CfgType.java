/*
 * Four kinds of configuration value: string, number, JSON and boolean.
 */
package com.selmedor.bean.config;

public enum CfgType {
    STRING,
    NUMBER,
    JSON,
    BOOLEAN,
}
