/*
 * Fills one feed item with a summary of a list of polls and makes the item open PollsActivity when
 * tapped. Visibility is set in both branches, so a view hidden by an earlier bind shows again when
 * it gets polls.
 */
package com.ralvotor.whitelabel.polls;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.Category;

import java.util.ArrayList;

/**
 * The polls card of a feed (layout frag_polls): the section name, the first poll's question and
 * how many polls there are. Tapping the card opens the polls to answer (PollsActivity, from
 * "home").
 */
public class PollCard {

    private final Activity activity;

    public PollCard(Activity activity) {
        this.activity = activity;
    }

    public void bind(View itemView, Category category, ArrayList<Poll> polls) {
        TextView titleView = itemView.findViewById(R.id.pollCardTitleTV);
        TextView questionView = itemView.findViewById(R.id.pollCardQuestionTV);
        TextView countView = itemView.findViewById(R.id.pollCardCountTV);
        if (polls == null || polls.isEmpty()) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // Falls back to the title "Polls" when either the category or its Name is null.
        titleView.setText(category != null && category.Name != null ? category.Name : "Polls");
        questionView.setText(polls.get(0).getQuestion());
        // One poll gives "1 poll" and three give "3 polls"; the empty case never reaches this
        // line.
        countView.setText(polls.size() == 1 ? "1 poll" : polls.size() + " polls");
        itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, PollsActivity.class);
            intent.putExtra("screen", "home");
            // The whole list travels as a Serializable extra. No "position" extra is sent, so the
            // activity opens on the first poll.
            intent.putExtra("polls", polls);
            activity.startActivity(intent);
        });
    }
}
