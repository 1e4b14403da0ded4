/*
 * Holds the controller given at construction for subclasses; draw and update do nothing here, so a
 * subclass overrides only the calls it needs.
 */
package com.jalletra.fruitslice;

/**
 * Base of the shared subsystems the GameController builds; the scenes draw and update them once a
 * frame.
 */
public class GameObject {
	protected final GameController controller;

	public GameObject(GameController controller) {
		this.controller = controller;
	}

	public void draw(RenderContext rc) {
	}

	public void update(GameController controller) {
	}
}
