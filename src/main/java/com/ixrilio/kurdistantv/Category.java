/*
 * Holds a category's id and title and a list of its articles; API.getMainCategories sets only id
 * and name.
 */
package com.ixrilio.kurdistantv;

import java.util.ArrayList;

class Category {
	ArrayList<Kategoria> lajmet = new ArrayList<Kategoria>();
	String name, id;
}
