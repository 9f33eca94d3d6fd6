/*
 * Robolectric tests of GYPermissionActivity's permission requests: each test starts a request,
 * checks through answer which names were asked for, feeds fake results to the attached fragment,
 * and checks what the Action callback recorded and any dialog or toast.
 */
package com.pelvero;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.pelvero.gypermission.gyapi.Action;
import com.pelvero.gypermission.gyentity.PermissionParam;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GYPermissionActivityTest {

    private GYPermissionActivity activity;
    /**
     * -1 marks that the callback has not run; a real code is 0 or more.
     */
    private int code = -1;
    private List<PermissionParam> denied;
    private List<PermissionParam> banned;
    private final Action action = (c, d, b) -> { code = c; denied = d; banned = b; };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(GYPermissionActivity.class);
        // Registers the activity so code that reaches the activity through Cocos2dxHelper finds
        // this one.
        Cocos2dxHelper.init(activity);
    }

    private void answer(String[] names, int... results) {
        // Robolectric records a permission request as a started activity whose intent carries the
        // requested names, so this checks the names and their order before delivering results to
        // the first fragment.
        assertArrayEquals(names, shadowOf(activity).getNextStartedActivityForResult().intent
            .getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES));
        activity.getFragmentManager().getFragments().get(0).onRequestPermissionsResult(1, names, results);
    }

    @Test
    public void startMakesTheSharedInstance() {
        assertSame(activity, GYPermissionActivity.getInstance());
    }

    @Test
    public void storageDeniedShowsNecessaryTextAndOkAsksAgain() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        String[] storage = new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        GYPermissionActivity.getNecessaryPermissions(action, activity);
        answer(storage, PERMISSION_GRANTED, PERMISSION_DENIED);
        // READ granted and WRITE refused with a rationale stops at the dialog, so the callback has
        // not run yet.
        assertEquals(-1, code);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Writes saves", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work queued on the main looper by the click before the retried request is answered.
        shadowOf(Looper.getMainLooper()).idle();
        answer(storage, PERMISSION_GRANTED, PERMISSION_GRANTED);
        // Both granted on the retry leaves both lists empty, so code is 0.
        assertEquals(0, code);
    }

    @Test
    public void cameraDeniedIsReportedWithAToast() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        GYPermissionActivity.openCamera(action);
        answer(new String[]{CAMERA}, PERMISSION_DENIED);
        // CAMERA refused with a rationale lands in denied, and its denied text is toasted.
        assertEquals(1, code);
        assertEquals(CAMERA, denied.get(0).getPermission());
        assertEquals("Takes photos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioBannedIsReportedBanned() {
        // No rationale was set for RECORD_AUDIO, so its refusal is counted as banned.
        GYPermissionActivity.openAudio(action);
        answer(new String[]{RECORD_AUDIO}, PERMISSION_DENIED);
        assertEquals(1, code);
        assertEquals(RECORD_AUDIO, banned.get(0).getPermission());
    }
}
