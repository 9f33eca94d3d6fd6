/*
 * Builds Android runtime-permission requests for storage, camera and microphone, pairing each
 * permission with localized explanatory text, and hands them to one shared JunhaiAgentPermission,
 * which runs the request and reports to an Action callback. The static entry points reach that
 * agent through a lazily created singleton instance. Each call sets the permission list and
 * callback on the shared agent right before starting it.
 */
package com.pelvero;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.flamingo.utils.LanguageHelper;
import com.pelvero.gypermission.JunhaiAgentPermission;
import com.pelvero.gypermission.gyapi.Action;
import com.pelvero.gypermission.gyentity.PermissionParam;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class GYPermissionActivity extends Activity {
    
    private JunhaiAgentPermission jhAgent = null;
    private static final String GYACTIVITY_CLASS_NAME = "com.pelvero.GYActivity";
    
    /**
     * Set by onCreate when Android creates the activity; otherwise getInstance constructs a plain
     * object with new, which serves only as a holder for the agent.
     */
    private static GYPermissionActivity instance;
    
    public static GYPermissionActivity getInstance() {
        if (instance == null) {
            instance = new GYPermissionActivity();
        }
        
        return instance;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        jhAgent = new JunhaiAgentPermission();
        jhAgent.build();
    }
    
    /**
     * Creates and builds the agent on first use, covering an instance made by getInstance whose
     * onCreate never ran.
     */
    private JunhaiAgentPermission getAgent() {
        if (jhAgent == null) {
            jhAgent = new JunhaiAgentPermission();
            jhAgent.build();
        }
        
        return jhAgent;
    }
    
    /**
     * Requests both storage permissions as necessary ones, and reports the result to callback.
     */
    public static void getNecessaryPermissions(Action callback, Context context) {
        String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, // 读写
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (permissions.length == 0) {
            // the same empty list is reported as both denied and banned
            List<PermissionParam> emptyList = new ArrayList<PermissionParam>();
            callback.onAction(0, emptyList, emptyList);
            return;
        }
        // Must line up index by index with permissions, since the loop reads both arrays with the
        // same i; for example, index 1 pairs WRITE_EXTERNAL_STORAGE with the write-memory text.
        String[] permissionsDesc = new String[]{
            LanguageHelper.getString("gypermission_read_memory"),
            LanguageHelper.getString("gypermission_write_memory")
        };
        
        List<PermissionParam> permissionList = new ArrayList<PermissionParam>();
        for (int i = 0; i < permissions.length; ++i) {
            PermissionParam param = new PermissionParam();
            param.setPermission(permissions[i]);
            param.setDeniedText(permissionsDesc[i]);
            // Only this storage path marks entries as necessary and reuses the description as the
            // necessary text; camera and audio set only denied text.
            param.setNecessary(true);
            param.setNecessaryText(permissionsDesc[i]);
            permissionList.add(param);
        }
        JunhaiAgentPermission agent = getInstance().getAgent();
        agent.setPermissionList(permissionList);
        agent.setRequestCallback(callback);
        // Starts from the caller's context, while camera and audio start from the current
        // Cocos2d-x activity.
        agent.start(context);
    }

    public static void openCamera(Action callback) {
        String[] permissions = new String[]{
            Manifest.permission.CAMERA, // 相机
        };
        String[] permissionsDesc = new String[]{
            LanguageHelper.getString("gypermission_camera"),
        };
        
        List<PermissionParam> permissionList = new ArrayList<PermissionParam>();
        for (int i = 0; i < permissions.length; ++i) {
            PermissionParam param = new PermissionParam();
            param.setPermission(permissions[i]);
            param.setDeniedText(permissionsDesc[i]);
            permissionList.add(param);
        }
        JunhaiAgentPermission agent = getInstance().getAgent();
        // Here build runs again even though getAgent has already built the agent once.
        agent.build();
        agent.setPermissionList(permissionList);
        agent.setRequestCallback(callback);
        agent.start(Cocos2dxHelper.getActivity());
    }

    public static void openAudio(Action callback) {
        String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO, // 录音
        };
        String[] permissionsDesc = new String[]{
            LanguageHelper.getString("gypermission_audio_record"),
        };
        
        List<PermissionParam> permissionList = new ArrayList<PermissionParam>();
        for (int i = 0; i < permissions.length; ++i) {
            PermissionParam param = new PermissionParam();
            param.setPermission(permissions[i]);
            param.setDeniedText(permissionsDesc[i]);
            permissionList.add(param);
        }
        JunhaiAgentPermission agent = getInstance().getAgent();
        // Same flow as openCamera but for RECORD_AUDIO; the single-element arrays make the loop
        // run exactly once.
        agent.build();
        agent.setPermissionList(permissionList);
        agent.setRequestCallback(callback);
        agent.start(Cocos2dxHelper.getActivity());
    }
}
