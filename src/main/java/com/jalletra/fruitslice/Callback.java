/*
 * Memberless type held in SoundEvent.sound, which the engine only ever sets to null.
 */
package com.jalletra.fruitslice;

public interface Callback {
}
