package com.jalletra.fruitslice;

import android.os.Handler;

import com.jalletra.xzgsqy.grapple.BackgroundLayer;
import com.jalletra.xzgsqy.grapple.EffectManager;
import com.jalletra.xzgsqy.grapple.GrappleSystem;
import com.jalletra.xzgsqy.grapple.ParticleScale;
import com.jalletra.xzgsqy.grapple.ParticleSystem;
import com.jalletra.xzgsqy.grapple.ParticleSystem2;
import com.jalletra.xzgsqy.grapple.PullbackLauncher;
import com.jalletra.xzgsqy.grapple.ScoreHud;

public final class GameController extends GameTimer
{
    public GameCallback listener;
    public AudioController audio;
    public PlayerWallet wallet;
    public GameTextures atlas;
    public BackgroundLayer introScreen;
    public ParticleSystem2 gameScreen;
    public EffectManager menuScreen;
    public ParticleSystem pauseScreen;
    public PullbackLauncher helpScreen;
    public GrappleSystem resultScreen;
    public ScoreHud overScreen;
    public Owner scoreBoard;
    public ParticleScale stageScreen;

    /**
     * The listener and atlas are stored before any screen is built with this, so a screen
     * constructor that reads them finds them set. wallet is created after every screen, so it is
     * still null while those constructors run.
     */
    public GameController(AbuabuActivity abuabu, Handler handler, GameCallback clickListener, GameTextures spriteatlas)
    {
        super(abuabu, handler);
        introScreen = null;
        gameScreen = null;
        menuScreen = null;
        pauseScreen = null;
        resultScreen = null;
        helpScreen = null;
        overScreen = null;
        scoreBoard = null;
        stageScreen = null;
        atlas = null;
        listener = null;
        audio = null;
        wallet = null;
        listener = clickListener;
        atlas = spriteatlas;
        introScreen = new BackgroundLayer(this);
        gameScreen = new ParticleSystem2(this);
        menuScreen = new EffectManager(this);
        pauseScreen = new ParticleSystem(this);
        helpScreen = new PullbackLauncher(this);
        resultScreen = new GrappleSystem(this);
        overScreen = new ScoreHud(this);
        scoreBoard = new Owner(this);
        stageScreen = new ParticleScale(this);
        wallet = new PlayerWallet();
    }

    /**
     * Delegates to the atlas given at construction; if spriteatlas was null, every call throws
     * NullPointerException.
     */
    public final SpriteFrame getFrame(int i)
    {
        return atlas.getFrame(i);
    }
}
