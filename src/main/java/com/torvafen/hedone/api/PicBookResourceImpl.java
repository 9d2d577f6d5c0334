/*
 * Has a private constructor, so no outside code can create it; the static instance field starts
 * null.
 */
package com.torvafen.hedone.api;

/**
 * 绘本接口定义
 */
public class PicBookResourceImpl {

	private static PicBookResourceImpl instance = null;

	private PicBookResourceImpl() {
	}

}
