/*
 * Holds one feedback choice: an id, a title, two icon ints and a selection flag, all public and
 * set through a single constructor.
 */
package com.ralvotor.whitelabel.entity;

/**
 * One choice of the feedback form (suggestion, issue, other) with its two icons.
 */
public class FeedbackOptions {

    public int feedbackOptionId;
    public String feedbackOptionTitle;
    public int feedbackOptionSelectedIcon;
    public int feedbackOptionNotSelectedIcon;
    /**
     * Public and mutable, so the selection can change after the option is built.
     */
    public boolean isSelected;

    public FeedbackOptions(int feedbackOptionId, String feedbackOptionTitle, int feedbackOptionSelectedIcon,
                           int feedbackOptionNotSelectedIcon, boolean isSelected) {
        this.feedbackOptionId = feedbackOptionId;
        this.feedbackOptionTitle = feedbackOptionTitle;
        this.feedbackOptionSelectedIcon = feedbackOptionSelectedIcon;
        this.feedbackOptionNotSelectedIcon = feedbackOptionNotSelectedIcon;
        this.isSelected = isSelected;
    }
}
