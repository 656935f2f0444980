/*
 * Holds one customer row's views, found once in the constructor, and fills them on each bind with
 * a fixed heading, the customer name, and the CustomerInfo as the card's tag, so the shared
 * listener can read which customer was tapped.
 */
package com.dorrator.ui.machinelist.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrator.R;
import com.dorrator.model.NoOfMachines;

public class CustomerViewHolder extends RecyclerView.ViewHolder {


  private CardView cardView;
  private TextView lblMachineName ;
  private TextView Headline ;

  public CustomerViewHolder(View itemView) {
    super(itemView);
    cardView = itemView.findViewById(R.id.cardView);
    lblMachineName = itemView.findViewById(R.id.lblMachineName);
    Headline = itemView.findViewById(R.id.customerdetails);
  }


  public void onBind(NoOfMachines.CustomerInfo customerInfo, View.OnClickListener onClickListener) {
    // A null entry leaves a recycled row's old text, tag and listener untouched.
    if (customerInfo != null) {
      Headline.setText("Client Details");
      lblMachineName.setText(customerInfo.getCustomerName());
      cardView.setTag(customerInfo);
      cardView.setOnClickListener(onClickListener);
    }
  }
}
