/*
 * Adds a bonus panel sprite to the main game screen. The panel is drawn over the base scene, and
 * its animation is restarted through MenuScreen.resetAnimation in three cases: the active column
 * rejects a taken piece, the screen is reset, or a touch commit finds a non-empty, unsettled
 * column. onStart and checkCommit otherwise follow the base versions step for step.
 */
package com.jalletra.fruitslice;

import com.jalletra.xzgsqy.grapple.RopeSegment;

public final class BonusGameScreen extends GameScreen {

    private Sprite bonusPanel;

    @Override
    public final void draw(RenderContext renderCtx) {
        // The base scene is drawn first, so the panel sits on top of it; a hidden panel is
        // skipped.
        super.draw(renderCtx);

        //bonus
        if (this.bonusPanel != null && !this.bonusPanel.hidden) {
            this.bonusPanel.draw(renderCtx);
        }
    }



    @Override
    public final void update(GameController game) {
        super.update(game);
        
        // This runs after the base update in every phase, so the panel is updated even in phases
        // where the base update does nothing.
        this.bonusPanel.update(game);
    }

    @Override
    public final void onStart(Entity entity, RopeSegment segment) {
        this.hudParticles.spawn(entity, segment);
        this.effects.spawnEffect(entity, segment);

        entity.velocityZ = -2.2f;

        // A false return from take restarts the bonus panel animation; the rest mirrors
        // GameScreen.onStart.
        boolean valid = this.stackA.take(entity.type);
        if (!valid) {
            MenuScreen.resetAnimation(this.bonusPanel);
        }

        // Arms the auto-commit deadline 400 units of the spawner clock ahead, but only while the
        // column is settled.
        if (this.isSettled()) this.origStateTimer = 400 + this.spawner.elapsed();
    }

    @Override
    public final void reset() {
        super.reset();

        MenuScreen.resetAnimation(this.bonusPanel);
    }

    @Override
    protected final void checkCommit() {

        boolean dirty = this.dirty;
        if (dirty) {
            if (this.isSettled()) {
                this.controller.advance(this);
            } else {
                // The emptiness check runs before drop, on the column as the touch left it.
                if (!this.stackA.isEmpty()) {
                    MenuScreen.resetAnimation(this.bonusPanel);                  
                }
                this.stackA.drop();

            }
            this.dirty = false;
        } else {
            long now = this.spawner.elapsed();
            boolean timedOut = now > this.origStateTimer;
            if (timedOut && this.isSettled()) {
                this.controller.advance(this);
                this.origStateTimer = Long.MAX_VALUE;
            }
        }
    }
	public BonusGameScreen(GameController game) {
        super(game);

        SpriteFrame spritePool = gameController.atlas.getFrame(157);

        // Half the logical width minus 15; bonusX adds 10 minus a tenth of (frame width minus 20),
        // so a 120-wide frame 157 leaves bonusX equal to atlasWB.
        float atlasWB = GameConfig.logicalWidth / 2 - 10f - 5f;

        float atlasYContentArea  = GameConfig.logicalHeight / 2 - spritePool.height - 5f;

        float bonusX = atlasWB - (spritePool.width - 20f) / 10f + 10f;

        SpriteFrame theAtlasBG = gameController.atlas.getFrame(154);

        // the panel sits left of bonusX, level with the top of the column panel
        float bonusY = 3f + atlasYContentArea - theAtlasBG.height;
        this.bonusPanel = new Sprite(theAtlasBG);
        this.bonusPanel.setOrigin(0, 0f);
        this.bonusPanel.setPosition(bonusX - theAtlasBG.width, bonusY);
	}

}
