/*
 * Case-insensitive substring filter over each job's CustomerDetail that feeds its result straight
 * into a JobAdminListAdapter. performFiltering builds a new list of matching jobs, or hands back
 * the whole source list for a null or empty query. publishResults swaps that list into the
 * adapter's jobInfoList and redraws.
 */
package com.dorrator.ui.admin;

import android.widget.Filter;

import com.dorrator.model.AdminJobData;
import com.dorrator.ui.admin.adapter.JobAdminListAdapter;

import java.util.ArrayList;

/**
 * Custom filter for jobs
 */

public class AdminJobActivityFilter extends Filter {
    /**
     * Source list searched on every query; passed in once by the adapter and kept for the filter's
     * lifetime.
     */
    ArrayList<AdminJobData.Jobs> allJobs;

    JobAdminListAdapter jobAdapter;
    public AdminJobActivityFilter(ArrayList<AdminJobData.Jobs> allJobs, JobAdminListAdapter jobAdapter) {
        this.jobAdapter=jobAdapter;
        this.allJobs=allJobs;
    }

    // Filtering of List
    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {

        FilterResults filterResults = new FilterResults();

        if(charSequence != null && charSequence.length() > 0)
        {

            // Both the query and CustomerDetail are upper-cased, so "ab" matches "Lab Corp".
            charSequence = charSequence.toString().toUpperCase();
            ArrayList<AdminJobData.Jobs> filteredJobs = new ArrayList<AdminJobData.Jobs>();

            try{
                for(int i=0; i<allJobs.size(); i++)
                {
                    if(allJobs.get(i).CustomerDetail.toUpperCase().contains(charSequence))
                        filteredJobs.add(allJobs.get(i));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            filterResults.count = filteredJobs.size();
            filterResults.values = filteredJobs;
        }

        else
        {
            // An empty query returns the source list object itself, so the adapter then shows and
            // shares that same list.
            filterResults.count = allJobs.size();
            filterResults.values = allJobs;
        }

        return filterResults;
    }

    // Update the updated list to the adapter and refresh it
    @Override
    protected void publishResults(CharSequence constraint, FilterResults filterResults) {
        // The cast holds because performFiltering only ever stores an ArrayList of jobs in values.
        jobAdapter.jobInfoList  = (ArrayList<AdminJobData.Jobs>) filterResults.values;
        jobAdapter.notifyDataSetChanged();
    }
}
