package com.jalletra.fruitslice;

/** Pooled entity of the spark kind (vehicle type 5), from EffectManager's spark pool. */
public final class Spark extends Entity
{
}
