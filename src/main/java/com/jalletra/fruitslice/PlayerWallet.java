/*
 * Tracks gold amounts; a new wallet starts with 100000 current and starting gold and none spent.
 */
package com.jalletra.fruitslice;

public final class PlayerWallet
{
    private long currentGold ;
    private long startGold ;
    private long spentGold ;

    public PlayerWallet()
    {
    	currentGold = 0L;
    	spentGold = 0L;
    	startGold = 0L;
        
        currentGold = 100000;
        startGold = 100000;
    }
}
