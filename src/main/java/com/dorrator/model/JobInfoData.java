package com.dorrator.model;

import java.util.ArrayList;

/**
 * One job's details and its field report, from "GetJobInfo".
 */
public class JobInfoData {

    public ArrayList<JobInfo> JobInfo;

    public static class JobInfo {
        public String JobId;
        public String CustomerDetail;
        public String MachineDetails;
        public String Complaint;
        public String ComplaintDetails;
        public String JobDate;
        public String CommittedOn;
        public String UpdatedOn;
        public String AttendedBy;
        public String Status;
        public String ReportNumber;
        public String OperatingHours;
        public String TypeofService;
        public String Observation;
        public String ActionTaken;
        public String TechFeed;
        public String ClientFeed;
    }
}
