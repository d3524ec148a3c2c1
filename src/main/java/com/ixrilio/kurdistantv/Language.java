/*
 * Holds three strings, code, name and id, with no behaviour.
 */
package com.ixrilio.kurdistantv;

class Language{
	String code;
	String name;
	String id;
}
