/*
 * Home grid of e-paper titles. onCreate sets up a two-column RecyclerView and calls loadTitles,
 * which makes one GET for the collection order; this activity is both listeners, so the answer
 * arrives in onResponse or onErrorResponse. onResponse parses the sections, flattens them into the
 * shared titles list and filters them against the subscribed collection ids stored in Realm. The
 * inner adapter reads that same list, so it only changes right before notifyDataSetChanged.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.SectionJsonParser;
import com.ralvotor.whitelabel.EPaper.coreClasses.SectionsForSubscription;
import com.ralvotor.whitelabel.EPaper.coreClasses.TitlesModal;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribedEpaper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.network.ApiClient;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

/**
 * The e-paper home of e-paper builds (opened by Helper.openHomeOrEpaper and after the twin-app
 * title selection): the publisher collection's titles in a grid, limited to the titles the user
 * subscribed to on SubscribeEpaperCollection when there are any. A title opens its
 * TitleDescriptionActivity; "Edit" reopens the title selection.
 */
public class HomeActivity extends BaseActivity implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * onResponse refills this list and the adapter reads it by position.
     */
    private final List<TitlesModal> titles = new ArrayList<>();
    private TitlesGridAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epaper_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("E-Paper");
        }
        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.emptyTV);
        RecyclerView recyclerView = findViewById(R.id.titlesRV);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new TitlesGridAdapter();
        recyclerView.setAdapter(adapter);
        findViewById(R.id.editTitlesTV).setOnClickListener(v -> {
            Intent intent = new Intent(this, SubscribeEpaperCollection.class);
            // Marks this screen as the caller for the selection screen.
            intent.putExtra("screen_name", "HomeActivity");
            startActivity(intent);
        });
        loadTitles();
    }

    private void loadTitles() {
        AppConfiguration configuration = AppConfiguration.getInstance(this);
        // The base URL, the collection value and "/order/order" are joined as they are, with no
        // separator added between the first two.
        String url = configuration.publisherCollectionUrl + configuration.epapercollection + "/order/order";
        progressBar.setVisibility(View.VISIBLE);
        // Both the success and the error listener are this activity.
        ApiClient.getInstance(this).get(url, this, this, true, false);
    }

    /** The collection ids the user subscribed to; empty when none are stored. */
    private Set<Integer> subscribedIds() {
        Set<Integer> ids = new HashSet<>();
        try {
            // Initialises Realm and replaces its default configuration on every call, before
            // opening the default instance.
            Realm.init(this);
            // deleteRealmIfMigrationNeeded drops stored data on a schema change instead of
            // failing. That also drops the subscriptions, so every title would then show.
            Realm.setDefaultConfiguration(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
            Realm realm = Realm.getDefaultInstance();
            RealmResults<SubscribedEpaper> stored = realm.where(SubscribedEpaper.class).findAll();
            for (SubscribedEpaper epaper : stored) {
                if (epaper.getSubscribed()) {
                    ids.add(epaper.getCollectionId());
                }
            }
            // Closed only after the loop, because the results are live and need the open instance.
            realm.close();
        } catch (Exception e) {
            // A Realm failure yields an empty set, which makes onResponse show every title.
            e.printStackTrace();
        }
        return ids;
    }

    @Override
    public void onResponse(JSONObject response) {
        progressBar.setVisibility(View.GONE);
        // Cleared before parsing, so a failed parse leaves an empty grid rather than old titles.
        titles.clear();
        // Turns the response back into text so SectionJsonParser's status check applies. A null
        // response or failed parse gives no sections.
        List<SectionsForSubscription> sections = response != null ? new SectionJsonParser(response.toString()).parse() : null;
        // Read once per response, not once per title.
        Set<Integer> subscribed = subscribedIds();
        if (sections != null) {
            for (SectionsForSubscription section : sections) {
                List<SectionsForSubscription> subSections = section.getSubSections();
                // A section with sub-sections contributes only their titles and ignores its own.
                // For example, sub-sections of 3 and 2 titles plus 4 own titles add 5.
                if (subSections != null && !subSections.isEmpty()) {
                    for (SectionsForSubscription subSection : subSections) {
                        addTitles(subSection.getTitles(), subscribed);
                    }
                } else {
                    addTitles(section.getTitles(), subscribed);
                }
            }
        }
        // A full refresh, since the list may have changed anywhere.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Appends in server order, and a title listed in several sections is added once per listing.
     * An empty subscribed set turns filtering off, so a user with no stored subscriptions sees
     * every title.
     */
    private void addTitles(List<TitlesModal> sectionTitles, Set<Integer> subscribed) {
        if (sectionTitles == null) {
            return;
        }
        for (TitlesModal title : sectionTitles) {
            if (subscribed.isEmpty() || isSubscribed(title, subscribed)) {
                titles.add(title);
            }
        }
    }

    private boolean isSubscribed(TitlesModal title, Set<Integer> subscribed) {
        try {
            // Title id "12" matches collection id 12. A non-numeric id never matches, so it is
            // dropped whenever filtering is on.
            return subscribed.contains(Integer.parseInt(title.getTitleId()));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Keeps any titles already shown. The empty view appears only when there are none.
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A non-static inner class, so it reads the activity's titles list and starts activities from
     * the activity.
     */
    private class TitlesGridAdapter extends RecyclerView.Adapter<TitlesGridAdapter.TitleHolder> {

        @NonNull
        @Override
        public TitleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epaper_home_title, parent, false);
            return new TitleHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TitleHolder holder, int position) {
            // position comes from the same list that getItemCount sizes, so it stays in range as
            // long as the list only changes before a notify.
            final TitlesModal title = titles.get(position);
            holder.nameView.setText(title.getTitleName());
            // A new listener on each bind captures the current title, so a recycled holder opens
            // the title it now shows.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(HomeActivity.this, TitleDescriptionActivity.class);
                // Only the id is passed, as text.
                intent.putExtra("title_id", title.getTitleId());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        class TitleHolder extends RecyclerView.ViewHolder {
            final TextView nameView;

            TitleHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.titleNameTV);
            }
        }
    }
}
