/*
 * Declares three action constants: auto, finger_switch and remote.
 */
package com.selmedor.player.common;

public enum ActionEnum {
    auto,
    finger_switch,
    remote
}
