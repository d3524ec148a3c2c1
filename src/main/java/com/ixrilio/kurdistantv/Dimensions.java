package com.ixrilio.kurdistantv;

/**
 * Image sizes that API.getDimensions turns into the API's Dimensions parameter.
 */
enum Dimensions {
	/**
	 * API.getDimensions gives each of these sizes its own request value.
	 */
	LARGE, MEDIUM, SMALL
}
