package com.velrovan.pro;

/**
 * A known screen resolution and the asset folder holding its pictures.
 */
class Prefix {
	int width;
	int height;
	/**
	 * Set as given; nothing here checks that it matches width and height.
	 */
	String prefix;

	Prefix(int width, int height, String prefix) {
		this.width = width;
		this.height = height;
		this.prefix = prefix;
	}
}
