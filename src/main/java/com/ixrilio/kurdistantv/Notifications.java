/*
 * Plain holder for one notification's string fields, all null until assigned.
 */
package com.ixrilio.kurdistantv;

class Notifications {
	String id, notification_id, notification, date_pretty, language;

}
