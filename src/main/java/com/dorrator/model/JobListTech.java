package com.dorrator.model;

import java.util.ArrayList;

/**
 * A technician's jobs from "GetTechnicianJobInfo", one list per state.
 */
public class JobListTech {

    public ArrayList<Jobs> AllocatedJobs;
    public ArrayList<Jobs> InProgressJobs;
    public ArrayList<Jobs> CompletedJobs;

    public static class Jobs {
        public String JobId;
        public String Complaint;
        public String JobDate;
        public String MachineDetails;
        public String AttendedBy;
        public String CustomerDetail;
        public String CommittedOn;
        public String UpdatedOn;
        public String ReportNumber;
        public String header;
        public int job_type;
    }
}
