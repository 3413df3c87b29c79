package com.ralvotor.whitelabel.FeedActivities.adapters;

/**
 * The per-category notification settings; its class name names the preference file that holds
 * them (read by the category subscription sync).
 */
public class CategoryNotificationAdapter {
}
