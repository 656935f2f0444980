package com.dorrator.model;

import java.util.ArrayList;

/**
 * A machine's jobs, from "GetMachineJobs".
 */
public class JobList {

    public ArrayList<JobInfo> JobInfo;

    public static class JobInfo {
        public String JobId;
        public String Complaint;
        public String Job_Date;
        public String Status;
        public String Type;
    }
}
