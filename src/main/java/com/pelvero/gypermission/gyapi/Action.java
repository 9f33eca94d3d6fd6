package com.pelvero.gypermission.gyapi;

import com.pelvero.gypermission.gyentity.PermissionParam;

import java.util.List;

/**
 * Gets a request's result: 0 when all are granted, else the number not granted.
 */
public interface Action {

    void onAction(int code, List<PermissionParam> denied, List<PermissionParam> banned);
}
