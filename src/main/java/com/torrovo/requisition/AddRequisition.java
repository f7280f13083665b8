/*
 * Builds a goods requisition on one screen and posts it to a web service. Items are entered one at
 * a time, with the description chosen through Select_Description and the quantity typed in, and
 * are appended to requisitionList. The activity shares that list with AddRequisitionAdaptor, so
 * the RecyclerView shows and removes the same objects. The delivery target comes back from
 * Select_Deliver_Category through onActivityResult, and the needed-by date comes from
 * DatePickerFragment, which writes straight into the static dataNeeded field. Submit checks the
 * header fields, turns the items into a JSON array and hands everything to UploadImageOnServer,
 * which sends it off the main thread and closes the screen when the server reports success.
 */
package com.torrovo.requisition;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovo.ais_gannaur.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.temporary_selection.Select_Deliver_Category;
import com.torrovo.temporary_selection.Select_Description;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRequisition extends AppCompatActivity {

    LinearLayout addRequisitionLayout;
    TextView addRequisitionText;
    EditText quantity;
    EditText description;
    LinearLayout descriptionlayout;
    EditText purpuseOfGoods;
    EditText deliveryTO;
    /**
     * Static so the static nested DatePickerFragment, which holds no reference to the activity
     * instance, can write the chosen date into it; it points at the view of the most recently
     * created AddRequisition.
     */
    static EditText dataNeeded;

    RecyclerView addRequisition;
    AddRequisitionAdaptor addRequisitionAdaptor;
    /**
     * Backing list for the RecyclerView; the adapter keeps this same reference, so items removed
     * there also drop out of what submit sends.
     */
    ArrayList<RequisitionModel> requisitionList = new ArrayList<RequisitionModel>();

    LinearLayout deliverlayout;
    String deliverperson;
    String SelectedEmployeeName="";
    String SelectedEmployeeID="";

    String selectedCategoryName="", selectedCategoryId="";
    @Nullable
    String selectedClassName="", selectedClassID ="";
    @Nullable
    String selectedSection="", selectedSectionID="";
    @Nullable
    static String selectedStudent="", selectedStudentID="";

    /**
     * Set only by onActivityResult for request code 1; while it is null, submit stops with "Select
     * deliver to".
     */
    String deliverid;
    /**
     * Id returned by Select_Description, copied into each RequisitionModel when it is added and
     * later sent as that item's description value.
     */
    String descriptionid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_requisition);
        headerBar();

        // selectedStudent and selectedStudentID are static and outlive the activity, so they are
        // cleared here so that a new screen does not inherit an earlier one's selection.
        SelectedEmployeeName="";SelectedEmployeeID="";
        selectedClassName=""; selectedClassID="";
        selectedSection=""; selectedSectionID="";
        selectedStudent=""; selectedStudentID="";
        selectedCategoryName=""; selectedCategoryId="";
        // inIt must run after setContentView because it looks up every view by id.
        inIt();
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Tints the back arrow white before installing it as the up indicator; taps on it are
        // handled in onOptionsItemSelected.
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Requisition");
    }

    private void inIt() {
        addRequisitionLayout=findViewById(R.id.addRequisitionLayout);
        addRequisitionText=findViewById(R.id.addRequisitionText);
        quantity=findViewById(R.id.quantity);
         description=findViewById(R.id.description);
        descriptionlayout=findViewById(R.id.descriptionLayout);
         purpuseOfGoods=findViewById(R.id.purpuseOfGoods);
         deliveryTO=findViewById(R.id.deliveryTO);
        dataNeeded=findViewById(R.id.dataNeeded);

        addRequisition=findViewById(R.id.addRequisition);
        deliverlayout=findViewById(R.id.deliverlayout);

        // The adapter gets the live requisitionList, so calling notifyDataSetChanged after a list
        // change is enough to refresh the rows.
        addRequisition.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        addRequisitionAdaptor = new AddRequisitionAdaptor(this, requisitionList, addRequisition);
        addRequisition.setAdapter(addRequisitionAdaptor);

        ImageView ok=findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only emptiness is checked, description first and then quantity, so whitespace
                // alone counts as input.
                if(description.getText().toString().equals("")){
                    Toast.makeText(AddRequisition.this,"Enter description",Toast.LENGTH_SHORT).show();
                }
                else if(quantity.getText().toString().equals("")){
                    Toast.makeText(AddRequisition.this,"Enter quantity",Toast.LENGTH_SHORT).show();

                }
                else {
                    RequisitionModel requisitionModel=new RequisitionModel();
                    requisitionModel.setDescription(description.getText().toString());
                    requisitionModel.setQuantity(quantity.getText().toString());
                    // descriptionid holds the id from the most recent Select_Description result,
                    // or null if none has come back yet.
                    requisitionModel.setId(descriptionid);

                    requisitionList.add(requisitionModel);
                    addRequisitionAdaptor.notifyDataSetChanged();
                    description.setText("");
                    quantity.setText("");
                    // Collapses the entry form back to the add prompt; tapping addRequisitionText
                    // opens it again.
                    addRequisitionText.setVisibility(View.VISIBLE);
                    addRequisitionLayout.setVisibility(View.GONE);
                    // The keyboard is hidden only when some view has focus, since the window token
                    // comes from that view.
                    View focus = getCurrentFocus();
                    if (focus != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }

                }
            }
        });



        addRequisitionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRequisitionText.setVisibility(View.GONE);
                addRequisitionLayout.setVisibility(View.VISIBLE);
            }
        });

        deliverlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 sends the result to the delivery branch of onActivityResult.
                Intent intent=new Intent(AddRequisition.this, Select_Deliver_Category.class);
                startActivityForResult(intent,1);
            }
        });

        descriptionlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 sends the result to the description branch of onActivityResult.
                Intent intent=new Intent(AddRequisition.this, Select_Description.class);
                startActivityForResult(intent,0);
            }
        });

        Button submit=findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < requisitionList.size(); i++) {
                        JSONObject jsonObject=new JSONObject();
                        // The "description" key carries the item's id from Select_Description, and
                        // the typed text stays only in the list. Two items give, for example,
                        // [{"description":id1,"quantity":"3"},{"description":id2,"quantity":"1"}].
                        jsonObject.put("description",requisitionList.get(i).getId());
                        jsonObject.put("quantity",requisitionList.get(i).getQuantity());
                        jsonArray.put(jsonObject);
                    }

                    String jsonStr = String.valueOf(jsonArray);
                    // This local quantity shadows the field and holds the purpose-of-goods text.
                    String quantity= purpuseOfGoods.getText().toString();
                    String dataNeeded1 = dataNeeded.getText().toString();

                    // Checks run in the order purpose, delivery, date, item count, and only the
                    // first failure is shown; the JSON built above is dropped unless all of them
                    // pass.
                    if (quantity.equals("")){
                        Toast.makeText(AddRequisition.this, "Enter purpose of good ", Toast.LENGTH_SHORT).show();
                    } else if (deliverid==null){
                        Toast.makeText(AddRequisition.this, "Select deliver to", Toast.LENGTH_SHORT).show();
                    }else if (dataNeeded1.equals("")){
                        Toast.makeText(AddRequisition.this, "select date", Toast.LENGTH_SHORT).show();
                    }else if (requisitionList.size()==0){
                        Toast.makeText(AddRequisition.this, "Add requisition", Toast.LENGTH_SHORT).show();
                    }else{
                        // The argument order is fixed by doInBackground: items JSON, purpose,
                        // deliverperson, deliverid, date.
                        new UploadImageOnServer().execute(jsonStr,quantity,deliverperson,deliverid,dataNeeded1);
                    }

                } catch (Exception e) {

                }
            }
        });


        LinearLayout datePickerLayout=findViewById(R.id.datePickerLayout);
        datePickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment is static and reaches the form only through the static dataNeeded
                // field.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes the screen without setting a result.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // data is read only on RESULT_OK, so a cancelled picker leaves earlier values untouched.
        if(requestCode==1) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("empname");

                 // deliveryTO shows only the name, while the id and the deliver_main value are
                 // kept for the request.
                 deliverid = data.getStringExtra("empid");
                deliverperson = data.getStringExtra("deliver_main");

                deliveryTO.setText(result);
            }
        } else if (requestCode==0){
            if (resultCode == RESULT_OK) {
                String desc = data.getStringExtra("description");
                descriptionid = data.getStringExtra("id");

                description.setText(desc);
            }
        }
    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {



            // The dialog opens on today's date.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog=new DatePickerDialog(getActivity(),this,year,month,day);

            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePickerDialog months are zero-based, hence month+1. Day 7 with month 0 becomes
            // "7-1-" followed by the year, with no zero padding.
            dataNeeded.setText(String.valueOf(day)+"-"+String.valueOf(month+1)+"-"+String.valueOf(year));
        }
    }


    /**
     * Posts one requisition. The result string is the raw response body, or null if the call or
     * the body read fails.
     */
    public class UploadImageOnServer extends AsyncTask<String, String, String> {

        private boolean success = false;

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {

            // Each submit makes a new task, so the dialog is normally created here; onPostExecute
            // dismisses it.
            if (mProgressDialog == null) {
                mProgressDialog = CustomProgressDialog.createProgressDialog(AddRequisition.this);
                mProgressDialog.show();
            } else {
                mProgressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            String res = null;

            // Runs on the background thread, so the blocking execute call below does not freeze
            // the UI.
            OkHttpClient client = new OkHttpClient();

            String postUrl= "http://requisitions.example/webservices/index-teacher_v2.php?act=SA_147";


            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // The item array is sent as the JSON body, and every other field goes in the query
            // string.
            RequestBody body = RequestBody.create(JSON,args[0]);

            // the purpose is free text typed by the user, so it is encoded for the query string
            String purpose;
            try {
                purpose = URLEncoder.encode(args[1], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                purpose = args[1];
            }

            // Only purpose is URL-encoded. args[2] is sent as deliver_to, args[3] as
            // deliver_person and the date text as it is, and requested_by comes from the session's
            // user access id.
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(postUrl+"&purpose_good="+purpose+"&deliver_to="+args[2]+"&deliver_person="+args[3]+"&date_needed="+args[4]+"&requested_by="+ SessionManager.getInstance(AddRequisition.this).getUserAccessId())

                    .post(body)

                    .build();

            // An IOException leaves response null, so the method returns null and onPostExecute
            // shows a failure message.
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.getMessage();
            }
            if (response!= null) {

                try{
                    // If reading the body fails, res stays null as well.
                    res = response.body().string();
                }catch (Exception e){
                    e.getMessage();
                }
            }

            return res;

        }

        @Override
        protected void onPostExecute(String res) {

            // Dismissed first so that it closes whether or not the request worked.
            mProgressDialog.dismiss();
            if(res!=null){
                try {
                    JSONObject result = new JSONObject(res);
                    // getBoolean throws if success is missing or not a boolean, which lands in the
                    // catch and shows the raw response.
                    success = result.getBoolean("success");
                    if(success){
                        // On success the screen returns RESULT_OK with its own launching intent
                        // and finishes, and the server message is still shown below.
                        Intent returnIntent = getIntent();
                        setResult(RESULT_OK,returnIntent);
                        finish();

                    }
                    String Message = result.getString("message");
                    Toast.makeText(AddRequisition.this, Message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // Replies that are not JSON, such as server error pages, are shown as raw
                    // text.
                    Toast.makeText(AddRequisition.this, res, Toast.LENGTH_SHORT).show();}
            } else {
                Toast.makeText(AddRequisition.this, "Could not submit requisition, please try again", Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(res);
        }
    }

}
