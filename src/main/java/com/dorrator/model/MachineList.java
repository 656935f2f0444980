package com.dorrator.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A customer's machines, from "GetCustomerMachineList".
 */
public class MachineList {

    public ArrayList<MachineInfo> MachineInfo;

    public static class MachineInfo implements Parcelable {
        public String MachineId;
        public String MachineInfo;

        public MachineInfo() {
        }

        protected MachineInfo(Parcel in) {
            MachineId = in.readString();
            MachineInfo = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(MachineId);
            dest.writeString(MachineInfo);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MachineInfo> CREATOR = new Creator<MachineInfo>() {
            @Override
            public MachineInfo createFromParcel(Parcel in) {
                return new MachineInfo(in);
            }

            @Override
            public MachineInfo[] newArray(int size) {
                return new MachineInfo[size];
            }
        };
    }
}
