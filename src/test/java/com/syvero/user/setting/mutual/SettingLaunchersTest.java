/*
 * Checks that OpenSettingAssist starts each settings screen with the right class, extras and
 * request code. It also checks that DateWidgetPopupWindow writes a picked date to a view and
 * passes it to a callback. Launches are read back in start order from the launching activity's
 * shadow, so each assertion consumes the intent of the call just before it. The date test turns
 * the popup's NumberPicker wheels, reached through the private popWindow field.
 */
package com.syvero.user.setting.mutual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvero.user.common.view.DateWidgetPopupWindow;
import com.syvero.user.setting.view.ChangePhoneNumActivity;
import com.syvero.user.setting.view.SafeCodeActivity;
import com.syvero.user.setting.view.SetEmailActivity;
import com.syvero.user.setting.view.SetQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import syvero.com.user.R;

/** OpenSettingAssist's launchers and the date picker. */
@RunWith(RobolectricTestRunner.class)
public class SettingLaunchersTest {

    @Test
    public void launchersPassTheirExtrasAndAWaitedScreenReturnsItsResult() {
        Activity from = Robolectric.setupActivity(Activity.class);
        OpenSettingAssist assist = new OpenSettingAssist();

        assist.openSetQuestion(from, "1990-06-06", "secret");
        // openSetQuestion starts for a result with request code 0. The birthday goes out under the
        // extra key spelled birthady.
        ShadowActivity.IntentForResult question = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(SetQuestionActivity.class.getName(), question.intent.getComponent().getClassName());
        assertEquals(0, question.requestCode);
        assertEquals("1990-06-06", question.intent.getStringExtra("birthady"));

        assist.openSetSafeCode(from, "1", "register");
        // openSetSafeCode starts without a result, so its intent is read from the plain started
        // list.
        Intent safe = shadowOf(from).getNextStartedActivity();
        assertEquals(SafeCodeActivity.class.getName(), safe.getComponent().getClassName());
        assertEquals("register", safe.getStringExtra("type_register_and_lgoin"));

        assist.openSetEmail(from, "a@b.example", "1");
        ShadowActivity.IntentForResult email = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(1000, email.requestCode);
        // The email screen is built from the launched intent, so confirming returns the same
        // address with RESULT_OK.
        SetEmailActivity screen = Robolectric.buildActivity(SetEmailActivity.class, email.intent).setup().get();
        screen.findViewById(R.id.setting_confirm).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("a@b.example", shadowOf(screen).getResultIntent().getStringExtra("showEmail"));

        assist.openChangePhoneNum(from, "secret");
        assertEquals(ChangePhoneNumActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        // openChangePhoneNum also finishes the launching activity.
        assertTrue(from.isFinishing());
    }

    @Test
    public void datePickerWritesThePickedDateAndClampsAFutureOneToToday() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView birthday = new TextView(activity);
        activity.setContentView(birthday);
        final List<String> picked = new ArrayList<>();
        DateWidgetPopupWindow window = new DateWidgetPopupWindow(activity);

        // birthday is passed for both view arguments, and picked collects each value the callback
        // receives.
        window.handleRegionCheck(birthday, birthday, picked::add);
        // Only the year wheel moves, so the month and day in the expected text come from the
        // wheels' starting values.
        pick(window, 0, 1985);
        assertEquals("1985-06-06", birthday.getText().toString());
        assertEquals("19850606", picked.get(0));

        window.handleRegionCheck(birthday, birthday, picked::add);
        // Next year's date lies in the future, so the callback receives today's date in yyyyMMdd
        // form instead.
        pick(window, 0, Calendar.getInstance().get(Calendar.YEAR) + 1);
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()), picked.get(1));
    }

    /** Turns one wheel (0 year, 1 month, 2 day) as a user would, then confirms. */
    private static void pick(DateWidgetPopupWindow window, int wheel, int value) {
        // popWindow is private, so it is read by reflection. The wheels sit in the content
        // layout's second child, in year, month, day order.
        PopupWindow popup = ReflectionHelpers.getField(window, "popWindow");
        LinearLayout content = (LinearLayout) popup.getContentView();
        NumberPicker picker = (NumberPicker) ((LinearLayout) content.getChildAt(1)).getChildAt(wheel);
        int old = picker.getValue();
        picker.setValue(value);
        // setValue does not notify the listener, so the test calls the listener by hand with the
        // old and new values, as a user's scroll would.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
        content.findViewById(R.id.select_pop_confirm).performClick();
        // Confirming must dismiss the popup.
        assertTrue(!popup.isShowing());
    }
}
