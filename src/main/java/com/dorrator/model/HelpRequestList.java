package com.dorrator.model;

import java.util.List;

/**
 * The clients' call-back requests, from "GetClientsHelp".
 */
public class HelpRequestList {

    private List<Detail> Details;

    public List<Detail> getDetails() {
        return Details;
    }

    public static class Detail {
        public String id;
        public String phoneNumber;
        public String dateCreated;
    }
}
