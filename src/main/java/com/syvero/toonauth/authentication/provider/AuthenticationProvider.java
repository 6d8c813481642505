/*
 * Routes router requests to the real-name authentication screens: a level page, a camera capture
 * screen and a camera-or-album picker sheet. The level page reads the cached status from
 * RealNameAuthUtil and opens the introduction screen only when AuthCheckUtil.checkAuthing returns
 * false. The picker sheet is styled and shown first, and then each button gets a listener that
 * dismisses the sheet after any launch it makes.
 */
package com.syvero.toonauth.authentication.provider;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.syvero.toonauth.R;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.utils.AuthCheckUtil;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonauth.authentication.view.AuthenticationIntroduceActivity;
import com.syvero.toonauth.authentication.view.BJCameraActivity;
import com.syvero.toonauth.authentication.view.CropImgActivity;
import com.syvero.toongine.nativeapi.common.photoPick.TNBGetSinglePictureView;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;

@RouterModule(host ="bjrealname", scheme = "toon")
public class AuthenticationProvider implements IAuthenticationProvider,IRouter {

    @RouterPath("/bjRealNameGrade")
    @Override
    public void openAuthenticationLevelPage(Activity activity) {
        // The status is null when nothing has been cached yet, and it is passed to checkAuthing as
        // it is.
        TNPUserNewAuditStatus tnpUserAuditStatus = RealNameAuthUtil.getInstance().readRealNameStatus();

        if (!AuthCheckUtil.checkAuthing(activity,tnpUserAuditStatus,false, activity.getResources().getString(R.string.scanner_authing_retry))) {
            AuthenticationIntroduceActivity.startActivity(activity,0);
        }
    }
    @RouterPath("/bjRealNameTakePhoto")
    @Override
    public void openBJCameraActivity(final Activity activity, final String flagId, final int aspectX, final int aspectY) {
        // This launch is the same as the sheet's camera button except for the last argument, 123
        // here and 124 there, so the result can tell the two routes apart.
        BJCameraActivity.launchForResult(activity, aspectX, aspectY, 2004, 123);
    }

    @RouterPath("/selectimage")
    @Override
    public void openCheckPhoto(final Activity activity, final String flagId, final int aspectX, final int aspectY, String filterMimeType) {


        final TNBGetSinglePictureView pictureLayour = new TNBGetSinglePictureView(activity).builder().setCancelable(false)
                .setCanceledOnTouchOutside(true);
        pictureLayour.getCameraView().setText("拍照");
        pictureLayour.getCameraView().setTextColor(0xFF000000);
        pictureLayour.getAlbumView().setText("从相册选择");
        pictureLayour.getAlbumView().setTextColor(0xFF000000);
        // The cast assumes the album view sits in a LinearLayout and throws ClassCastException
        // otherwise; its margins are then zeroed and written back so the change takes effect.
        LinearLayout.LayoutParams fllay = (LinearLayout.LayoutParams) pictureLayour.getAlbumView()
                .getLayoutParams();
        fllay.setMargins(0, 0, 0, 0);
        pictureLayour.getAlbumView().setLayoutParams(fllay);
        pictureLayour.getCanvelView().setTextColor(0xFF000000);
        pictureLayour.show();
        pictureLayour.getCameraView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BJCameraActivity.launchForResult(activity, aspectX, aspectY, 2004, 124);
                pictureLayour.dismiss();
            }
        });

        pictureLayour.getAlbumView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropImgActivity.launchForResult(activity, aspectX, aspectY, 2004, 2005, null);
                pictureLayour.dismiss();
            }
        });


        pictureLayour.getCanvelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureLayour.dismiss();
            }
        });
    }

    /**
     * Returns the smallest integer i for which enterLength / i (integer division) is at most
     * length, or 1 when enterLength is already at most length. For example, enterLength 1000 and
     * length 300 give 500 at i=2 and 333 at i=3, then 250 at i=4, which stops the loop and returns
     * 4.
     */
    private int judgePic(int enterLength, int length) {
        int i = 1;
        while (enterLength > length) {
            i++;
            int newLength = enterLength / i;
            if (newLength <= length) {
                break;
            }
        }

        return i;
    }
}
