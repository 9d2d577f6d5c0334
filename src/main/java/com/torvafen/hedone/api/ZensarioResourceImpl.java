/*
 * Keeps one lazily created instance, reached through getInstance; the class has no other members.
 */
package com.torvafen.hedone.api;

public class ZensarioResourceImpl {
	private static ZensarioResourceImpl instance = null;

	private ZensarioResourceImpl() {
	}

	public static final ZensarioResourceImpl getInstance() {
		if (instance == null) {
			instance = new ZensarioResourceImpl();
		}
		return instance;
	}
}
