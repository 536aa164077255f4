package com.jalnoren.base.constants;

/**
 * Priorities of the start processes; the higher runs first.
 */
public class StartProcessPriority {
    public static final int GoogleUmp = 100;
}
