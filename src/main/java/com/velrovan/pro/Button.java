/*
 * Plain record for a button: tav and sound strings plus an int named strings.
 */
package com.velrovan.pro;

class Button {
	String tav;
	int strings;
	String sound;
}
