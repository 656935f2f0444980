package com.dorrator.model;

import java.util.ArrayList;

/**
 * The customer accounts of one client login, from "InsertCustomer".
 */
public class NoOfMachines {

    public ArrayList<CustomerInfo> CustomerInfo;

    public static class CustomerInfo {
        public String CustomerId;
        public String CustomerName;

        public String getCustomerName() {
            return CustomerName;
        }
    }
}
