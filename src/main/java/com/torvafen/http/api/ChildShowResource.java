package com.torvafen.http.api;

/**
 * The private constructor blocks outside creation; the static instance field starts null.
 */
public class ChildShowResource {
	private ChildShowResource() {
	}

	private static ChildShowResource instance = null;

}
