/*
 * Supplies machine rows to a RecyclerView, using the same row layout as the customer list and
 * binding each MachineInfo through MachineViewHolder with one caller-supplied click listener. The
 * list is held by reference, and refreshItem swaps in a new one and redraws every row.
 */
package com.dorrator.ui.machinelist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrator.R;
import com.dorrator.model.MachineList;

import java.util.List;

public class MachineListAdapter extends RecyclerView.Adapter<MachineViewHolder> {

  private LayoutInflater inflater;
  private List<MachineList.MachineInfo> machineInfos;
  private View.OnClickListener onClickListener;

  public MachineListAdapter(Context context,
                            List<MachineList.MachineInfo> machineInfos,
                            View.OnClickListener onClickListener) {
    this.machineInfos = machineInfos;
    inflater = LayoutInflater.from(context);
    this.onClickListener = onClickListener;
  }


  @Override public void onBindViewHolder(MachineViewHolder holder, int position) {
    holder.onBind(machineInfos.get(position), onClickListener);
  }

  @Override public MachineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.view_holder_machine_list, parent, false);
    return new MachineViewHolder(view);
  }

  @Override public int getItemCount() {
    // Null counts as empty, so binding never touches a null list.
    if (machineInfos != null) {
      return machineInfos.size();
    }
    return 0;
  }

  /**
   * Replaces the reference rather than copying entries; notifyDataSetChanged rebinds all visible
   * rows at once, and passing null leaves zero rows.
   */
  public void refreshItem(List<MachineList.MachineInfo> machineInfos) {
    this.machineInfos = machineInfos;
    notifyDataSetChanged();
  }
}
