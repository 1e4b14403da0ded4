/*
 * Plain holder of four GL parameter values that the renderer passes to glTexParameterf before each
 * image upload.
 */
package com.jalletra.fruitslice;

/**
 * GL filter and wrap parameters applied to a texture when it is uploaded.
 */
public final class TextureFilter
{
	public int minFilter;

	public int magFilter;

	public int wrapS;

	public int wrapT;
}
