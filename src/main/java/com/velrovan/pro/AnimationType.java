/*
 * Names six animation kinds: four directions, fade in-out, and none.
 */
package com.velrovan.pro;

enum AnimationType {
	ANIM_TO_TOP, ANIM_TO_BOTTOM, ANIM_TO_LEFT, ANIM_TO_RIGHT, ANIM_FADE_INOUT, ANIM_NONE
};
