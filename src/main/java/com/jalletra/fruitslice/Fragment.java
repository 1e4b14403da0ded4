package com.jalletra.fruitslice;

/** Pooled entity of the fragment kinds (vehicle types 4 and 7), from EffectManager's fragment pool. */
public final class Fragment extends Entity
{
}
