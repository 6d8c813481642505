/*
 * Gates media capture on the camera and record-audio runtime permissions, asking the user through
 * PermissionsMgr when a permission is missing and reporting the outcome through the three-method
 * PermissionGrantInterface. The combined check runs camera first and requests audio only once
 * camera is granted, so the caller's callback hears onGranted only after both pass. Denials are
 * handled here rather than forwarded: each opens a dialog through a lazily built ViewModuleRouter
 * shared by the dialog methods, and a dialog result of 1 opens the system application settings
 * screen.
 */
package com.syvero.content.modular.view;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

import com.syvero.content.R;
import com.syvero.content.modular.camera.util.CheckPermission;
import com.syvero.content.router.ViewModuleRouter;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.utils.permissions.PermissionsMgr;
import com.syvero.toon.common.utils.permissions.PermissionsResultAction;
import com.solbeto.router.Resolve;

import java.util.List;

public abstract class MediaAuthorityCheckActivity extends BaseTitleActivity {
    /**
     * Built by whichever dialog method runs first and reused by the later ones.
     */
    private ViewModuleRouter mViewModuleRouter;

    /**
     * checkPermission invokes only onGranted and onDenied on this interface.
     */
    public interface PermissionGrantInterface {
        void onGranted();
        void onDenied();
        void onBusy();
    }

    private String cameraPermission = Manifest.permission.CAMERA;
    private String audioPermission = Manifest.permission.RECORD_AUDIO;

    /**
     * Nests the audio check inside the camera grant callback; the argument is notified only on
     * full success, while camera denial, audio denial and audio busy each show their own dialog
     * and a camera busy result is ignored.
     */
    protected void checkCameraAndAuDioaPermissions(final PermissionGrantInterface permisssionGrantInterface) {
        checkCameraPermission(new PermissionGrantInterface() {
            @Override
            public void onGranted() {
                checkAudioPermission(new PermissionGrantInterface() {
                    @Override
                    public void onGranted() {
                        permisssionGrantInterface.onGranted();
                    }

                    @Override
                    public void onDenied() {
                        showVoiceHasNoPermissionDialog();
                    }

                    @Override
                    public void onBusy() {
                        showAudioHasUseDialog();
                    }
                });
            }

            @Override
            public void onDenied() {
                showCameraPermissionError();
            }

            @Override
            public void onBusy() {

            }
        });
    }

    protected void checkCameraPermission(final PermissionGrantInterface permissionGrantInterface) {
        checkPermission(permissionGrantInterface, cameraPermission);
    }

    protected void checkAudioPermission(final PermissionGrantInterface permissionGrantInterface) {
        checkPermission(permissionGrantInterface, audioPermission);
    }

    /**
     * An already-held permission answers synchronously, while a missing one triggers a system
     * request whose answer arrives later through PermissionsResultAction.
     */
    private void checkPermission(final PermissionGrantInterface permissionGrantInterface, final String permission) {

        if (!PermissionsMgr.getInstance().hasPermission(this, permission)) {
            PermissionsMgr.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{permission}, new PermissionsResultAction() {
                @Override
                public void onGranted(List<String> permissionsNeeded) {
                    // A grant is forwarded only when the returned list is non-null and names this
                    // permission; otherwise the callback gets nothing.
                    if (permissionsNeeded != null && permissionsNeeded.contains(permission)) {
                        permissionGrantInterface.onGranted();
                    }
                }

                @Override
                public void onDenied(List<String> permissionsNeeded) {
                    permissionGrantInterface.onDenied();
                }
            });
        } else {
            // A granted RECORD_AUDIO permission is also checked with
            // CheckPermission.isRecordCanUse(); a false result is reported as a denial and
            // onGranted is skipped.
            if (permission.equals(audioPermission)) {
                if (!CheckPermission.isRecordCanUse()) {
                    permissionGrantInterface.onDenied();
                    return;
                }
            }
            permissionGrantInterface.onGranted();
        }


    }

    protected void showCameraPermissionError() {
        if (mViewModuleRouter == null) {
            mViewModuleRouter = new ViewModuleRouter();
        }
        mViewModuleRouter.showDialogNotCancel(this, getString(R.string.content_publish_camera_fail_title), getString(R.string.content_publish_camera_fail_content),
                getString(R.string.content_publish_camera_fail_cancel), getString(R.string.content_publish_camera_fail_confirm),
                new Resolve<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // A null result is ignored; 1 opens the system screen for managing
                        // applications and any other value does nothing.
                        if (integer == null) {
                            return;
                        }
                        if (integer == 1) {
                            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                        }
                    }
                });
    }

    private void showVoiceHasNoPermissionDialog() {
        if (mViewModuleRouter == null) {
            mViewModuleRouter = new ViewModuleRouter();
        }
        mViewModuleRouter.showDialog(this, getString(R.string.content_publish_camera_fail_title), getString(R.string.content_publish_permission_video_prompt),
                getString(R.string.content_publish_camera_fail_cancel), getString(R.string.content_publish_camera_fail_confirm),
                new Resolve<Integer>() {
                    @Override
                    public void call(Integer i) {
                        // Same settings shortcut as the camera error dialog, but shown through
                        // showDialog, which does not set isNotCancel.
                        if (i == 1) {
                            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                        }
                    }
                });
    }


    protected void showAudioHasUseDialog() {
        if (mViewModuleRouter == null) {
            mViewModuleRouter = new ViewModuleRouter();
        }
        // The dialog's result is ignored, so no action follows a button press.
        mViewModuleRouter.showDialogNotCancel(this, getString(R.string.content_dialog_prompt), getString(R.string.content_dialog_prompt_title),
                "", getString(R.string.content_dialog_prompt_confirm),
                new Resolve<Integer>() {
                    @Override
                    public void call(Integer integer) {

                    }
                });
    }
}
