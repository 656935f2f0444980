/*
 * Narrows a list of open jobs to those whose customer detail contains the typed text, ignoring
 * case, and passes the result to the adapter, which redraws. Android runs performFiltering on a
 * worker thread and publishResults on the UI thread, so the source list is read off the UI thread
 * while the adapter still holds it.
 */
package com.dorrator.ui.admin.adapter.open;

import android.widget.Filter;

import com.dorrator.model.AdminJobData;

import java.util.ArrayList;

public class AdminOpenJobFilter extends Filter {
    ArrayList<AdminJobData.Jobs> jobs;
    JobAdminOpenListAdapter adapter;

    public AdminOpenJobFilter(ArrayList<AdminJobData.Jobs> jobs, JobAdminOpenListAdapter adapter) {
        this.adapter = adapter;
        this.jobs = jobs;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // A null or empty query returns the source list itself, so the adapter shows every job
        // again.
        if (constraint != null && constraint.length() > 0) {
            constraint = constraint.toString().toUpperCase();
            ArrayList<AdminJobData.Jobs> filteredJobs = new ArrayList<>();
            try {
                for (int i = 0; i < jobs.size(); i++) {
                    // Both sides are uppercased, so "abc" matches "Abc Ltd". A job with no
                    // customer detail never matches.
                    if (jobs.get(i).CustomerDetail != null && jobs.get(i).CustomerDetail.toUpperCase().contains(constraint) ) {
                        filteredJobs.add(jobs.get(i));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            results.count = filteredJobs.size();
            results.values = filteredJobs;
        } else
        {
            results.count = jobs.size();
            results.values = jobs;

        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.jobInfoList = (ArrayList<AdminJobData.Jobs>) results.values;
        adapter.notifyDataSetChanged();
    }
}
