package com.dorrator.model;

import java.util.List;

/**
 * Spare parts, from "GetMaterials".
 */
public class HardwareList {

    private List<MaterialDetail> MaterialDetails;

    public List<MaterialDetail> getMaterialDetails() {
        return MaterialDetails;
    }

    public static class MaterialDetail {
        private String MatCode;
        private String Description;

        public String getDescription() {
            return Description;
        }

        public String getMatCode() {
            return MatCode;
        }
    }
}
