/*
 * Runs the auto, taxi and bus complaint forms end to end. Each form is opened in its own module
 * activity, submitted with fields missing to check each refusal, and then submitted complete,
 * after which the complaint that reached AccountMethods.complaints is read back. open() saves the
 * user's email and mobile in preferences and notes how many complaints are already stored.
 * stored() waits for the list to grow past that count and returns the first new entry, so
 * complaints from earlier tests are skipped. The controller is kept so two tests can recreate the
 * activity and check that the picked complaint type survives.
 */
package com.raltebex.delhiautojunction.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.activities.automodule.AutoFeedbackFragment;
import com.raltebex.delhiautojunction.activities.automodule.AutoFragmentBaseActivity;
import com.raltebex.delhiautojunction.activities.nextbus.BusFeedBackFragment;
import com.raltebex.delhiautojunction.activities.nextbus.NextBus_FragmentMainActivity;
import com.raltebex.delhiautojunction.activities.taximodule.TaxiFeedbackFragment;
import com.raltebex.delhiautojunction.activities.taximodule.Taxi_FragmentMainActivity;
import com.raltebex.delhiautojunction.util.AppUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AccountMethods;

// Each complaint screen in its module's activity, opened with showFragment as the module does.
public class ComplaintTest extends StandInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The index that the first complaint sent by this test will take in AccountMethods.complaints;
     * it is reset by every open call.
     */
    private int complaintsBefore;

    private FragmentActivity activity;

    /**
     * recreate() builds a new activity instance, so tests must also reassign the activity field
     * from it or they would keep clicking the destroyed one.
     */
    private ActivityController<? extends FragmentActivity> controller;

    // Opens the complaint screen with its module's own showFragment.
    private void open(Fragment screen) {
        // Both preferences are saved before the activity is built, because the auto and taxi form
        // shows the saved email at once and the bus complaint sends the saved mobile and email
        // without anyone typing them.
        AppUtil.saveStringValueInPrefrence(app, "PERF_USER_EMAIL_ID", "asha@example.com");
        AppUtil.saveStringValueInPrefrence(app, "PERF_USER_MOB", "9810012345");
        complaintsBefore = AccountMethods.complaints.size();
        // The activity is chosen by fragment type, and anything that is neither the auto nor the
        // taxi form opens in the bus activity.
        if (screen instanceof AutoFeedbackFragment) {
            controller = Robolectric.buildActivity(AutoFragmentBaseActivity.class).setup();
            ((AutoFragmentBaseActivity) controller.get()).showFragment(screen);
        } else if (screen instanceof TaxiFeedbackFragment) {
            controller = Robolectric.buildActivity(Taxi_FragmentMainActivity.class).setup();
            ((Taxi_FragmentMainActivity) controller.get()).showFragment(screen);
        } else {
            controller = Robolectric.buildActivity(NextBus_FragmentMainActivity.class).setup();
            ((NextBus_FragmentMainActivity) controller.get()).showFragment(screen);
        }
        activity = controller.get();
        // Runs the queued showFragment so the form's views can be found through the activity.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private void pickComplaintType(int fieldId, int item) {
        // The field opens a list dialog, and clickOnItem picks an entry by zero-based index: 1 on
        // the auto and taxi form is fare disagreement, and 3 on the bus form is the driver
        // complaint, as the later checks show.
        activity.findViewById(fieldId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private JSONObject stored() throws Exception {
        waitFor(() -> AccountMethods.complaints.size() > complaintsBefore);
        // If this test sent more than one complaint, only the first is returned.
        return AccountMethods.complaints.get(complaintsBefore);
    }

    // Auto and taxi share one form: empty email, type and comment are refused, then the complaint goes out.
    private void autoOrTaxiComplaint(Fragment screen, String appName) throws Exception {
        open(screen);
        EditText email = activity.findViewById(R.id.Edit_email_id);
        EditText comments = activity.findViewById(R.id.edit_comments);
        assertEquals("asha@example.com", email.getText().toString());
        // A single space is refused like an empty field, with the error set on the email field
        // itself.
        email.setText(" ");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please add google account email id in your mobile.", email.getError());
        email.setText("asha@example.com");
        activity.findViewById(R.id.btn_submit).performClick();
        // With no type picked, the refusal is a toast, not a field error.
        assertEquals(app.getString(R.string.complaint_type), ShadowToast.getTextOfLatestToast());
        pickComplaintType(R.id.edit_subject, 1);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.enter_complaint), comments.getError());
        // None of the three refused submits reached the server.
        assertEquals(complaintsBefore, AccountMethods.complaints.size());

        comments.setText("Asked double the meter fare");
        activity.findViewById(R.id.btn_submit).performClick();

        JSONObject complaint = stored();
        assertEquals(appName, complaint.getString("App_Name"));
        assertEquals(app.getString(R.string.comp_fare_disagreement_sel), complaint.getString("Cmnt_Sub"));
        assertEquals("Asked double the meter fare", complaint.getString("Comment"));
        // Waits until the custom thank-you dialog is up; it carries the description view that
        // plain dialogs lack.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.description) != null);
        // The expected complaint number is the list size after storing, so after two earlier
        // complaints the message reads no. 3, with the module name in lower case.
        assertEquals("Thank you. Your " + appName.toLowerCase() + " complaint no. " + AccountMethods.complaints.size() + " has been received.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.description)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Closing the thank-you dialog takes the app off the form, so the container must hold some
        // other fragment.
        assertNotSame(screen, screen());
    }

    @Test
    public void anAutoComplaintIsCheckedSentAndStored() throws Exception {
        autoOrTaxiComplaint(new AutoFeedbackFragment(), "Auto");
    }

    @Test
    public void aTaxiComplaintIsCheckedSentAndStored() throws Exception {
        autoOrTaxiComplaint(new TaxiFeedbackFragment(), "Taxi");
    }

    // The type picked before the screen is re-created (the phone turned) is the one sent
    @Test
    public void anAutoOrTaxiComplaintKeepsItsTypeWhenTheScreenIsRecreated() throws Exception {
        // Each pass calls open, which builds a new activity and resets complaintsBefore, so the
        // two modules do not see each other's complaint.
        for (Fragment screen : new Fragment[]{new AutoFeedbackFragment(), new TaxiFeedbackFragment()}) {
            open(screen);
            pickComplaintType(R.id.edit_subject, 1);
            // The type is picked before the recreation and the comment typed after it, so only the
            // kept type is under test.
            activity = controller.recreate().get();
            ((EditText) activity.findViewById(R.id.edit_comments)).setText("Asked double the meter fare");
            activity.findViewById(R.id.btn_submit).performClick();

            assertEquals(app.getString(R.string.comp_fare_disagreement_sel), stored().getString("Cmnt_Sub"));
        }
    }

    @Test
    public void aBusComplaintIsCheckedSentAndStored() throws Exception {
        Fragment screen = new BusFeedBackFragment();
        open(screen);
        // The bus form refuses in a fixed order, complaint type, then bus type, then comment, each
        // with a toast.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.complaint_type), ShadowToast.getTextOfLatestToast());
        pickComplaintType(R.id.complaintType, 3);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.sel_bus_type), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.radio_dtc_green).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.enter_complaint), ShadowToast.getTextOfLatestToast());
        assertEquals(complaintsBefore, AccountMethods.complaints.size());

        ((EditText) activity.findViewById(R.id.comment)).setText(" Rude driver on route 522 ");
        activity.findViewById(R.id.btn_submit).performClick();

        JSONObject complaint = stored();
        assertEquals(app.getString(R.string.comp_driver_sel), complaint.getString("subject"));
        assertEquals(app.getString(R.string.text_dtc_green), complaint.getString("busType"));
        assertEquals("Rude driver on route 522", complaint.getString("comment"));
        // The mobile and email are never typed on the bus form; they come from the preferences
        // that open saved.
        assertEquals("9810012345", complaint.getString("mobileNo"));
        assertEquals("asha@example.com", complaint.getString("emailId"));
        // The request's progress dialog is also a Dialog, so the wait asks for a showing
        // AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the navigation posted by the OK click before the container
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(screen, screen());
    }

    // The complaint type picked before the screen is made again (as when the phone turns) still goes out.
    @Test
    public void aBusComplaintTypePickedBeforeTheScreenIsRecreatedIsSent() throws Exception {
        open(new BusFeedBackFragment());
        pickComplaintType(R.id.complaintType, 3);
        activity.findViewById(R.id.radio_dtc_green).performClick();
        ((EditText) activity.findViewById(R.id.comment)).setText("Bus did not stop at ITO");
        // Recreation comes after type, bus type and comment are all set and before submit, so the
        // sent complaint depends on the form keeping all three.
        activity = controller.recreate().get();
        activity.findViewById(R.id.btn_submit).performClick();

        JSONObject complaint = stored();
        assertEquals(app.getString(R.string.comp_driver_sel), complaint.getString("subject"));
        assertEquals("Bus did not stop at ITO", complaint.getString("comment"));
    }
}
