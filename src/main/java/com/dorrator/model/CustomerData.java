package com.dorrator.model;

import java.util.ArrayList;

/**
 * All customers, from "GetCustomers".
 */
public class CustomerData {

    public ArrayList<CustomerInfo> CustomerInfo;

    public static class CustomerInfo {
        public String CustomerId;
        public String CustomerName;
    }
}
