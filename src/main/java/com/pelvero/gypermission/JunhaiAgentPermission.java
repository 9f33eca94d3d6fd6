/*
 * Requests a list of runtime permissions from a fragment with no view and sorts the answers. start
 * attaches the fragment to the activity if needed and asks for every listed permission under
 * request code 1. The platform's reply splits the refusals into denied and banned lists for the
 * Action callback, unless a necessary one blocks it with a dialog.
 */
package com.pelvero.gypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.pelvero.gypermission.gyapi.Action;
import com.pelvero.gypermission.gyentity.PermissionParam;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment without a view, which its activity hands the permission results.
 */
public class JunhaiAgentPermission extends Fragment {

    private List<PermissionParam> permissionList;
    private Action callback;

    /**
     * Gives an empty list; build or setPermissionList must run before start, which reads the
     * list's size.
     */
    public void build() {
        permissionList = new ArrayList<PermissionParam>();
    }

    public void setPermissionList(List<PermissionParam> permissionList) { this.permissionList = permissionList; }

    public void setRequestCallback(Action callback) { this.callback = callback; }

    public void start(Context context) {
        // commitNow attaches the fragment at once, so requestPermissions below runs on an added
        // fragment; on a retry from the dialog it is already added and is not added twice.
        if (!isAdded()) {
            ((Activity) context).getFragmentManager().beginTransaction().add(this, null).commitNow();
        }
        String[] permissions = new String[permissionList.size()];
        for (int i = 0; i < permissions.length; ++i) {
            permissions[i] = permissionList.get(i).getPermission();
        }
        requestPermissions(permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<PermissionParam> denied = new ArrayList<PermissionParam>();
        List<PermissionParam> banned = new ArrayList<PermissionParam>();
        for (int i = 0; i < permissionList.size(); ++i) {
            PermissionParam param = permissionList.get(i);
            // Results are matched to permissionList by index, not by the returned names; an index
            // past grantResults counts as not granted.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            // A refused permission for which the platform offers no rationale is counted as
            // banned.
            if (!shouldShowRequestPermissionRationale(param.getPermission())) {
                banned.add(param);
            } else if (param.isNecessary()) {
                new AlertDialog.Builder(getActivity()).setMessage(param.getNecessaryText())
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> start(getActivity())).show();
                // Returning here skips the callback and the rest of the list; OK restarts the
                // request for the whole list.
                return;
            } else {
                denied.add(param);
            }
            Toast.makeText(getActivity(), param.getDeniedText(), Toast.LENGTH_SHORT).show();
        }
        // The code is 0 only when both lists are empty; one denied and one banned gives 2.
        callback.onAction(denied.size() + banned.size(), denied, banned);
    }
}
