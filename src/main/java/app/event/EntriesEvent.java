/*
 * Player event pairing a list of SourceInfo entries with an int count.
 */
package app.event;

import androidx.annotation.NonNull;

import app.media.source.SourceInfo;
import java.util.List;
import player.api.PlayerApi;

public class EntriesEvent extends PlayerEvent {
    private final int count;
    private final List<SourceInfo> entries;

    public EntriesEvent(@NonNull PlayerApi playerApi,
                        @NonNull List<SourceInfo> sourceInfos,
                        int index) {
        super(playerApi);
        // The list reference is stored as given, so later changes to it show through getEntries.
        this.entries = sourceInfos;
        // count is filled from the index argument, so getCount returns that index value.
        this.count = index;
    }

    @NonNull
    public List<SourceInfo> getEntries() {
        return entries;
    }

    public int getCount() {
        return count;
    }
}
