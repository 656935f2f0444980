package com.dorrator.model;

import java.util.ArrayList;

/**
 * Completed jobs from "GetAllCompletedJobs".
 */
public class AdminCompletedJobData {

    public ArrayList<CompletedJobs> CompletedJobs;

    public static class CompletedJobs extends JobListTech.Jobs {
    }
}
