/*
 * Plain holder for one item's id, title, content, link, date and image strings.
 */
package com.ixrilio.kurdistantv;

class Kategoria{
	String id;
	String title;
	String content;
	String link;
	String date;
	String image;
}
