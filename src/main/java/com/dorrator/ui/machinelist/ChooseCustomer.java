package com.dorrator.ui.machinelist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrator.R;
import com.dorrator.helper.AppPreferences;
import com.dorrator.helper.Helper;
import com.dorrator.model.NoOfMachines;
import com.dorrator.ui.BaseAppcompatActivty;
import com.dorrator.ui.machinelist.adapter.CustomerListAdapter;
import com.dorrator.webservice.API;
import com.dorrator.webservice.RestAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the customer accounts of the client login ("name" and "mobile" extras). Tapping one keeps
 * it as the logged-in customer and opens its machines.
 */
public class ChooseCustomer extends BaseAppcompatActivty implements View.OnClickListener {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_customer);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getCustomers(getIntent().getStringExtra("name"), getIntent().getStringExtra("mobile"));
    }

    private void getCustomers(String name, String mobile) {
        if (Helper.isConnected(this)) {
            showLoadingDialog(this);
            RestAdapter.getInstance().getRetrofit().create(API.class).registerClient("InsertCustomer", name, mobile).enqueue(new Callback<NoOfMachines>() {
                @Override
                public void onResponse(Call<NoOfMachines> call, Response<NoOfMachines> response) {
                    hideLoading();
                    if (response.body() != null) {
                        recyclerView.setAdapter(new CustomerListAdapter(ChooseCustomer.this, response.body().CustomerInfo, ChooseCustomer.this));
                    } else {
                        Helper.showAlert(ChooseCustomer.this, "Could not able to fetch customer list");
                    }
                }

                @Override
                public void onFailure(Call<NoOfMachines> call, Throwable t) {
                    hideLoading();
                    Helper.showAlert(ChooseCustomer.this, "Could not able to fetch customer list");
                }
            });
        } else {
            Helper.showAlert(this, "Internet is not connected");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cardView) {
            NoOfMachines.CustomerInfo customerInfo = (NoOfMachines.CustomerInfo) view.getTag();
            AppPreferences.setStringValue(this, "key_customer_id", customerInfo.CustomerId);
            AppPreferences.setStringValue(this, "keyIsClientName", customerInfo.getCustomerName());
            startActivity(new Intent(this, MachineListActivity.class));
            finish();
        }
    }
}
