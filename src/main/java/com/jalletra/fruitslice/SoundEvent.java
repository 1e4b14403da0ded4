/*
 * Mutable payload of a queue slot: a sound id and a callback field.
 */
package com.jalletra.fruitslice;

/**
 * Sound event.
 */
public final class SoundEvent {
    public int id = 0;
    public Callback sound = null;
    protected SoundEvent() {
    }
}
