package com.jalletra.fruitslice;

/**
 * A point with different positions.
 */
public final class Vertex {
    /**
     * The owner of this point.
     */
    final Owner owner;


    protected float offsetX;

    protected float offsetY;

    protected float velocityX;

    protected float velocityY;


    /**
     * The original position x.
     */
    protected float originX;


    /**
     * The original position y.
     */
    protected float originY;
    /**
     * The given position becomes the origin, and offsets and velocities start at zero. The owner
     * is fixed for the life of the vertex.
     */
    public Vertex(Owner owner, float posX, float posY) {
        this.owner = owner;
        this.offsetX = 0;
        this.offsetY = 0;
        this.velocityX = 0;
        this.velocityY = 0;
        this.originX = 0;
        this.originY = 0;
        this.originX = posX;
        this.originY = posY;
    }


}
