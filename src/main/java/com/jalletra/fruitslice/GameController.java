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
    public BackgroundLayer backgroundLayer;
    public ParticleSystem2 hudParticles;
    public EffectManager effectManager;
    public ParticleSystem particleSystem;
    public PullbackLauncher pullbackLauncher;
    public GrappleSystem grappleSystem;
    public ScoreHud scoreHud;
    public Owner owner;
    public ParticleScale particleScale;

    /**
     * The listener and atlas are stored before any system is built with this, so a system
     * constructor that reads them finds them set. wallet is created after every system, so it is
     * still null while those constructors run.
     */
    public GameController(AbuabuActivity abuabu, Handler handler, GameCallback clickListener, GameTextures spriteatlas)
    {
        super(abuabu, handler);
        listener = clickListener;
        atlas = spriteatlas;
        backgroundLayer = new BackgroundLayer(this);
        hudParticles = new ParticleSystem2(this);
        effectManager = new EffectManager(this);
        particleSystem = new ParticleSystem(this);
        pullbackLauncher = new PullbackLauncher(this);
        grappleSystem = new GrappleSystem(this);
        scoreHud = new ScoreHud(this);
        owner = new Owner(this);
        particleScale = new ParticleScale(this);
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
