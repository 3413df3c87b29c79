package com.ralvotor.whitelabel.FeedActivities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen started by class from Helper; its content is not written yet.
 */
public class StoryDetailActivity extends AppCompatActivity {
}
