/*
 * Collects Notifications entries under one date string, which starts empty. Both constructors
 * create the list, so adding to it and reading it never meet a null list. An index outside 0 to
 * count-1 makes getNotificationAt throw, as ArrayList.get does.
 */
package com.ixrilio.kurdistantv;

import java.util.ArrayList;

class NotificationGroup
{
     String date = "";
     ArrayList<Notifications> notifications;

     public NotificationGroup()
     {
          notifications = new ArrayList<Notifications>();
     }
     public NotificationGroup(Notifications initalNotification)
     {
          notifications = new ArrayList<Notifications>();
          addNotification(initalNotification);
     }
     public void addNotification(Notifications n)
     {
          notifications.add(n);
     }

     public Notifications getNotificationAt(int i)
     {
          return notifications.get(i);
     }
     public int getNotificationCount()
     {
          return notifications.size();
     }
}
