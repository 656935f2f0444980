/*
 * Hosts the admin's job tabs and drives the new-job flow from the floating add button. The flow
 * chains three steps. First, the customer list is fetched and shown in a searchable
 * PlayersFragment dialog. Next, a tapped name is confirmed in an alert and mapped back to its id.
 * Last, that customer's machines are fetched and offered in a single-choice dialog whose button
 * opens AdminCreateJobActivity. Names and ids are kept in parallel array fields that later steps
 * read, and the options menu either logs out or forwards refresh to the one registered tab
 * listener.
 */
package com.dorrator.ui.admin.joblist;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.dorrator.R;
import com.dorrator.helper.AppPreferences;
import com.dorrator.helper.Helper;
import com.dorrator.model.CustomerData;
import com.dorrator.model.MachineList;
import com.dorrator.ui.BaseAppcompatActivty;
import com.dorrator.ui.RegistrationActivity;
import com.dorrator.ui.admin.AdminCreateJobActivity;
import com.dorrator.ui.joblist.adapter.JobFragmentAdapter;
import com.dorrator.webservice.API;
import com.dorrator.webservice.RestAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminJobHomeActivity extends BaseAppcompatActivty implements View.OnClickListener {


  private ViewPager viewpager;
  private TabLayout tabs;
  private FloatingActionButton fabAdd;
  private JobFragmentAdapter adapter;
  /**
   * Holds one listener at a time; each call to setOnRefreshlClickListener replaces the previous
   * one.
   */
  private RefreshClickListener listener;
  /**
   * Parallel with customerIds, so the same index gives one customer's name and id. PlayersFragment
   * also writes both from its arguments.
   */
  String[] customerNames;
  /**
   * Set by passdata and sent both to the machine request and to the create-job screen.
   */
  String selectedCustomerId;
  String[] customerIds, machineIds;
  String[] machineNames;

  CustomerData customerData;
  /**
   * Kept so the confirm alert can close the picker. PlayersFragment assigns itself here when its
   * view is built.
   */
  public PlayersFragment customerDialog;


  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.fabAdd:
        // Load the customers and let the admin pick one for the new job
        if (Helper.isConnected(this)) {
          showLoadingDialog(this);
          API api = RestAdapter.getInstance().getRetrofit().create(API.class);
          Call<CustomerData> data = api.getCustomers("GetCustomers");
          data.enqueue(new Callback<CustomerData>() {
            @Override
            public void onResponse(Call<CustomerData> call, Response<CustomerData> response) {
              try {
                // A null body or a null customer list opens nothing, but the loader is still
                // hidden after the try block.
                if (response.body() != null) {
                  customerData = response.body();

                  // Arrays are rebuilt for every list, an empty one too, and the picker opens only
                  // when a list came.
                  if (customerData.CustomerInfo != null) {
                    customerNames = new String[customerData.CustomerInfo.size()];
                    customerIds = new String[customerData.CustomerInfo.size()];

                    for (int i = 0; i < customerData.CustomerInfo.size(); i++) {
                      customerNames[i] = customerData.CustomerInfo.get(i).CustomerName;
                      customerIds[i] = customerData.CustomerInfo.get(i).CustomerId;
                    }

                    // Uses the framework fragment manager because PlayersFragment extends
                    // android.app.DialogFragment.
                    fm = getFragmentManager();
                    customerDialog = new PlayersFragment();
                    Bundle customers = new Bundle();
                    customers.putStringArray("names", customerNames);
                    // Names and ids travel in the arguments bundle so a recreated dialog still has
                    // them.
                    customers.putStringArray("ids", customerIds);
                    customerDialog.setArguments(customers);
                    customerDialog.show(fm, "Best Players");
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }

              // Runs after the try block, so the loader closes even when the response could not be
              // used.
              hideLoading();
            }

            @Override
            public void onFailure(Call<CustomerData> call, Throwable t) {
              hideLoading();
              Toast.makeText(AdminJobHomeActivity.this, "Could not able to fetch customer list, please try after some time.", Toast.LENGTH_LONG).show();
            }
          });

        } else {
          Helper.showAlert(this, "Internet is not connected");
        }

        break;
    }
  }


  /**
   * Framework fragment manager used to show the customer picker.
   */
  public FragmentManager fm;

  /**
   * Static, so the framework can recreate it with the activity. It carries the customers in its
   * arguments, hands them to the activity it is attached to, and calls alert() there.
   */
  public static class PlayersFragment extends DialogFragment {
    ListView customerListView;
    ArrayAdapter<String> customerAdapter;
    SearchView customerSearchView;
    Button dismissButton;


    String[] playerNames = {"Lionel Messi", "Christiano Ronaldo", "Neymar", "Gareth Bale"};

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
      View userTable = inflator.inflate(R.layout.clientlistview, null);
      getDialog().setTitle("Best Players In The World");
      customerListView = userTable.findViewById(R.id.listView1);
      customerSearchView = userTable.findViewById(R.id.searchView1);
      dismissButton = userTable.findViewById(R.id.dismiss);
      // Requires the host to be AdminJobHomeActivity. The arguments are copied back into its
      // arrays, so passdata later scans the same lists this dialog shows.
      AdminJobHomeActivity home = (AdminJobHomeActivity) getActivity();
      home.customerDialog = this;
      home.customerNames = getArguments().getStringArray("names");
      home.customerIds = getArguments().getStringArray("ids");
      customerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, home.customerNames);
      customerListView.setAdapter(customerAdapter);
      customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The item is read from the list, which reflects the current filter, so the name rather
          // than the row position is passed on. passdata then turns that name back into an id.
          String selectedFromList = (String) (customerListView.getItemAtPosition(position));
          home.alert(selectedFromList);
        }
      });
      customerSearchView.setQueryHint("Select Client..");
      customerSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
          // Filtering works on the adapter's own copy of the names, so the activity's arrays keep
          // the full lists that passdata scans.
          customerAdapter.getFilter().filter(newText);
          return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
          return false;
        }
      });

      dismissButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          dismiss();
        }
      });
      return userTable;
    }

  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_technician_job_list);
    getSupportActionBar().setTitle("DorraTorServices-ADMIN");
    getSupportActionBar().setSubtitle(AppPreferences.getStringValue(this, "keyIsName"));
    viewpager = findViewById(R.id.viewpager);
    fabAdd = findViewById(R.id.fabAdd);
    tabs = findViewById(R.id.tabs);
    fabAdd.setOnClickListener(this);
    fabAdd.setVisibility(View.VISIBLE);
    setPagerAdapter();

  }


  /**
   * Asks the admin to confirm the picked customer. Yes closes the picker and continues the flow;
   * No leaves the picker open.
   */
  private void alert(String item) {
    AlertDialog.Builder builder;

    // The Material alert theme is available only from Lollipop onward, so older devices get the
    // default dialog theme.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
    } else {
      builder = new AlertDialog.Builder(this);
    }
    builder
        .setTitle("Do you want to create new job for "+ item)
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
           customerDialog.dismiss();
            passdata(item);
          }
        })
        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          }
        })
        .setIcon(android.R.drawable.ic_dialog_alert)
        .show();
  }

  /**
   * Maps a name back to its id by scanning every entry. For example, names {"Ann","Bo"} with ids
   * {"7","9"} and the name "Bo" give "9". With duplicate names the last match wins, and with no
   * match the previous id is kept.
   */
  private void passdata(String customerName) {

    for (int i = 0; i < customerNames.length; i++) {
      if (customerNames[i].equals(customerName)) {
        selectedCustomerId = customerIds[i];
      }
    }
    getMachines(selectedCustomerId);
  }

    /**
     * Requests the given customer's machines. An empty or missing list only closes the loader and
     * shows nothing.
     */
    private void getMachines(String selectedCustomerId) {
        showLoadingDialog(this);
        API api = RestAdapter.getInstance().getRetrofit().create(API.class);
        Call<MachineList> data = api.getMachines("GetCustomerMachineList", selectedCustomerId);
        data.enqueue(new Callback<MachineList>() {
            @Override
            public void onResponse(Call<MachineList> call, Response<MachineList> response) {
                // The machines are offered only when the customer has some
                if (response.body() != null && response.body().MachineInfo != null && response.body().MachineInfo.size() > 0) {
                    MachineList machineList = response.body();
                    try {
                        // Only a non-empty list gets here, so the arrays hold this customer's
                        // machines.
                        if (machineList.MachineInfo != null && machineList.MachineInfo.size() > 0) {
                            machineNames = new String[machineList.MachineInfo.size()];
                            machineIds = new String[machineList.MachineInfo.size()];

                            for (int i = 0; i < machineList.MachineInfo.size(); i++) {
                                machineNames[i] = machineList.MachineInfo.get(i).MachineInfo;
                                machineIds[i] = machineList.MachineInfo.get(i).MachineId;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(AdminJobHomeActivity.this, R.style.AppTheme_Dialog_Dark);
                    alert.setTitle("Choose Machines");

                    // Row 0 starts checked. With a null item listener the dialog's list still
                    // tracks the checked row, which the button reads below.
                    alert.setSingleChoiceItems(machineNames, 0, null).setPositiveButton("Create Job", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The checked row indexes MachineInfo directly, since machineNames was
                            // filled from it in the same order.
                            int selectedPosition = ((android.support.v7.app.AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                            String mid = machineList.MachineInfo.get(selectedPosition).MachineId;

                            Intent intent = new Intent(AdminJobHomeActivity.this, AdminCreateJobActivity.class);
                            // The cast requires MachineInfo to be an ArrayList of Parcelable
                            // items, or it throws here.
                            intent.putParcelableArrayListExtra("machines", (ArrayList<? extends Parcelable>) machineList.MachineInfo);
                            intent.putExtra("customerID", selectedCustomerId);
                            intent.putExtra("MachineID", mid);
                            startActivity(intent);
                            dialogInterface.cancel();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.cancel();
                        }
                    }).show();

                }

                // Reached for every response, whether or not machines were offered.
                hideLoading();
            }

            @Override
            public void onFailure(Call<MachineList> call, Throwable t) {
                hideLoading();
                Toast.makeText(AdminJobHomeActivity.this, "Could not able to fetch machine list, please try after some time.", Toast.LENGTH_LONG).show();
            }
        });
    }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      case R.id.menuLogout:
        Intent intent = new Intent(AdminJobHomeActivity.this, RegistrationActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back cannot
        // return to the admin screens after logout.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Stored preferences are cleared before the registration screen starts.
        AppPreferences.clearPreferences(AdminJobHomeActivity.this);
        startActivity(intent);
        break;
      case R.id.menuRefresh:
        // Refresh does nothing until a tab has registered itself as the listener.
        if (listener != null) {
          listener.onRefreshClicked();
        }
        break;
    }

    // The superclass result is returned even for the items handled above.
    return super.onOptionsItemSelected(item);
  }

  public void setOnRefreshlClickListener(RefreshClickListener onRefreshClickListener) {
    this.listener = onRefreshClickListener;
  }

  public interface RefreshClickListener {
    void onRefreshClicked();
  }

  /**
   * Tab order follows the add order. The third tab, Allocate, is AdminJobActivity, which registers
   * for refresh when its view is created.
   */
  private void setPagerAdapter() {
    adapter = new JobFragmentAdapter(getSupportFragmentManager());
    adapter.addFragment(new AdminRequestFragment(), "Request List");
    adapter.addFragment(new AdminOpenFragment(),"open");
    adapter.addFragment(new AdminJobActivity(), "Allocate");
    adapter.addFragment(new AdminJobInProgressFragment(), "InProgress");
    adapter.addFragment(new AdminClosedJobFragment(), "Completed");
    viewpager.setAdapter(adapter);
    tabs.setupWithViewPager(viewpager);
  }

  /**
   * Public wrappers that let other classes drive this activity's loading dialog.
   */
  public void showProgress() {
    showLoadingDialog(this);
  }

  public void hideProgress() {
    hideLoading();
  }
}
