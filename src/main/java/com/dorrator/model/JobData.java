package com.dorrator.model;

import java.util.List;

/**
 * The complaint parts, from "GetParts".
 */
public class JobData {

    private List<Part> Parts;

    public List<Part> getParts() {
        return Parts;
    }

    public static class Part {
        private String Description;

        public String getDescription() {
            return Description;
        }
    }
}
