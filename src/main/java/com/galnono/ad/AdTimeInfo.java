package com.galnono.ad;

/**
 * The times (ms) of one slot's latest show: asked for, opened, impression and last click, and its
 * clicks.
 */
public class AdTimeInfo {
    public long actionTime;
    public long showTime;
    public long impressionTime;
    public long clickTime;
    public long clickCount;
}
