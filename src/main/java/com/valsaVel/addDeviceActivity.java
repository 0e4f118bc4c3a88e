/*
 * Form for adding a saved device entry or editing one, filled from optional intent extras passed
 * in by the caller. The confirm button needs an address, fills an empty alias or password with
 * defaults and saves through the app config. When the save returns false, a confirm dialog offers
 * to overwrite, which deletes and then re-adds the entry. The QR button starts a capture screen
 * whose result fills the address field. The entry fields strip the separator characters used by
 * the saved format.
 */
package com.valsaVel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.chird.R;
import com.homePage.App;

import customDialog.ConfirmDialog;
import customDialog.WarningDialog;

import utils.ClearEditText;

public class addDeviceActivity extends Activity {
	
	/**
	 * Request code for the QR capture screen, matched in onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 112;
	
	private TextView BackTextView;
	private TextView QrCodeTextView;
	private Button CancelButton;
	private Button ConfirmButton;
	private ClearEditText AddressEditText;
	private ClearEditText AliasEditText;
	private ClearEditText PasswdEditText;
	private WarningDialog WarmDialog;
	private ConfirmDialog mConfirmDialog;
	/**
	 * Values of the entry being edited, read from the extras; null in add mode. The overwrite path
	 * deletes the saved entry matching these values.
	 */
	private String mAddress;
	private String mAlias;
	private String mPasswd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_login_adddev);
		WarmDialog = new WarningDialog(getBaseContext());
		GetViewById();
		TextViewViewListener();
		
		Intent intent = getIntent();
		mAddress = intent.getStringExtra("UserAddress");
		if(mAddress != null){
			AddressEditText.setText(mAddress);
		}
		mAlias = intent.getStringExtra("UserAlias");
		if(mAlias != null){
			AliasEditText.setText(mAlias);
		}else
		{
			// New entries start with a default alias.
			AliasEditText.setText("chird_device");
		}
		mPasswd = intent.getStringExtra("UserPasswd");
		if(mPasswd != null){
			PasswdEditText.setText(mPasswd);
		}
	}
	
	private void GetViewById()
	{
		BackTextView = (TextView)this.findViewById(R.id.BackTextView);
		QrCodeTextView = (TextView)this.findViewById(R.id.QrCodeTextView);
		CancelButton = (Button)this.findViewById(R.id.CancelButton);
		ConfirmButton = (Button)this.findViewById(R.id.ConfirmButton);
		AddressEditText = (ClearEditText)this.findViewById(R.id.AddressEditText);
		AliasEditText = (ClearEditText)this.findViewById(R.id.AliasEditText);
		PasswdEditText = (ClearEditText)this.findViewById(R.id.PasswdEditText);
		// Blocks ';' and ',' because saved entries are comma-separated. They are removed from any
		// inserted text, typed or pasted.
		InputFilter filter = new InputFilter(){
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				 // Returning replacement text drops the forbidden characters, and returning null
				 // keeps the input as typed; e.g. pasting "a,b;c" inserts "abc".
				 String text = source.subSequence(start, end).toString();
				 if(text.contains(";") || text.contains(",")) {
					 return text.replace(";", "").replace(",", "");
				 }
				 return null;
			}
		};
		AddressEditText.setFilters(new InputFilter[]{filter});
		AliasEditText.setFilters(new InputFilter[]{filter});
		PasswdEditText.setFilters(new InputFilter[]{filter});
	}
	
	private void TextViewViewListener()
	{
		BackTextView.setOnClickListener(new View.OnClickListener() {
	 		public void onClick(View v) {
	 			addDeviceActivity.this.finish();
	 		}
	 	});
		
		QrCodeTextView.setOnClickListener(new View.OnClickListener() {
	 		public void onClick(View v) {
	 			GotoQrCodeCaptureActivity();
	 		}
	 	});
		
		CancelButton.setOnClickListener(new View.OnClickListener() {
	 		public void onClick(View v) {
	 			addDeviceActivity.this.finish();
	 		}
	 	});
		
		ConfirmButton.setOnClickListener(new View.OnClickListener() {
	 		public void onClick(View v) {
	 			String address,alias,passwd;
	 			address = AddressEditText.getText().toString();
	 			alias = AliasEditText.getText().toString();
	 			passwd = PasswdEditText.getText().toString();
	 			// An empty address shows a warning and keeps the form open.
	 			if(TextUtils.isEmpty(address)){
	 				WarmDialog.createDialog(addDeviceActivity.this, "警告", "设备地址\u05b7不能为空", null, null, 0);
	 			}else
	 			{
	 				// The default password matches the one LoginActivity uses when a saved entry
	 				// has no password.
	 				if(TextUtils.isEmpty(passwd) || passwd.equals("") || passwd.length()==0){
						passwd = "chird";
					}
	 				if(TextUtils.isEmpty(alias) || alias.equals("") || alias.length()==0){
	 					alias = "chird_device";
					}
	 				// false opens the overwrite dialog and leaves this screen open; true finishes
	 				// and returns to the caller.
	 				boolean ret = App.getInstance().mConf.addSaveDeviceInfo(address, alias, passwd);
	 				if(!ret)
	 				{
	 					mConfirmDialog.createDialog(addDeviceActivity.this, "提示", "设备已存在，是否进行修改?");
	 				}else
	 				{
	 					addDeviceActivity.this.finish();
	 				}
	 			}
	 		}
	 	});
		
		// Overwriting deletes the entry passed in through the intent extras (none in add mode) and
		// the entry already saved under the entered address, then adds the field values with the
		// same empty-field defaults as the confirm button.
		mConfirmDialog = new ConfirmDialog(getBaseContext(),new ConfirmDialog.CallBack() {
			public void confirmOnClick() {
				//删除原来数据
				App.getInstance().mConf.deleteSaveDeviceInfo(mAddress, mAlias, mPasswd);
				String address,alias,passwd;
				address = AddressEditText.getText().toString();
	 			alias = AliasEditText.getText().toString();
	 			passwd = PasswdEditText.getText().toString();
	 			if(TextUtils.isEmpty(passwd)){
	 				passwd = "chird";
	 			}
	 			if(TextUtils.isEmpty(alias)){
	 				alias = "chird_device";
	 			}
	 			App.getInstance().mConf.deleteSaveDeviceInfo(address, alias, passwd);
				//添加更新后数据
	 			App.getInstance().mConf.addSaveDeviceInfo(address, alias, passwd);
				addDeviceActivity.this.finish();
			}
			
			public void canceOnClick() {
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // Only a RESULT_OK reply is used: its "result" extra replaces the address field,
                // and a cancelled scan leaves the field unchanged.
                if(resultCode == RESULT_OK){
                    Bundle bundle = data.getExtras();
                    String Address = bundle.getString("result");
                    AddressEditText.setText(Address);
                }
                break;
        }
    }
	
	private void GotoQrCodeCaptureActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MipcaActivityCapture.class);
        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }
	
}
