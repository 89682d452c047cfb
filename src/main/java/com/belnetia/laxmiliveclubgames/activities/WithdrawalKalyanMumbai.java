/*
 * Sends a withdrawal request from a separate balance whose source depends on the stored user type.
 * onCreateOptionsMenu sets strPoints from the "commission" preference when the type is "5" and
 * from "user_km_amount" otherwise, and shows it in the badge. The click handler checks the typed
 * amount against that balance; type "5" has no minimum remaining, while other types must keep 100.
 * WithdrawKMAmountTask posts the mobile number and amount to withdrawal_kalyan_mumbai.php. On a
 * six-character reply it lowers whichever preference the balance came from and restarts the
 * activity.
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

public class WithdrawalKalyanMumbai extends AppCompatActivity {

  private SessionManager sessionManager = null;

  private TextView tvBtnSubmit = null;
  private TextView tvWalletBalance = null;

  private EditText etAmount = null;

  /**
   * Assigned only in onCreateOptionsMenu, so the click handler's checks depend on the menu having
   * been built.
   */
  private String strPoints = null;
  private String strUserMobile = null;
  /**
   * Type code from the "user_type" preference; "5" selects the commission balance throughout this
   * class.
   */
  private String strUserType = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_withdrawal_kalyan_mumbai);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    sessionManager = SessionManager.getSessionManager(WithdrawalKalyanMumbai.this);

    etAmount = findViewById(R.id.et_km_withdraw_amount);

    strUserMobile = sessionManager.getPreference("user_mobile");
    // Read once here and compared with "5" both in the click handler and in onCreateOptionsMenu.
    strUserType = sessionManager.getPreference("user_type");

    tvBtnSubmit = findViewById(R.id.tv_btn_km_withdraw_request);
    tvBtnSubmit.setOnClickListener(new OnOneOffClickListener() {
      @Override
      public void onSingleClick(View v) {
        final String strAmount = etAmount.getText().toString().trim();

        // Type "5" withdraws from commission: the amount may use the whole balance, and the
        // current commission preference is passed to the task for the later balance update.
        if (strUserType.equals("5")){
          if (strAmount == null || strAmount.isEmpty() || strAmount.equals("")){
            etAmount.setError("Please Enter amount.");
          }else {
            // The amount and balance are compared as doubles. With a commission of 250, entering
            // 300 is rejected, while 250 passes and withdraws everything.
            if (Double.parseDouble(strPoints) < Double.parseDouble(strAmount)) {
              etAmount.setError("Please Enter valid amount.");
            } else if (Double.parseDouble(strAmount) == 0) {
              etAmount.setError("Please Enter valid amount.");
            } else {
              // Commission is read again at click time rather than taken from strPoints, though
              // both come from the same preference.
              String commission = sessionManager.getPreference("commission");

              if (NetworkHelper.isNetworkOn(WithdrawalKalyanMumbai.this)) {
                WithdrawKMAmountTask withdrawAmountTask = new WithdrawKMAmountTask(WithdrawalKalyanMumbai.this,strUserMobile,strAmount,strPoints,strUserType,commission);
                withdrawAmountTask.execute();
              } else {
                Toast.makeText(WithdrawalKalyanMumbai.this, "Check Network Connection!!", Toast.LENGTH_SHORT).show();
              }
            }
          }
        }else {
          // Other user types follow the same empty, over-balance and zero checks, plus a floor of
          // 100 points remaining.
          if (strAmount == null || strAmount.isEmpty() || strAmount.equals("")){
            etAmount.setError("Please Enter amount.");
          }else {
            if (Double.parseDouble(strPoints) < Double.parseDouble(strAmount)) {
              etAmount.setError("Please Enter valid amount.");
            }else if (Double.parseDouble(strAmount) == 0) {
              etAmount.setError("Please Enter valid amount.");
            }else if (Integer.parseInt(strPoints) - Integer.parseInt(strAmount) < 100){
              etAmount.setError("Must have remain 100 points in your wallet.");
            }
            else {

              if (NetworkHelper.isNetworkOn(WithdrawalKalyanMumbai.this)) {
                // A commission of "0" is passed because this path updates "user_km_amount"
                // instead.
                WithdrawKMAmountTask withdrawAmountTask = new WithdrawKMAmountTask(WithdrawalKalyanMumbai.this, strUserMobile, strAmount, strPoints, strUserType,"0");
                withdrawAmountTask.execute();
              } else {
                Toast.makeText(WithdrawalKalyanMumbai.this, "Check Network Connection!!", Toast.LENGTH_SHORT).show();
              }
            }
          }
        }
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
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
    MenuItemCompat.setActionView(item, R.layout.badge_menu);
    LinearLayout notifCount = (LinearLayout) MenuItemCompat.getActionView(item);

    // Chooses which preference backs the badge and the validation bound, matching the branch used
    // in the click handler.
    if (strUserType.equals("5")){
      strPoints = sessionManager.getPreference("commission");
    }else {
      strPoints = sessionManager.getPreference("user_km_amount");
    }
    tvWalletBalance = notifCount.findViewById(R.id.actionbar_km_points_textview);
    tvWalletBalance.setText(String.valueOf(strPoints));

    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Inner class, so its success handler can update sessionManager and restart the enclosing
   * activity.
   */
  public class WithdrawKMAmountTask extends AsyncTask<Void, Void, String> {
    private ProgressDialog pd = null;
    private Context context = null;
    private String userNumber = null;
    private String withdrawAmount = null;
    private String userAmount = null;
    private String strUserType = null;
    private String strCommission = null;
    private String branchName = null;
    private String ifsCode = null;
    private String userName = null;

    /**
     * Only six fields are set here; userNumber and withdrawAmount go to the server, and the rest
     * are kept for the local balance update after success.
     */
    WithdrawKMAmountTask(Context context, String userNumber, String withdrawAmount, String userAmount, String strUserType,String strCommission) {
      this.context = context;
      this.userNumber = userNumber;
      this.withdrawAmount = withdrawAmount;
      this.userAmount = userAmount;
      this.strUserType = strUserType;
      this.strCommission = strCommission;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      pd = new ProgressDialog(context);
      pd.setMessage("Please wait...");
      pd.setCanceledOnTouchOutside(false);
      pd.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
      // Sends only the mobile number and withdrawal amount; the balance, type and commission stay
      // on the device.
      String url = context.getResources().getString(R.string.host_address)+"withdrawal_kalyan_mumbai.php";
      Map<String, String> data = new HashMap<>();
      data.put("user_number", userNumber);
      data.put("withdraw_amount", withdrawAmount);
      String result = NetworkHelper.doConnection(url,data);
      return result;
    }

    @Override
    protected void onPostExecute(String result) {
      // Replies are checked in order: containing "TIMEOUT", containing "FAIL", empty, exactly
      // "error", any six-character reply as success, and everything else as a general error.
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

      }else if (result.equals("error")){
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

      }else if (result.length() == 6){
        AlertDialog.Builder a_builder = new AlertDialog.Builder(context);
        a_builder.setTitle("Done")
                .setMessage("Request Send successfully.")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    // Subtracts from the balance the request was checked against. A type-"5" user
                    // with commission 250 withdrawing 100 stores "150" under "commission"; other
                    // types update "user_km_amount" using userAmount.
                    if (strUserType.equals("5")){
                      Integer total = Integer.parseInt(strCommission) - Integer.parseInt(withdrawAmount);
                      sessionManager.setPreference("commission", String.valueOf(total));
                    }else{
                      Integer amount = Integer.parseInt(userAmount) - Integer.parseInt(withdrawAmount);
                      sessionManager.setPreference("user_km_amount", String.valueOf(amount));
                    }

                    //finish and re-open for update amount..
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                  }
                })
                .setCancelable(false)
                .show();

      }else{
        // Unrecognised replies show an error and leave both stored balances unchanged.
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
