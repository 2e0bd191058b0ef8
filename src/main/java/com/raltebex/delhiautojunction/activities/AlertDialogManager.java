/*
 * Shows modal alerts that the user must acknowledge with a button. Two separate guards stop alerts
 * from stacking. The dialog field guards showAlertDialog, and the dialogShowing flag guards
 * showAlertDialogSingleButton. The database-failure, connection and server-failure helpers all go
 * through showAlertDialogSingleButton, so while one of their alerts is up, further calls are
 * dropped rather than queued. showGPSMessage has no guard and builds a new platform dialog on
 * every call.
 */
package com.raltebex.delhiautojunction.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.util.AppConstant;

/**
 * This class used to display message to all screen on screen
 */
public class AlertDialogManager {
	/**
	 * Shared by every showAlertDialog call. While it is non-null, later calls show nothing; only
	 * the button click, or a show that fails, clears it.
	 */
	Dialog dialog = null;
	/**
	 * True from the moment showAlertDialogSingleButton shows an alert until its positive button is
	 * clicked. Because that alert is not cancelable, the button is the only thing that resets it.
	 */
	boolean dialogShowing = false;

	public AlertDialogManager() {
	}

	/**
	 * Gives the message the shared default heading and an OK button. A null context shows nothing.
	 */
	public void showAlertDBFailedWithMessage(final Context context, final String message) {
		if(context!=null) {
			showAlertDialogSingleButton(context, context.getString(R.string.text_deafult_message_heading), message, context.getString(R.string.text_ok));
		}
	}

	public void showAlertDialog(Context context, String title, String description, Boolean status) {

		try {
			// When a dialog is already up, this call does nothing at all: its title and
			// description are simply lost, not queued.
			if (dialog == null) {
				dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.common_alert_dialogue);
				// Not cancelable, so once shown the button is the only path that resets the dialog field.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);

				TextView dialog_title = (TextView) dialog.findViewById(R.id.title);
				TextView dialog_description = (TextView) dialog.findViewById(R.id.description);

				dialog_title.setText(title);
				Button dialogButton = (Button) dialog.findViewById(R.id.button_cancel);

				SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("MyPref", 0);
				String languageCode = prefs.getString(AppConstant.Perf_Select_language, "");
				dialogButton.setText(context.getString(R.string.text_btn_ok));
				dialog_description.setText(description);
				dialogButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						try {
							// Dismissing and then clearing the field lets the next showAlertDialog
							// call build a fresh dialog.
							dialog.dismiss();
							dialog = null;

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A dialog that failed to show blocks nothing later.
			dialog = null;
		}
	}

	/**
	 * Ignores the call when the context is null or another single-button alert from this instance
	 * is still open.
	 */
	public void showAlertDialogSingleButton(final Context context, String title, String message, String buttonTitle){
		if (!dialogShowing && context != null) {
			// The flag is set before the dialog is built, so a repeated call made before show()
			// returns is rejected too.
			dialogShowing = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MyAlertDialogStyle);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The flag is cleared before dismissing, which reopens the guard for the next
					// single-button alert.
					dialogShowing = false;
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}

	public void showAlertInternetConnection(final Context context) {
		if(context != null) {
			showAlertDialogSingleButton(context,context.getString(R.string.text_connection_error_heading),context.getString(R.string.text_connection_error_message),context.getString(R.string.text_ok));
		}
	}

	public void showAlertServerFailed(final Context context){
		if(context != null) {
			showAlertDialogSingleButton(context,context.getString(R.string.text_deafult_message_heading),context.getString(R.string.text_server_error_message),context.getString(R.string.text_ok));
		}
	}

	/**
	 * Uses the platform AlertDialog with a default theme rather than the styled AppCompat builder,
	 * and does not check for a null context.
	 */
	public void showGPSMessage(Context context, String title, String description, Boolean status) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("MyPref", 0);
		String languageCode = prefs.getString(AppConstant.Perf_Select_language, "");

		builder.setTitle(context.getString(R.string.text_gps_heading_message));
		builder.setMessage(context.getString(R.string.text_gps_message));
		builder.setPositiveButton(context.getString(R.string.text_btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.setNegativeButton(R.string.text_btn_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		builder.show();
	}
}
