/*
 * Holds only a per-instance tag taken from its class's simple name.
 */
package com.selmedor.hardware.power;

public class allwinner {
    private final  String TAG =getClass().getSimpleName();
}
