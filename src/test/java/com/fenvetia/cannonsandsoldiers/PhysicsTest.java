/*
 * Before each test, builds a world with a dynamic box, a dynamic circle and a zero-density
 * triangle, through the script bridge. Checks that bodies move only while the world runs, that
 * positions come back in pixels, that changes queued by the script wait for a physics tick, how
 * far an explosion reaches, and what clearing does.
 */
package com.fenvetia.cannonsandsoldiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.fenvetia.symbioticjs.scriptable.Physics;

import org.junit.Before;
import org.junit.Test;

public class PhysicsTest extends AppTest {
	/**
	 * Builds the JSON the page would send, with position and shape in pixels.
	 */
	private void body(String id, int x, int y, String shape) throws Exception {
		physics.CreateBody("{id:'" + id + "',position:{x:" + x + ",y:" + y + "},shapes:[" + shape + "]}");
	}

	@Before
	public void world() throws Exception {
		physics.CreateWorld();
		body("crate", 100, 50, "{defType:'Box',density:1,extents:{x:10,y:10}}");
		body("ball", 300, 50, "{defType:'Circle',density:1,radius:10}");
		// With density 0 the triangle becomes a static body.
		body("rock", 500, 50, "{defType:'Poly',density:0,vertices:[{x:0,y:0},{x:20,y:0},{x:0,y:20}]}");
		screen.Loaded();
	}

	@Test
	public void bodiesFallWhileTheWorldRunsAndReportInPixels() throws Exception {
		assertEquals(BodyType.DynamicBody, Physics.Entities.get("crate").getType());
		assertEquals(BodyType.StaticBody, Physics.Entities.get("rock").getType());
		// An unknown defType makes CreateBody throw.
		assertThrows(Exception.class, () -> body("star", 0, 0, "{defType:'Star',density:1}"));
		assertEquals(100, physics.GetCenterX("crate"), 1e-3);
		assertEquals(50, physics.GetCenterY("crate"), 1e-3);

		// The world has not been unpaused yet, so five ticks leave the crate at 50.
		ticks(5);
		assertEquals(50, physics.GetCenterY("crate"), 1e-3);
		physics.Update("[{id:'crate'}]");
		physics.SetRotation("crate", 0.25f);
		physics.PauseWorld(false);
		ticks(5);
		physics.PauseWorld(true);
		float y = physics.GetCenterY("crate");
		// While running, the crate's y grows, so a fall shows as a larger pixel y. The rotation
		// set before the run is still 0.25 afterwards.
		assertTrue(y > 50);
		assertEquals(0.25f, physics.GetRotation("crate"), 1e-3);
		// Once paused again, further ticks leave the position exactly as it was.
		ticks(5);
		assertEquals(y, physics.GetCenterY("crate"), 0);
	}

	@Test
	public void queuedChangesWaitForTheNextUpdate() throws Exception {
		body("spare", 700, 50, "{defType:'Circle',density:1,radius:5}");
		physics.SetLinearVelocity("crate", 5, 0);
		physics.ApplyImpulse("ball", 10000, 0, 0, 0);
		// This impulse is applied 5 pixels off centre, which sets the crate spinning. The spin is
		// negative, and its size equals GetMaxAngularVelocity, so it is held at the maximum.
		physics.ApplyImpulse("crate", 0, 100000, 0, 5);
		physics.SetActive("rock", false);
		physics.DestroyBody("spare");
		assertEquals(0, physics.GetLinearVelocityX("crate"), 0);
		assertEquals(0, physics.GetLinearVelocityX("ball"), 0);
		assertTrue(Physics.Entities.get("rock").isActive());
		assertFalse(Physics.Entities.containsKey("spare"));
		assertEquals(4, Physics.World.getBodyCount());

		ticks(3);
		assertEquals(5, physics.GetLinearVelocityX("crate"), 1e-6);
		assertTrue(physics.GetLinearVelocityX("ball") > 0);
		assertTrue(physics.GetAngularVelocity("crate") < 0);
		assertEquals(-physics.GetAngularVelocity("crate"), physics.GetMaxAngularVelocity(), 1e-6);
		assertFalse(Physics.Entities.get("rock").isActive());
		// After the ticks the queued destroy has removed the body, leaving three.
		assertEquals(3, Physics.World.getBodyCount());
	}

	@Test
	public void anExplosionPushesOnlyWhatIsInsideItsRadius() throws Exception {
		// From (0, 50) the crate is 100 pixels away, inside the 200 radius, and the ball is 300
		// pixels away, outside it.
		physics.Explode(0, 50, 200, 10, 1);
		assertTrue(physics.GetLinearVelocityX("crate") > 0);
		assertEquals(0, physics.GetLinearVelocityX("ball"), 0);

		// Bodies are deactivated first. ClearWorld then empties both the world and Entities, and a
		// body created afterwards is active after one tick.
		for (String id : new String[] {"crate", "ball", "rock"}) physics.SetActive(id, false);
		physics.ClearWorld();
		assertEquals(0, Physics.World.getBodyCount());
		assertTrue(Physics.Entities.isEmpty());
		body("fresh", 100, 50, "{defType:'Circle',density:1,radius:5}");
		ticks(1);
		assertTrue(Physics.Entities.get("fresh").isActive());
	}
}
