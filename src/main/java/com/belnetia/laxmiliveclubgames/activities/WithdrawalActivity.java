/*
 * Lets the user request a bank withdrawal from their wallet and show the balance in the action
 * bar. onCreateOptionsMenu reads the "user_amount" preference into strPoints and puts it in the
 * toolbar badge. The submit handler relies on that value being set first: it runs validate, then
 * starts WithdrawAmountTask with the form fields and that balance. The task posts everything to
 * withdrawal_request.php and shows a dialog for the server's reply. On success it lowers the
 * stored balance and restarts the activity so the badge is redrawn.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetia.laxmiliveclubgames.R;
import com.belnetia.laxmiliveclubgames.helpers.NetworkHelper;
import com.belnetia.laxmiliveclubgames.helpers.OnOneOffClickListener;
import com.belnetia.laxmiliveclubgames.helpers.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class WithdrawalActivity extends AppCompatActivity {

  private SessionManager sessionManager = null;

  private EditText etAmount = null;
  private EditText etAccountNumber = null;
  private EditText etAccountName = null;
  private EditText etBankName = null;
  private EditText etBranchName = null;
  private EditText etIFSCode = null;
  private TextView tvBtnSubmit = null;
  private TextView tvWalletBalance = null;

  /**
   * Balance as text, from the "user_amount" preference. It is assigned only in onCreateOptionsMenu
   * and then used both as the upper bound in validate and as the pre-withdrawal balance sent to
   * the server.
   */
  private String strPoints = null;
  /**
   * Read once in onCreate and sent as "user_number" in the request.
   */
  private String strUserMobile = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_withdrawal);

    //set on toolbar
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    sessionManager = SessionManager.getSessionManager(WithdrawalActivity.this);

    etAmount = findViewById(R.id.et_withdraw_amount);
    etAccountNumber = findViewById(R.id.et_withdraw_account_no);
    etAccountName = findViewById(R.id.et_withdraw_name);
    etBankName = findViewById(R.id.et_withdraw_bank_name);
    etBranchName = findViewById(R.id.et_withdraw_branch_name);
    etIFSCode = findViewById(R.id.et_withdraw_IFS_code);

    // Cached at creation, so a later change to the preference is not seen until the activity is
    // recreated.
    strUserMobile = sessionManager.getPreference("user_mobile");

    tvBtnSubmit = findViewById(R.id.tv_btn_withdraw_request);
    tvBtnSubmit.setOnClickListener(new OnOneOffClickListener() {
      @Override
      public void onSingleClick(View v) {
        // The fields are read again after validate succeeds, so the task receives the same trimmed
        // values that were checked.
        if (validate()){
          final String strAmount = etAmount.getText().toString().trim();
          final String strAccountNumber = etAccountNumber.getText().toString().trim();
          final String strName = etAccountName.getText().toString().trim();
          final String strBankName = etBankName.getText().toString().trim();
          final String strBranchName = etBranchName.getText().toString().trim();
          final String strIFSCode = etIFSCode.getText().toString().trim();

          // Offline, nothing is sent and only a toast is shown, leaving the form as typed.
          if (NetworkHelper.isNetworkOn(WithdrawalActivity.this)) {
            // The argument order follows the constructor (context, userNumber, withdrawAmount,
            // userAmount, userName, accountNumber, bankName, branchName, ifsCode), so strPoints
            // fills userAmount and the holder name comes before the account number.
            WithdrawAmountTask withdrawAmountTask = new WithdrawAmountTask(WithdrawalActivity.this,strUserMobile,strAmount,strPoints
                    ,strName,strAccountNumber , strBankName ,strBranchName,strIFSCode);
            withdrawAmountTask.execute();
          } else {
            Toast.makeText(WithdrawalActivity.this, "Check Network Connection!!", Toast.LENGTH_SHORT).show();
          }
        }
      }
    });

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Makes the toolbar up arrow act like the back key.
      case android.R.id.home:
        this.onBackPressed();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.wallet_menu, menu);
    MenuItem item = menu.findItem(R.id.badge);
    // Replaces the badge item's view with the badge_menu layout; the cast below needs that
    // layout's root to be a LinearLayout.
    MenuItemCompat.setActionView(item, R.layout.badge_menu);
    LinearLayout notifCount = (LinearLayout) MenuItemCompat.getActionView(item);

    // The balance is read here rather than in onCreate, so every recreation of the activity picks
    // up the current stored value.
    strPoints = sessionManager.getPreference("user_amount");
    tvWalletBalance = notifCount.findViewById(R.id.actionbar_points_textview);
    tvWalletBalance.setText(String.valueOf(strPoints));

    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Checks the fields in form order and stops at the first failure, setting an error on that field
   * only. It returns true only when the amount rule and all five text fields pass. Both the amount
   * and strPoints must be integer text for the parsing to succeed.
   */
  private Boolean validate(){
    String strAmount = etAmount.getText().toString().trim();
    String strAccountNumber = etAccountNumber.getText().toString().trim();
    String strName = etAccountName.getText().toString().trim();
    String strBankName = etBankName.getText().toString().trim();
    String strBranchName = etBranchName.getText().toString().trim();
    String strIFSCode = etIFSCode.getText().toString().trim();

    Boolean valid = false;

    // The literal text "null" counts as no amount, the same as blank input.
    if (strAmount != null && !strAmount.equals("") && !strAmount.equals("null") && !strAmount.isEmpty()){
        // The amount must be at least 1 and no more than the balance. For example, with a balance
        // of 500, amounts of 0 and 600 are both rejected here.
        if (Integer.parseInt(strPoints) < Integer.parseInt(strAmount) || Integer.parseInt(strAmount) < 1){
          etAmount.setError("Please enter valid amount.");
        }else if (Integer.parseInt(strPoints) - Integer.parseInt(strAmount) < 100){
          etAmount.setError("Must have remain 100 points in your wallet.");
        }else if (strAccountNumber != null && !strAccountNumber.equals("") && !strAccountNumber.equals("null") && !strAccountNumber.isEmpty()){
          if (strName != null && !strName.equals("") && !strName.equals("null") && !strName.isEmpty()){
            if (strBankName != null && !strBankName.equals("") && !strBankName.equals("null") && !strBankName.isEmpty()){
              if (strBranchName != null && !strBranchName.equals("") && !strBranchName.equals("null") && !strBranchName.isEmpty()){
                if (strIFSCode != null && !strIFSCode.equals("") && !strIFSCode.equals("null") && !strIFSCode.isEmpty()){
                  valid = true;
                }else {
                  etIFSCode.setError("Please enter IFS code!");
                }
              }else {
                etBranchName.setError("Please enter branch name!");
              }
            }else {
              etBankName.setError("Please enter bank name!");
            }
          }else {
            etAccountName.setError("Please enter account holder name!");
          }
        }else {
          etAccountNumber.setError("Please enter account number!");
        }
    }else {
      etAmount.setError("Please enter amount!");
    }

    return valid;
  }


  /**
   * Inner (non-static) class, so its callbacks can reach sessionManager, getIntent, finish and
   * startActivity of the enclosing activity.
   */
  public class WithdrawAmountTask extends AsyncTask<Void, Void, String> {
    private ProgressDialog pd = null;
    private Context context = null;
    private String userNumber = null;
    private String withdrawAmount = null;
    private String userAmount = null;
    private String accountNumber = null;
    private String bankName = null;
    private String branchName = null;
    private String ifsCode = null;
    private String userName = null;

    WithdrawAmountTask(Context context,String userNumber, String withdrawAmount ,String userAmount ,String userName, String accountNumber,
                       String bankName , String branchName , String ifsCode) {
      this.context = context;
      this.userNumber = userNumber;
      this.withdrawAmount = withdrawAmount;
      this.userAmount = userAmount;
      this.accountNumber = accountNumber;
      this.bankName = bankName;
      this.branchName = branchName;
      this.ifsCode = ifsCode;
      this.userName = userName;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // The progress dialog is built on the activity context and stays up until onPostExecute
      // dismisses it; outside touches do not close it.
      pd = new ProgressDialog(context);
      pd.setMessage("Please wait...");
      pd.setCanceledOnTouchOutside(false);
      pd.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
      // The endpoint is the host_address string resource with the script name appended; this runs
      // on the background thread.
      String url = context.getResources().getString(R.string.host_address)+"withdrawal_request.php";
      Map<String, String> data = new HashMap<>();
      data.put("user_number", userNumber);
      data.put("user_amount", userAmount);
      data.put("withdraw_amount", withdrawAmount);
      data.put("account_number", accountNumber);
      data.put("user_name", userName);
      data.put("bank_name", bankName);
      data.put("branch_name", branchName);
      data.put("ifs_code", ifsCode);
      // The reply string from NetworkHelper goes straight to onPostExecute, which branches on its
      // contents.
      String result = NetworkHelper.doConnection(url,data);
      return result;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      pd.dismiss();
      if (result.contains("TIMEOUT")){
        AlertDialog.Builder a_builder = new AlertDialog.Builder(context);
        a_builder.setTitle("Couldn't connect !!!")
                .setMessage("Do you want to try again ?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                  }
                })

                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                  @Override
                  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The back key is only logged; returning false leaves the dialog's default
                    // back handling in place.
                    if (keyCode == KeyEvent.KEYCODE_BACK){
                      System.out.println("back");
                    }
                    return false;
                  }
                })
                .show()
                .setCanceledOnTouchOutside(false);

      }else if (result.contains("FAIL")){
        AlertDialog.Builder a_builder = new AlertDialog.Builder(context);
        a_builder.setTitle("Couldn't connect !!!")
                .setMessage("Do you want to try again ?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                  }
                })

                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                  @Override
                  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK){
                      System.out.println("back");
                    }
                    return false;
                  }
                })
                .show()
                .setCanceledOnTouchOutside(false);
      }else if (result.equals("")){
        AlertDialog.Builder a_builder = new AlertDialog.Builder(context);
        a_builder.setTitle("Failed !")
                .setMessage("Please try again.")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                  }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                  @Override
                  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK){
                      System.out.println("back");
                    }
                    return false;
                  }
                })
                .show()
                .setCanceledOnTouchOutside(false);

      }else if (result.equals("1")){
        AlertDialog.Builder a_builder = new AlertDialog.Builder(context);
        a_builder.setTitle("Done")
                .setMessage("Request Send successfully.")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    // The new balance is computed from the values the task was given: a balance of
                    // 500 and a withdrawal of 400 store "100" under "user_amount".
                    Integer amount = Integer.parseInt(userAmount) - Integer.parseInt(withdrawAmount);
                    sessionManager.setPreference("user_amount", String.valueOf(amount));
                    //finish and re-open for update amount..
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                  }
                })
                .setCancelable(false)
                .show();

      }else{
        // Any other reply leaves the stored balance unchanged.
        AlertDialog.Builder a_builder = new AlertDialog.Builder(context);
        a_builder.setTitle("Error")
                .setMessage("Some error occur while updating.")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                  }
                })
                .show();
      }
    }
  }
}
