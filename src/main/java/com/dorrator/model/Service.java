package com.dorrator.model;

import java.util.List;

/**
 * Services, from "GetMasterServices".
 */
public class Service {

    private List<MasterService> MasterServices;

    public List<MasterService> getMasterServices() {
        return MasterServices;
    }

    public static class MasterService {
        private String ServiceCode;
        private String Description;

        public String getDescription() {
            return Description;
        }

        public String getServiceCode() {
            return ServiceCode;
        }
    }
}
