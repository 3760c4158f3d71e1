package com.fenvetia.symbioticjs.datatypes;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.fenvetia.symbioticjs.scriptable.Physics;

/**
 * Queues a script call OnCollision("idA","idB"); for every contact that begins. Each body's user
 * data is its id, and NativePhysics.ProcessCollisions runs the queued text in the page.
 */
public class CollisionHandler implements ContactListener {
	@Override
	public void beginContact(Contact contact) {
		Physics.CollisionString += "OnCollision(\"" + contact.getFixtureA().getBody().getUserData() + "\",\"" + contact.getFixtureB().getBody().getUserData() + "\");";
	}

	@Override
	public void endContact(Contact contact) {
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}
}
