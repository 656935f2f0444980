package com.dorrator.ui.joblist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.dorrator.R;
import com.dorrator.helper.AppPreferences;
import com.dorrator.ui.BaseAppcompatActivty;
import com.dorrator.ui.RegistrationActivity;
import com.dorrator.ui.joblist.adapter.JobFragmentAdapter;

/**
 * Technician home screen: the technician's allocated, in-progress and completed jobs as tabs.
 */
public class TechnicianJobHomeActivity extends BaseAppcompatActivty {

    private ViewPager viewpager;
    private TabLayout tabs;
    private JobFragmentAdapter adapter;
    /**
     * Only one refresh listener is kept; each registration replaces the previous one.
     */
    private RefreshClickListener listener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_job_list);
        getSupportActionBar().setTitle("DorraTorServices-TECHNICIAN");
        getSupportActionBar().setSubtitle(AppPreferences.getStringValue(this, "keyIsName"));
        viewpager = findViewById(R.id.viewpager);
        tabs = findViewById(R.id.tabs);
        setPagerAdapter();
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
                Intent intent = new Intent(TechnicianJobHomeActivity.this, RegistrationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AppPreferences.clearPreferences(TechnicianJobHomeActivity.this);
                startActivity(intent);
                break;
            case R.id.menuRefresh:
                if (listener != null) {
                    listener.onRefreshClicked();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setOnRefreshlClickListener(RefreshClickListener onRefreshClickListener) {
        this.listener = onRefreshClickListener;
    }

    public interface RefreshClickListener {
        void onRefreshClicked();
    }

    private void setPagerAdapter() {
        adapter = new JobFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new TechnicianJobListInProgressFragment(), "Allocated");
        adapter.addFragment(new TechnicianJobListCompletedFragment(), "InProgress");
        adapter.addFragment(new TechnicianJobListClosedFragment(), "Completed");
        viewpager.setAdapter(adapter);
        tabs.setupWithViewPager(viewpager);
    }
}
