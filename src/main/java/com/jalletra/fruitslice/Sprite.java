/*
 * Textured quad drawn with GL10 fixed-function calls, carrying a hold-then-fade timer. update runs
 * a state machine: state 0 counts the timer down by the time scale. On reaching zero, state 0
 * switches to state 1 and starts fading. State 1 adds fadeRate times the time scale to alpha until
 * alpha reaches 0, then sets finished and state 2, which update ignores.
 */
package com.jalletra.fruitslice;

import javax.microedition.khronos.opengles.GL10;

/**
 * A rectangular sprite that has a local logic frame updaters.
 */
public final class Sprite extends Sprite2 {


    /**
     * The capsuled sprite timer.
     */
    public float timer = 0;

    public float fadeRate = 0;
    public int state = 0;




    public Sprite(GameTextures textures, int frame) {
        super(textures, frame);
    }
    public Sprite(SpriteFrame frame) {
        super(frame);
    }

    @Override
   public final void draw(RenderContext context) {
        this.prepareDraw();
        GL10 gl = context.gl;
        context.bindTexture(this.texture);
        gl.glPushMatrix();
        {
            // Transforms run in this order: translate to the position, rotate about z, scale
            // uniformly, then shift by the offset in scaled space.
            gl.glTranslatef(this.x, this.y, this.z);
            if (this.rotation != 0) {
                gl.glRotatef(this.rotation, 0, 0, 1);
            }
            if (this.scale != 1) {
                gl.glScalef(this.scale, this.scale, this.scale);
            }
            gl.glTranslatef(this.offsetX, this.offsetY, 0);
            boolean transit = this.alpha != 1.0f;
            if (transit) {
                // Scales all four colour channels by alpha, and the colour is reset to opaque
                // white afterwards so later draws are unaffected.
                gl.glColor4f(this.alpha, this.alpha, this.alpha, this.alpha);
            }
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLES, this.indexShortBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, this.indexShortBuffer);
            if (transit) {
                gl.glColor4f(1, 1, 1, 1);
            }
        }
        gl.glPopMatrix();
    }
    /**
     * Counts down the timer, then fades the sprite out at the fade rate.
     */
    public final void update(GameController controller) {
        float time = controller.getTimeScale();
        switch (this.state) {
        case 0:
            this.timer -= time;
            // The negated test also catches NaN. With a timer of 35, a time scale of 1 and a
            // fadeRate of -0.08, the 35th update switches state and sets alpha to 0.92 in that
            // same tick.
            if (!(this.timer > 0)) {
                this.state = 1;
                float temp = this.alpha + time * this.fadeRate;
                this.timer = 0;
                // On this path finished is set while the state stays 1; the next update sets state
                // 2.
                if (temp <= 0) {
                    this.finished = true;
                    this.alpha = 0;
                } else {
                    this.alpha = temp;
                }
            }
            break;
        case 1:
            float temp = this.alpha + time * this.fadeRate;
            if (temp <= 0) {
                this.finished = true;
                this.state = 2;
                this.alpha = 0;
            } else {
                this.alpha = temp;
            }
            break;
        }
    }
}
