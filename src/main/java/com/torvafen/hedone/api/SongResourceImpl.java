/*
 * A private constructor and a static instance slot; only this class can create one.
 */
package com.torvafen.hedone.api;

public class SongResourceImpl {
	private static SongResourceImpl instance = null;

	private SongResourceImpl() {
	}

}
