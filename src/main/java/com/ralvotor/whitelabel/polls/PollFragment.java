/*
 * Shows one poll from a shared list as a page: the question, an optional question image, a hint
 * about how many options may be picked, and the options list driven by PollOptionsAdapter. When
 * the page is visible, the caller's source tag, the poll's result visibility rule, its end date
 * and the user's votes decide whether results appear, either fetched from the server or built from
 * the options already held. Results sit in one list handed to the adapter, so each load replaces
 * that list's single entry and notifies the adapter. Poll data is set on fields by newInstance,
 * not passed as arguments.
 */
package com.ralvotor.whitelabel.polls;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.Textviews.PollBoldTextView;
import com.ralvotor.whitelabel.other.Textviews.PollSemiBoldTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.core.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollFragment extends Fragment {

    private Context context;
    /**
     * Position of the displayed poll inside polls; every lookup goes through polls.get(pollIndex).
     */
    private int pollIndex;
    private ArrayList<Poll> polls;
    /**
     * Votes already cast by the user; a vote whose poll id matches this poll (ignoring case)
     * counts as having voted.
     */
    private ArrayList<Vote> votes;
    private PollOptionsAdapter adapter;
    private RecyclerView optionsList;
    private PollOptionsAdapter.OptionClickListener listener;
    /**
     * True when at least one option has a non-empty image; the adapter receives this flag.
     */
    private boolean optionsHaveImages=false;
    private ProgressBar progressBar;
    /**
     * Caller tag such as "home", "story", "receiver" or "menu" that selects how results are
     * loaded.
     */
    private String source;
    /**
     * Position of the newest entry in results; after any load it is 0, since the list is cleared
     * before adding.
     */
    private int resultIndex;
    /**
     * The same list object is passed to the adapter, so filling it here and calling
     * notifyDataSetChanged updates what the adapter shows.
     */
    private ArrayList<PollResult> results=new ArrayList<>();
    private View rootView;

    /**
     * Every value is stored on fields rather than in a Bundle, so a fragment the system rebuilds
     * later has null polls and onCreateView shows nothing.
     */
    public static Fragment newInstance(Context context, ArrayList<Poll> polls, int pollIndex, ArrayList<Vote> votes, PollOptionsAdapter.OptionClickListener listener, String source){
        PollFragment fragment=new PollFragment();
        fragment.context=context;
        fragment.pollIndex=pollIndex;
        fragment.polls=polls;
        fragment.votes=votes;
        fragment.listener=listener;
        fragment.source=source;
        return fragment;
    }

    /**
     * Builds a PollResult from the poll's own options, without a network call. results ends with
     * exactly one entry and resultIndex 0. If options is null or empty, nothing changes.
     */
    private void showLocalResults(){
        if(polls.get(pollIndex).options!=null && polls.get(pollIndex).options.size()>0){
            for(int i=0;i<polls.get(pollIndex).options.size();i++){
                PollResult pollResult=new PollResult(polls.get(pollIndex).options);
                results.clear();
                results.add(pollResult);
                resultIndex=results.size()-1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the poll's options with those in the server response. A null or empty array keeps
     * the current options.
     */
    private void parseOptions(JSONArray jsonArray) {
        if(jsonArray!=null && jsonArray.length()>0){
            ArrayList<PollOption> arrayList=new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){
               arrayList.add(new PollOption(jsonArray.optJSONObject(i)));
            }
            polls.get(pollIndex).options=arrayList;
        }
    }

    /**
     * Shows the progress bar and starts an asynchronous request. It returns the shared results
     * list right away, before the response has filled it. progressBar and adapter must already
     * exist, so this is only called after onCreateView has set them.
     */
    public ArrayList<PollResult> fetchResults(){
        progressBar.setVisibility(View.VISIBLE);
        // The stored timestamp is read as a number and compared with System.currentTimeMillis(),
        // so it must be numeric; otherwise Long.parseLong throws.
        String lastRequestedTime=Helper.getStringPref(context,PollsActivity.class.getName(),"pollTimestamp");
        String url="";
        if(!TextUtils.isEmpty(lastRequestedTime)){
            long change = System.currentTimeMillis();
            long elapsedTime= Helper.elapsedTimeIn(Long.parseLong(lastRequestedTime),change, TimeUnit.MINUTES);
            // Example: a timestamp stored 10 minutes ago gives elapsedTime 10, so the URL ends
            // with "/" plus that timestamp. After 20 minutes, or when nothing is stored, the plain
            // URL is used. Exactly 15 minutes still appends the timestamp.
            if(elapsedTime>15){
                // call regular api
                url = AppConfiguration.POLL_RESULT_URL + AppConfiguration.getInstance(context).websiteKey + "/pid/"+polls.get(pollIndex).getPollId();
            }else {
                // append the stored timestamp to the request
                url = AppConfiguration.POLL_RESULT_URL + AppConfiguration.getInstance(context).websiteKey + "/pid/"+polls.get(pollIndex).getPollId() + "/"+lastRequestedTime;
            }
        }else {
            // call regular api
            url = AppConfiguration.POLL_RESULT_URL + AppConfiguration.getInstance(context).websiteKey + "/pid/"+polls.get(pollIndex).getPollId();
        }

        ApiClient.getInstance(context).get(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                // A response without a true "status" leaves results unchanged, apart from hiding
                // the progress bar.
                if(response.optBoolean("status")){
                    JSONObject data=response.optJSONObject("data");

                    PollResult pollResult=new PollResult(data);
                    results.clear();
                    results.add(pollResult);
                    resultIndex=results.size()-1;
                    adapter.notifyDataSetChanged();

                    // Only for the "menu" source are the poll's options replaced with those
                    // returned, after the result has been built from the same data.
                    if(source.equalsIgnoreCase("menu")){
                        parseOptions(data.optJSONArray("options"));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure only the progress bar is hidden; earlier results stay in place.
                progressBar.setVisibility(View.GONE);
            }
        },false, false);

        return results;
    }

    /**
     * Does nothing before onCreateView has built the adapter. In that case the votes field also
     * keeps its old value.
     */
    public void updateVotes(ArrayList<Vote> votes){
        if(adapter!=null){
            this.votes=votes;
            adapter.setVotes(votes);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(polls==null){
            // A fragment recreated by the system has no poll data, so it shows nothing.
            return null;
        }
        rootView=inflater.inflate(R.layout.polls_layout,container,false);
        // The first option with a non-empty image sets the flag and ends the loop. With no options
        // the flag keeps its default of false.
        for(int i=0;i<polls.get(pollIndex).options.size();i++){
            if(Helper.isNonEmpty(polls.get(pollIndex).options.get(i).getImage())){
                optionsHaveImages=true;
                break;
            }else {
                optionsHaveImages=false;
            }
        }

        PollBoldTextView questionTV= rootView.findViewById(R.id.questionTV);
        questionTV.setText(polls.get(pollIndex).getQuestion());

        CardView cardView=rootView.findViewById(R.id.cardLayout);
        ImageView imageView=rootView.findViewById(R.id.questionIV);
        if(Helper.isNonEmpty(polls.get(pollIndex).getQuestionImage())){
            cardView.setVisibility(View.VISIBLE);
            Picasso.get().load(polls.get(pollIndex).getQuestionImage()).placeholder(R.drawable.placeholder_default_image).into(imageView);
        }else {
            cardView.setVisibility(View.GONE);
        }

        PollSemiBoldTextView subText=rootView.findViewById(R.id.selectOptionTV);

        // Example: multiple selection "yes" with limit "all" on a 4-option poll shows "Select upto
        // 4 options". With limit "2" it shows "Select upto 2 options". Any other
        // multiple-selection value shows the single-choice text.
        if(polls.get(pollIndex).getMultipleSelection().equalsIgnoreCase("yes") && polls.get(pollIndex).getSelectionLimit().equalsIgnoreCase("all")){
            subText.setText("Select upto "+polls.get(pollIndex).options.size()+" options");
        }else if(polls.get(pollIndex).getMultipleSelection().equalsIgnoreCase("yes")){
            subText.setText("Select upto "+polls.get(pollIndex).getSelectionLimit()+" options");
        }else {
            subText.setText("Select your option");
        }

        // The selection limit defaults to 1. "all" becomes the option count, and any other
        // non-empty value must parse as an integer, or Integer.parseInt throws.
        int limit=1;
        if(Helper.isNonEmpty(polls.get(pollIndex).getSelectionLimit())){
            if(polls.get(pollIndex).getSelectionLimit().equalsIgnoreCase("all")){
                limit=polls.get(pollIndex).options.size();
            }else {
                limit=Integer.parseInt(polls.get(pollIndex).getSelectionLimit());
            }
        }

        // progressBar and adapter are assigned before any fetchResults or showLocalResults call
        // below, because both methods use them.
        progressBar=rootView.findViewById(R.id.progress);
        optionsList=rootView.findViewById(R.id.optionsRV);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        optionsList.setLayoutManager(layoutManager);

        adapter= new PollOptionsAdapter(context, polls.get(pollIndex).options,optionsHaveImages,limit,listener,votes,polls.get(pollIndex).getPollId(),results,resultIndex,polls.get(pollIndex).getEndDate(),"poll_screen");
        optionsList.setAdapter(adapter);

        if(rootView!=null){
            // Results load only while the page is visible. setUserVisibleHint repeats the same
            // decision when the page becomes visible later.
            if(getUserVisibleHint()){
                // For "home" and "story", results come from the server when visibility is
                // "always", or when it is "after_voting" and some vote carries this poll's id.
                if(source.equalsIgnoreCase("home") || source.equalsIgnoreCase("story")){
                    if(polls.get(pollIndex).getResultVisibility().equalsIgnoreCase("always")){
                        // show result
                        fetchResults();
                    }else    if(polls.get(pollIndex).getResultVisibility().equalsIgnoreCase("after_voting")){
                        if(votes!=null && votes.size()>0){
                            for (int j = 0; j < votes.size(); j++) {
                                if(votes.get(j).getPollId().equalsIgnoreCase(polls.get(pollIndex).getPollId())){
                                    fetchResults();
                                    break;
                                }
                            }
                        }
                    }
                }else if(source.equalsIgnoreCase("receiver")){
                    fetchResults();
                }else {
                    // Other sources build results locally. Exceptions from the expiry check or the
                    // string comparisons are caught and printed, and no results are shown.
                    try {
                        if(polls.get(pollIndex).getResultVisibility().equalsIgnoreCase("after_voting")){
                            if(Helper.isExpired(polls.get(pollIndex).getEndDate())){
                                showLocalResults();
                            }else {
                                if(votes!=null && votes.size()>0){
                                    for (int j = 0; j < votes.size(); j++) {
                                        if(votes.get(j).getPollId().equalsIgnoreCase(polls.get(pollIndex).getPollId())){
                                            showLocalResults();
                                            break;
                                        }
                                    }
                                }
                            }
                        }else  if(polls.get(pollIndex).getResultVisibility().equalsIgnoreCase("after_poll_expiry") && Helper.isExpired(polls.get(pollIndex).getEndDate()) || polls.get(pollIndex).getResultVisibility().equalsIgnoreCase("always")){
                            showLocalResults();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView has run, rootView is null and nothing happens. The first load then
        // comes from the visibility check in onCreateView.
        if(rootView!=null){
            if(isVisibleToUser){
                if(source.equalsIgnoreCase("home") || source.equalsIgnoreCase("story")){

                    if(polls.get(pollIndex).getResultVisibility().equalsIgnoreCase("always")){
                        // show result
                        fetchResults();
                    }else    if(polls.get(pollIndex).getResultVisibility().equalsIgnoreCase("after_voting")){
                        if(votes!=null && votes.size()>0){
                            for (int j = 0; j < votes.size(); j++) {
                                if(votes.get(j).getPollId().equalsIgnoreCase(polls.get(pollIndex).getPollId())){
                                    fetchResults();
                                    break;
                                }
                            }
                        }
                    }
                }else if(source.equalsIgnoreCase("receiver")){
                    fetchResults();
                }else {
                    try {
                        // Same local-result rules as in onCreateView: "after_voting" shows results
                        // once the poll has expired, or earlier if the user has voted on it.
                        if(polls.get(pollIndex).getResultVisibility().equalsIgnoreCase("after_voting")){
                            if(Helper.isExpired(polls.get(pollIndex).getEndDate())){
                                showLocalResults();
                            }else {
                                if(votes!=null && votes.size()>0){
                                    for (int j = 0; j < votes.size(); j++) {
                                        if(votes.get(j).getPollId().equalsIgnoreCase(polls.get(pollIndex).getPollId())){
                                            showLocalResults();
                                            break;
                                        }
                                    }
                                }
                            }
                        }else  if(polls.get(pollIndex).getResultVisibility().equalsIgnoreCase("after_poll_expiry") && Helper.isExpired(polls.get(pollIndex).getEndDate()) || polls.get(pollIndex).getResultVisibility().equalsIgnoreCase("always")){
                            showLocalResults();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
