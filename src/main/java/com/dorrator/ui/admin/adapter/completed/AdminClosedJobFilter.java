/*
 * Narrows the completed-job list to rows whose customer detail or report number contains the typed
 * text, ignoring case, and hands the result to the adapter. Android's Filter runs performFiltering
 * off the main thread and publishResults on it. performFiltering always reads the list given at
 * construction, so each new search starts from the full list and not from the last result.
 * publishResults swaps that result in as the adapter's shown list and redraws.
 */
package com.dorrator.ui.admin.adapter.completed;

import android.widget.Filter;

import com.dorrator.model.AdminCompletedJobData;

import java.util.ArrayList;

public class AdminClosedJobFilter extends Filter {
    JobAdminCompletedListAdapter listAdapter;
    ArrayList<AdminCompletedJobData.CompletedJobs> jobs;

    public AdminClosedJobFilter(ArrayList<AdminCompletedJobData.CompletedJobs> filterList, JobAdminCompletedListAdapter listAdapter) {
        this.listAdapter = listAdapter;
        this.jobs = filterList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        if (constraint != null && constraint.length() > 0) {
            // Both sides are upper-cased, so "ab" matches a report number "AB-12".
            constraint = constraint.toString().toUpperCase();
            ArrayList<AdminCompletedJobData.CompletedJobs> filteredJobs = new ArrayList<>();
            try {
                for (int i = 0; i < jobs.size(); i++) {
                    // A row with both fields null, such as a header row without them, never
                    // matches and is dropped while a search is active.
                    if ((jobs.get(i).CustomerDetail != null && jobs.get(i).CustomerDetail.toUpperCase().contains(constraint))
                            || (jobs.get(i).ReportNumber != null && jobs.get(i).ReportNumber.toUpperCase().contains(constraint))) {
                        filteredJobs.add(jobs.get(i));
                    }
                }
            } catch (Exception e) {
                // If the loop throws, the matches gathered before the failure are still published.
                e.printStackTrace();
            }
            results.count = filteredJobs.size();
            results.values = filteredJobs;
        } else {
            results.count = jobs.size();
            // An empty or null constraint returns the original list object itself, which restores
            // the full list.
            results.values = jobs;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

        // The cast holds because both branches above store an ArrayList.
        listAdapter.jobInfoList = (ArrayList<AdminCompletedJobData.CompletedJobs>) results.values;
        listAdapter.notifyDataSetChanged();
    }
}
