/*
 * Caches a machine row's card and label, then on each bind shows the entry's MachineInfo text and
 * tags the card with the whole MachineInfo object, letting the shared click listener recover it
 * through getTag.
 */
package com.dorrator.ui.machinelist.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrator.R;
import com.dorrator.model.MachineList;

public class MachineViewHolder extends RecyclerView.ViewHolder {


  private CardView cardView;
  private TextView lblMachineName ;

  public MachineViewHolder(View itemView) {
    super(itemView);
    cardView = itemView.findViewById(R.id.cardView);
    lblMachineName = itemView.findViewById(R.id.lblMachineName);
  }


  public void onBind(MachineList.MachineInfo machineInfo, View.OnClickListener onClickListener) {
    // Null entries are skipped, keeping the recycled row exactly as it was.
    if (machineInfo != null) {

      lblMachineName.setText(machineInfo.MachineInfo);
      cardView.setTag(machineInfo);
      cardView.setOnClickListener(onClickListener);
    }
  }
}
