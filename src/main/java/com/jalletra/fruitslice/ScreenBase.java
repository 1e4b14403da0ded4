/*
 * Stores screen dimensions and display factors as shared statics; setScreenSize records a new size
 * and flags whether it differs from the base size, which hasScreenChanged then reports.
 */
package com.jalletra.fruitslice;

public class ScreenBase
{

    public ScreenBase()
    {
    }

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int baseWidth = 0;
    public static int baseHeight = 0;
    public static float zoom = 1.0F;
    public static int logicalWidth = 0;
    public static int logicalHeight = 0;
    private static boolean sizeChanged = false;
    public static float scale = 1.0F;
    public static int alphaMax = 255;

    public static void setScreenSize(int width, int height)
    {
        screenWidth = width;
        screenHeight = height;
        // The flag clears only when both sizes match the base; while the base stays at its default
        // 0, any nonzero size sets it.
        if (screenHeight - baseHeight == 0 && (screenWidth - baseWidth) == 0)
        {
            sizeChanged = false;
            
        }else
        {
            sizeChanged = true;
        }
        
    }

    public static boolean hasScreenChanged()
    {
        return sizeChanged;
    }

}
