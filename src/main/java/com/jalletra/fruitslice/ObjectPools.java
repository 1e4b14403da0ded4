/*
 * Shared instance created by init, keeping free lists of a_2 and c objects. Obtain and acquire
 * take the last free item or create one, and release calls push it back. The counts go up on each
 * obtain and down on each release. Each list has its own lock, and init must run before instance
 * is used.
 */
package com.jalletra.fruitslice;

import a.a.a_2;
import a.a.c;

import java.util.ArrayList;

public final class ObjectPools {

	public static ObjectPools instance = null;

	protected ArrayList entries = null;

	protected int entryCount = 0;

	protected ArrayList pointsPool = null;

	protected int pointCount = 0;

	private ObjectPools() {
		super();
		entries = new ArrayList(64);
		pointsPool = new ArrayList(64);
	}

	public static void init() {
		instance = new ObjectPools();
	}

	public final void releasePoint(a_2 item) {
		synchronized (pointsPool) {
			pointCount--;
			pointsPool.add(item);
		}
	}

	public final a_2 obtainPoint() {
		synchronized (pointsPool) {
			pointCount++;
			a_2 blade;
			if (pointsPool.size() > 0) {
				blade = (a_2) pointsPool.remove(pointsPool.size() - 1);
			} else {
				blade = new a_2();
			}
			// a_2.a is called on every item handed out, reused or new.
			a_2.a(blade);

			return blade;
		}
	}

	public final void releaseVec(c blade) {
		synchronized (entries) {
			entryCount--;
			entries.add(blade);
		}
	}

	public final c acquireVec() {
		synchronized (entries) {
			entryCount++;
			c blade = null;

			// A reused c has f, g and h zeroed; a new one is constructed directly.
			if (entries.size() > 0) {
				blade = (c) entries.remove(entries.size() - 1);
				blade.f = 0;
				blade.g = 0;
				blade.h = 0;
			}

			if (blade == null) {
				blade = new c();
			}

			return blade;
		}
	}

	public final c obtainVec(double x, double y, double z) {
		c blade = acquireVec();
		blade.f = x;
		blade.g = y;
		blade.h = z;
		return blade;
	}
}
