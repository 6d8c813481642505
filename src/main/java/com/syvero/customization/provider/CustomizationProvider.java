package com.syvero.customization.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.solvotec.logger.log.ToonLog;
import com.syvero.customization.ToonConfigs;

import java.io.InputStream;

/**
 * toon://CustomizationProvider: replacing the app's customization (ToonConfigs) with a file the
 * user chooses.
 */
@RouterModule(host = "CustomizationProvider", scheme = "toon")
public class CustomizationProvider implements IRouter {

    private static final String TAG = "CustomizationProvider";

    /**
     * Lets the user choose a file; the choice comes back to the screen's onActivityResult with
     * requestCode.
     */
    @RouterPath("/updateResChooseFile")
    public void updateResChooseFile(Context context, int requestCode) {
        if (!(context instanceof Activity)) {
            ToonLog.log_e(TAG, "updateResChooseFile without a screen");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Takes the chosen file (a JSON object of key to value) as the customization ToonConfigs
     * answers from; a cancelled choice or another file changes nothing.
     */
    @RouterPath("/updateResFile")
    public void updateResFile(Context context, int resultCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            ToonLog.log_e(TAG, "updateResFile: no file chosen");
            return;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ToonConfigs.getInstance().update(in);
        } catch (Exception e) {
            ToonLog.log_e(TAG, "updateResFile: " + uri + " unreadable: " + e);
        }
    }
}
