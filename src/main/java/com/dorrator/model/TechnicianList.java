package com.dorrator.model;

import java.util.ArrayList;

/**
 * All technicians, from "GetAllTechnicians".
 */
public class TechnicianList {

    public ArrayList<Technician> Technicians;

    public static class Technician {
        public String TechID;
        public String TechName;
    }
}
