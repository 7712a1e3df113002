/*
 * Named type holding a list of options, each with its buttons.
 */
package com.velrovan.pro;

import java.util.ArrayList;
import java.util.List;

class Type {
	String name;
	List<Option> options = new ArrayList<Option>();	
}
