package com.jalletra.fruitslice;

/**
 * Base type of the shared Globals instance that sprites keep a reference to.
 */
public class Base
{
}
