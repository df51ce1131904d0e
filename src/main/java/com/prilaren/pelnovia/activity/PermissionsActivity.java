/*
 * Builds the permissions screen: the layout is inflated, five required views are checked, and they
 * are wrapped in a PermissionsBinding. A RecyclerView then shows the shared PermissionList entries
 * through a PermissionAdapter. That adapter gets a PermissionRequestListener bound to this
 * activity, so permission requests raised from list rows are handled there. Unlike the other
 * screens, no status-bar padding is applied and the light status bar flag is set directly. An
 * entry event is logged once per onCreate.
 */
package com.prilaren.pelnovia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.beauty.camera.videocall.R;

import app.home.adapter.PermissionAdapter;
import app.analytics.AnalyticsTracker;
import app.core.beauty.binding.PermissionsBinding;
import app.pelnovia.listeners.PermissionRequestListener;
import app.camera.PermissionList;

public class PermissionsActivity extends BaseActivity {
    public PermissionsBinding binding;
    public PermissionAdapter permissionAdapter;

    // Builds the error for a view id that is missing from the inflated layout.
    private static NullPointerException missingView(View root, int id) {
        final String resourceName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setSystemUiVisibility replaces the whole flag set, so any other system UI flags set
        // earlier on the decor view are cleared and only the light status bar flag remains.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        final View view = getLayoutInflater().inflate(R.layout.ah, null, false);
        final ImageView btnBack = view.findViewById(com.gzy.baseopengl.R.id.btn_back);
        if (btnBack == null) {
            throw missingView(view, com.gzy.baseopengl.R.id.btn_back);
        }
        final RecyclerView rvPermissions = view.findViewById(R.id.rv_permissions);
        if (rvPermissions == null) {
            throw missingView(view, R.id.rv_permissions);
        }
        // The title id is taken from the butterknife R class, yet it is searched for within this
        // layout like the others.
        final TextView tvTitle = view.findViewById(butterknife.R.id.title);
        if (tvTitle == null) {
            throw missingView(view, butterknife.R.id.title);
        }
        final ConstraintLayout topBg = view.findViewById(R.id.top_bg);
        if (topBg == null) {
            throw missingView(view, R.id.top_bg);
        }
        final TextView tvPerReq = view.findViewById(R.id.tv_per_req);
        if (tvPerReq == null) {
            throw missingView(view, R.id.tv_per_req);
        }
        // The root is cast to RelativeLayout, so the layout's root element must be of that type.
        binding = new PermissionsBinding((RelativeLayout) view, btnBack, rvPermissions, tvTitle, topBg, tvPerReq);
        setContentView(binding.rootView);
        binding.btnBack.setOnClickListener(v -> finish());
        // The adapter reads the list held by the PermissionList singleton rather than a copy made
        // here.
        permissionAdapter = new PermissionAdapter(this, PermissionList.INSTANCE.permissions, new PermissionRequestListener(this));
        binding.rvPermissions.setAdapter(permissionAdapter);
        // The layout manager is set after the adapter, but both are set within onCreate before the
        // first layout pass, so the list is laid out normally.
        binding.rvPermissions.setLayoutManager(new LinearLayoutManager(this));

        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "permission_enter", "behavior_wafilter", "gp_1.0.0");
    }
}
