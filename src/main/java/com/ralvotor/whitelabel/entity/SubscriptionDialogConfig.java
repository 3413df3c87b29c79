package com.ralvotor.whitelabel.entity;

/**
 * Settings of the subscription prompt sheet. The sheet shows its own fixed texts, so no setting is
 * read yet.
 */
public class SubscriptionDialogConfig {
}
