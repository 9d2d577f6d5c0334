package com.torvafen.http.api;

/**
 * The private constructor blocks outside creation; the static instance field starts null.
 */
public class ChildResource {
	private ChildResource() {
	}

	private static ChildResource instance = null;

}
