/*
 * Holds the playlist source, play order and entry string; a new instance starts with local source
 * and cycle order.
 */
package com.selmedor.bean.window.setting;

import java.io.Serializable;

@SuppressWarnings("unused")
public class PlayList implements Serializable {
    public enum Source {local, store, online}
    public enum Order {none, single, cycle, random}

    public Source source = Source.local;
    public Order order = Order.cycle;
    public String entry;
}
