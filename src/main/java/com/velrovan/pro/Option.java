/*
 * Named option holding its list of buttons, empty at creation.
 */
package com.velrovan.pro;

import java.util.ArrayList;
import java.util.List;

class Option {
	String name;
	List<Button> buttons = new ArrayList<Button>();
}
