/*
 * Opens paths on the router host "bjrealname", passing a plain Robolectric activity under
 * "activity", and then checks what that activity started or showed. The grade path opens the
 * introduction page, unless the cached status marks an audit under review, in which case only a
 * toast appears. The take-photo path starts BJCameraActivity for request 2004, and its shutter
 * writes a JPEG cropped to the requested aspect. The select-image path shows a sheet whose album
 * row starts CropImgActivity with the aspect forwarded. Every open fails the test if the router
 * rejects the call.
 */
package com.syvero.toonauth.authentication.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solbeto.router.AndroidRouter;
import com.syvero.toonauth.R;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonauth.authentication.view.AuthenticationIntroduceActivity;
import com.syvero.toonauth.authentication.view.BJCameraActivity;
import com.syvero.toonauth.authentication.view.CropImgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** The router host "bjrealname": level page, camera and picture sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BJRealNameRouterTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void gradeOpensTheIntroductionUnlessAnUpgradeIsUnderReview() {
        open("/bjRealNameGrade", args());
        // With no review pending, the grade route starts the introduction page directly.
        assertEquals(AuthenticationIntroduceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Status L1 with auditStatus "1" counts as under review, so the second open starts nothing
        // and only shows the toast asserted below.
        RealNameAuthUtil.getInstance().saveRealNameStatus(new Gson().fromJson(
                "{\"data\":{\"statusCode\":\"L1\",\"auditStatus\":\"1\"}}", TNPUserNewAuditStatus.class));
        open("/bjRealNameGrade", args());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("认证审核中，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takePhotoReturnsTheCroppedCameraPicture() throws Exception {
        Map<String, Object> args = args();
        args.put("aspectX", 1);
        args.put("aspectY", 1);
        open("/bjRealNameTakePhoto", args);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The route starts the camera with request code 2004 and puts 123 in the intent's "type"
        // extra.
        assertEquals(2004, started.requestCode);
        assertEquals(123, started.intent.getIntExtra("type", 0));

        BJCameraActivity camera = Robolectric.buildActivity(BJCameraActivity.class, started.intent).setup().get();
        Camera device = ReflectionHelpers.getField(camera, "camera");
        Camera.Size size = device.getParameters().getPreviewSize();
        // A frame is delivered before the shutter is pressed so that there is one to capture. Its
        // bytes are all zero because only the picture's size is checked.
        shadowOf(device).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        camera.findViewById(R.id.auth_camera_shutter).performClick();
        Intent result = shadowOf(camera).getResultIntent();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without decoding the pixels.
        bounds.inJustDecodeBounds = true;
        byte[] jpeg = Files.readAllBytes(Paths.get(result.getStringExtra("imagePath")));
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        // With a 1:1 aspect the crop is a square on the preview's shorter side; for example, a
        // 640x480 preview gives 480x480.
        assertEquals(Math.min(size.width, size.height), bounds.outWidth);
        assertEquals(bounds.outWidth, bounds.outHeight);
    }

    @Test
    public void selectImageOffersCameraAndAlbum() {
        Map<String, Object> args = args();
        args.put("aspectX", 3);
        args.put("aspectY", 2);
        open("/selectimage", args);
        // getLatestDialog returns the last dialog shown, which here is the picture sheet opened by
        // the route.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("从相册选择", ((TextView) sheet.findViewById(R.id.picture_sheet_album)).getText().toString());
        sheet.findViewById(R.id.picture_sheet_album).performClick();
        // Choosing a row dismisses the sheet before the crop page is started.
        assertTrue(!sheet.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImgActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2004, started.requestCode);
        // The 3:2 aspect passed to the route reaches the crop intent unchanged, and the crop
        // intent uses the same request code 2004 as the camera.
        assertEquals(3, started.intent.getIntExtra("aspectX", 0));
    }

    /**
     * Every route here takes the calling activity under the key "activity", and the routes start
     * their pages from it.
     */
    private Map<String, Object> args() {
        Map<String, Object> args = new HashMap<>();
        args.put("activity", activity);
        return args;
    }

    /**
     * The Reject lambda writes into a one-element array because a lambda cannot assign a local
     * variable. The array is checked right after call, so only a rejection delivered during the
     * call fails the test.
     */
    private static void open(String path, Map<String, Object> args) {
        final Exception[] failure = new Exception[1];
        AndroidRouter.open("toon", "bjrealname", path, args).call((com.solbeto.router.Reject) e -> failure[0] = e);
        assertNull(failure[0]);
    }
}
