package com.dorrator.model;

import java.util.ArrayList;

/**
 * The admin's job lists; each answer fills the list of its own state.
 */
public class AdminJobData {

    public ArrayList<Jobs> OpenJobs;
    public ArrayList<Jobs> AllocatedJobs;
    public ArrayList<Jobs> InProgressJobs;

    public static class Jobs extends JobListTech.Jobs {
    }
}
