/*
 * Binds each option of a single poll to a row and turns taps into an answer. Taps gather option
 * ids in picked until their count reaches limit; the list is then copied to the listener and
 * picked is emptied. A row's highlight comes from either the saved Vote for this poll or the
 * current picks, and its percent bar comes from the PollResult chosen by resultIndex. Any change
 * to the picks redraws every row through notifyDataSetChanged.
 */
package com.ralvotor.whitelabel.polls;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The options of one poll. The reader picks up to limit options (with a limit of 1 a tap answers
 * at once, otherwise the last pick that reaches the limit does); the answer goes to the listener.
 * Once the poll is answered or expired, options no longer take taps; once results are known each
 * option shows its share of the votes.
 */
public class PollOptionsAdapter extends RecyclerView.Adapter<PollOptionsAdapter.OptionHolder> {

    public interface OptionClickListener {
        void onOptionsSelected(String pollId, ArrayList<String> optionIds);
    }

    private final Context context;
    private final ArrayList<PollOption> options;
    private final boolean optionsHaveImages;
    private final int limit;
    private final OptionClickListener listener;
    /**
     * Not final: setVotes replaces this list, so myVote sees an answer saved later on the next tap
     * or bind.
     */
    private ArrayList<Vote> votes;
    private final String pollId;
    private final ArrayList<PollResult> results;
    private final int resultIndex;
    private final String endDate;
    private final String screen;
    /**
     * Option ids that have been tapped but not yet sent; emptied each time an answer goes to the
     * listener.
     */
    private final ArrayList<String> picked = new ArrayList<>();

    public PollOptionsAdapter(Context context, ArrayList<PollOption> options, boolean optionsHaveImages, int limit,
                              OptionClickListener listener, ArrayList<Vote> votes, String pollId,
                              ArrayList<PollResult> results, int resultIndex, String endDate, String screen) {
        this.context = context;
        this.options = options != null ? options : new ArrayList<>();
        this.optionsHaveImages = optionsHaveImages;
        // A limit of 0 or below is raised to 1, so every tap can complete an answer; for example,
        // a limit of -1 behaves as single choice.
        this.limit = Math.max(1, limit);
        this.listener = listener;
        this.votes = votes;
        this.pollId = pollId;
        this.results = results;
        this.resultIndex = resultIndex;
        this.endDate = endDate;
        this.screen = screen;
    }

    public void setVotes(ArrayList<Vote> votes) {
        this.votes = votes;
    }

    private Vote myVote() {
        if (votes != null) {
            for (Vote vote : votes) {
                // Poll ids are compared ignoring case, the same rule Vote.save uses when it
                // replaces an earlier answer.
                if (vote.getPollId().equalsIgnoreCase(pollId)) {
                    return vote;
                }
            }
        }
        return null;
    }

    private PollResult result() {
        if (results == null || results.isEmpty()) {
            return null;
        }
        // An out-of-range resultIndex, including -1, falls back to the last result; with 3
        // results, index 5 gives results.get(2).
        return resultIndex >= 0 && resultIndex < results.size() ? results.get(resultIndex) : results.get(results.size() - 1);
    }

    private boolean isExpired() {
        try {
            // Any exception while reading endDate counts as not expired, so a missing or
            // unreadable date leaves the options accepting taps.
            return Helper.isExpired(endDate);
        } catch (Exception e) {
            return false;
        }
    }

    static class OptionHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView image;
        final TextView percent;
        final ProgressBar bar;

        OptionHolder(View v) {
            super(v);
            text = v.findViewById(R.id.pollOptionTV);
            image = v.findViewById(R.id.pollOptionIV);
            percent = v.findViewById(R.id.pollOptionPercentTV);
            bar = v.findViewById(R.id.pollOptionPB);
        }
    }

    @NonNull
    @Override
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OptionHolder(LayoutInflater.from(context).inflate(R.layout.item_poll_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OptionHolder holder, int position) {
        PollOption option = options.get(position);
        holder.text.setText(option.getText());
        if (optionsHaveImages && Helper.isNonEmpty(option.getImage())) {
            holder.image.setVisibility(View.VISIBLE);
            Picasso.get().load(option.getImage()).placeholder(R.drawable.placeholder_default_image).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        Vote vote = myVote();
        // A row is highlighted when its option is part of the saved answer or is picked in the
        // current, unsent selection.
        boolean chosen = (vote != null && vote.getOptionIds().contains(option.getId())) || picked.contains(option.getId());
        holder.itemView.setBackgroundColor(chosen ? Color.parseColor("#E3F2FD") : Color.TRANSPARENT);
        PollResult result = result();
        if (result != null) {
            // The same whole-number percent sets both the label and the bar's progress. An option
            // missing from the result shows 0%.
            int percent = result.getPercent(option.getId());
            holder.percent.setVisibility(View.VISIBLE);
            holder.bar.setVisibility(View.VISIBLE);
            holder.percent.setText(percent + "%");
            holder.bar.setProgress(percent);
        } else {
            holder.percent.setVisibility(View.GONE);
            holder.bar.setVisibility(View.GONE);
        }
        // The listener is set again on each bind and captures this row's option, so a reused row
        // never reports the option it showed before.
        holder.itemView.setOnClickListener(v -> onOptionTapped(option));
    }

    private void onOptionTapped(PollOption option) {
        // A saved answer for this poll blocks any further picks. Expiry is checked after it, so an
        // expired poll that was already answered shows the "already voted" message.
        if (myVote() != null) {
            Toast.makeText(context, "You have already voted", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isExpired()) {
            Toast.makeText(context, "This poll has ended", Toast.LENGTH_SHORT).show();
            return;
        }
        // A second tap on a picked option unpicks it, and a tap beyond the limit is ignored. With
        // a limit of 3, taps on A, B, A leave [B] and send nothing.
        if (picked.contains(option.getId())) {
            picked.remove(option.getId());
        } else if (picked.size() < limit) {
            picked.add(option.getId());
        }
        notifyDataSetChanged();
        // Once the picks reach the limit they are sent as a copy, because picked is cleared right
        // afterwards. With a limit of 1 the first tap sends at once.
        if (picked.size() >= limit && listener != null) {
            listener.onOptionsSelected(pollId, new ArrayList<>(picked));
            picked.clear();
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }
}
