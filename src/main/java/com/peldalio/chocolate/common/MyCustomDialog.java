/*
 * Shows a dialog titled with name that holds one text field and two buttons. The views are looked
 * up in onCreate, so etName stays null until the dialog is first shown. The first button hands the
 * field's text to the listener, and the second dismisses the dialog after optionally finishing the
 * host Activity.
 */
package com.peldalio.chocolate.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.peldalio.chocolate.R;

public class MyCustomDialog extends Dialog {
	private Activity context;
	// true --- 取消时同时结束Activity
	private boolean finishOnCancel;
	private String name;
	EditText etName;

	public interface OnCustomDialogListener {

		public void back(String name);
	}

	private OnCustomDialogListener customDialogListener;

	public MyCustomDialog(Activity context, String name,
			OnCustomDialogListener customDialogListener, boolean finishOnCancel) {
		super(context);
		this.name = name;
		this.finishOnCancel = finishOnCancel;
		this.context = context;
		this.customDialogListener = customDialogListener;

	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog);

		setTitle(this.name);

		etName = (EditText) findViewById(R.id.edit);

		Button clickBtn = (Button) findViewById(R.id.clickbtn);

		Button cButton = (Button) findViewById(R.id.clickbtn_1);

		clickBtn.setOnClickListener(clickListener);

		cButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When finishOnCancel is true, cancel finishes the host activity before dismissing.
				if (finishOnCancel)
					context.finish();
				dismiss();
			}
		});// cancel

	}

	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Confirming does not dismiss the dialog, so the listener must call dismiss if it
			// should close; String.valueOf turns the Editable into its text, which is empty if
			// nothing was typed.
			customDialogListener.back(String.valueOf((etName.getText())));

		}
	};
}
