/*
 * Feeds a RecyclerView with customer rows: it inflates the machine-list row layout into
 * CustomerViewHolder objects and hands each one its CustomerInfo plus the single click listener
 * passed in. The list reference is stored, not copied, so the caller who changes that list
 * afterwards must notify the adapter itself.
 */
package com.dorrator.ui.machinelist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrator.R;
import com.dorrator.model.NoOfMachines;

import java.util.ArrayList;

public class CustomerListAdapter extends RecyclerView.Adapter<CustomerViewHolder> {

  private LayoutInflater inflater;
  private ArrayList<NoOfMachines.CustomerInfo> ClientInfos;
  private View.OnClickListener onClickListener;

  public CustomerListAdapter(Context context,
                             ArrayList<NoOfMachines.CustomerInfo> clientInfos,
                             View.OnClickListener onClickListener) {
    this.ClientInfos = clientInfos;
    inflater = LayoutInflater.from(context);
    this.onClickListener = onClickListener;
  }


  @Override public void onBindViewHolder(CustomerViewHolder holder, int position) {
    holder.onBind(ClientInfos.get(position), onClickListener);
  }

  @Override public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.view_holder_machine_list, parent, false);
    return new CustomerViewHolder(view);
  }

  @Override public int getItemCount() {
    // A null list reports zero rows, so onBindViewHolder is never asked to index it.
    if (ClientInfos != null) {
      return ClientInfos.size();
    }
    return 0;
  }
}
