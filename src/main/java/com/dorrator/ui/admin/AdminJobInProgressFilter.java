/*
 * Case-insensitive substring filter over the CustomerDetail of in-progress jobs, pushing its
 * result into a JobAdminListInProgressAdapter. performFiltering collects matching jobs into a new
 * list, or returns the whole source list for a null or empty query. publishResults replaces the
 * adapter's jobInfoList with that list and refreshes it.
 */
package com.dorrator.ui.admin;

import android.widget.Filter;

import com.dorrator.model.AdminJobData;
import com.dorrator.ui.admin.adapter.inprogress.JobAdminListInProgressAdapter;

import java.util.ArrayList;

/**
 * Custom filter for the jobs in progress
 */

public class AdminJobInProgressFilter extends Filter {
    /**
     * Full list the queries run against; it is not changed by filtering, so clearing the query
     * brings every job back.
     */
    ArrayList<AdminJobData.Jobs> inProgressJobs;

    JobAdminListInProgressAdapter inProgressAdapter;
    public AdminJobInProgressFilter(ArrayList<AdminJobData.Jobs> inProgressJobs, JobAdminListInProgressAdapter inProgressAdapter) {
        this.inProgressAdapter=inProgressAdapter;
        this.inProgressJobs=inProgressJobs;
    }

    // Filtering of List
    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {

        FilterResults filterResults = new FilterResults();

        if(charSequence != null && charSequence.length() > 0)
        {

            // Upper-casing both sides makes the match ignore case, e.g. query "smi" matches
            // "Smith".
            charSequence = charSequence.toString().toUpperCase();
            ArrayList<AdminJobData.Jobs> filteredJobs = new ArrayList<AdminJobData.Jobs>();

            try{
                for(int i=0; i<inProgressJobs.size(); i++)
                {
                    // Jobs with a null CustomerDetail are skipped, so they never match a non-empty
                    // query but still appear when the query is empty.
                    if(inProgressJobs.get(i).CustomerDetail != null && inProgressJobs.get(i).CustomerDetail.toUpperCase().contains(charSequence))
                        filteredJobs.add(inProgressJobs.get(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            filterResults.count = filteredJobs.size();
            filterResults.values = filteredJobs;
        }

        else
        {
            // Empty query returns the same list instance, not a copy.
            filterResults.count = inProgressJobs.size();
            filterResults.values = inProgressJobs;
        }

        return filterResults;
    }

    // Update the updated list to the adapter and refresh it
    @Override
    protected void publishResults(CharSequence constraint, FilterResults filterResults) {
        // Runs on the UI thread after performFiltering, so changing the adapter's list and
        // notifying here is in step with the RecyclerView.
        inProgressAdapter.jobInfoList  = (ArrayList<AdminJobData.Jobs>) filterResults.values;
        inProgressAdapter.notifyDataSetChanged();
    }
}
