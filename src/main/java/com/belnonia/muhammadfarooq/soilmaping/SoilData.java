/*
 * Records one soil sample per submit. Seven spinners are filled from resource arrays or a fixed
 * depth list, and each spinner's listener copies its choice into a String or int field. The Done
 * button validates the form, reads a GPS fix into locationPoints and sends all fields as a POST
 * through Volley. Those fields are the state shared by the listeners, the Done handler and
 * getParams, which reads them only when Volley builds the request body. A JSON reply with status 1
 * clears the form through fresh. The GpsClass and the request queue are made on first use and
 * released in onDestroy.
 */
package com.belnonia.muhammadfarooq.soilmaping;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SoilData extends AppCompatActivity {

    private DatabaseReference databaseReference;
    private LocationManager locationManager;
    private LocationListener locationListener;
    RequestQueue queue;
    GpsClass gpsClass;

    /**
     * Each spinner's current text is copied into the fields below by its listener; locationPoints
     * holds "lat,lon" from the latest fix and stays null until coordinates receives one.
     */
    Spinner spinnerCrops, spinnerSoil, spinnerCondition, spinnerTopo, spinnerEngine, spinnerIrrigation, spinnerDepth, spinnerCoorinates;String locationPoints;
    /**
     * Each string is null until its spinner's listener first fires; farmerName and
     * chkBoxCordinates are set only by the Done handler.
     */
    String CropsString,SoilString,SoilConditionString,TropographyString,EngineString,IrrigationString,farmerName,todaydate,chkBoxCordinates;
    /**
     * DepthInteger follows spinnerDepth; corePoints is parsed from etPoints on each Done tap that
     * passes the spinner checks.
     */
    int DepthInteger, corePoints;
    Button btnDone, btnRefresh, btnCoordinates,btnlogout,btndevelopers,btnprob;
    CheckBox cbboundry, cbCore;EditText etFarmer,etPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soil_data);

        btnlogout=findViewById(R.id.btnLogout);
        btndevelopers=findViewById(R.id.btndevelopers);
        btnCoordinates = findViewById(R.id.btnCordinates);
        btnprob=findViewById(R.id.btnprob);
        btnRefresh = findViewById(R.id.btnRefresh);
        etPoints = findViewById(R.id.etCorePoints);
        spinnerDepth = findViewById(R.id.spinnerDepth);
        spinnerCrops = findViewById(R.id.spinnerCrops);
        spinnerCondition = findViewById(R.id.spinnerSoilConditio);
        spinnerSoil = findViewById(R.id.spinnerSoil);
        spinnerTopo = findViewById(R.id.spinnerTopography);
        spinnerEngine = findViewById(R.id.spinnerEngine);
        spinnerIrrigation = findViewById(R.id.spinnerIrrigation);
        btnDone=findViewById(R.id.btnDone);
        etFarmer=findViewById(R.id.etFormer);
        cbboundry=findViewById(R.id.cbBoundry);
        cbCore=findViewById(R.id.cbCore);

        databaseReference= FirebaseDatabase.getInstance().getReference();

        // Fills the spinners; in the six string lists, Done treats index 0 as nothing chosen, so
        // those arrays need a placeholder as their first entry.
        cropsList();
        soilTypes();
        soilCondition();
        topography();
        engine();
        irrigation();
        Depth();

        btndevelopers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(SoilData.this,DevelopersActivity.class);
                startActivity(intent);
            }
        });btnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logOut();
            }
        });
        btnCoordinates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coordinates();
            }
        });
        btnprob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(SoilData.this,problem.class);
                startActivity(intent);
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fresh();
            }
        });btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fix is requested before validation, so each tap refreshes locationPoints
                // even when a check fails; without a new fix, the previous value is kept.
                coordinates();
                // Checks stop at the first spinner still on index 0 and show its toast; depth is
                // not checked because its list has no placeholder.
                if (spinnerTopo.getSelectedItemPosition() == 0) {
                    Toast.makeText(SoilData.this, "Please select tropography", Toast.LENGTH_SHORT).show();
                } else if (spinnerCrops.getSelectedItemPosition() == 0) {
                    Toast.makeText(SoilData.this, "Please select a crop", Toast.LENGTH_SHORT).show();
                } else if (spinnerEngine.getSelectedItemPosition() == 0) {
                    Toast.makeText(SoilData.this, "Please select engine type", Toast.LENGTH_SHORT).show();
                } else if (spinnerSoil.getSelectedItemPosition() == 0) {
                    Toast.makeText(SoilData.this, "Please select a soil type", Toast.LENGTH_SHORT).show();
                } else if (spinnerIrrigation.getSelectedItemPosition() == 0) {
                    Toast.makeText(SoilData.this, "Please select irrigation type", Toast.LENGTH_SHORT).show();
                } else if (spinnerCondition.getSelectedItemPosition() == 0) {
                    Toast.makeText(SoilData.this, "Please select soil condition", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Text such as "", "12a" or "99999999999" (past the int range) throws and
                        // ends the handler; "-3" parses and is sent as it is.
                        corePoints = Integer.parseInt(etPoints.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(SoilData.this, "Please enter numeric core points", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Trimmed, so a name made only of spaces counts as empty.
                    farmerName = etFarmer.getText().toString().trim();
                    if (farmerName.isEmpty()) {
                        Toast.makeText(SoilData.this, "Please enter farmer name", Toast.LENGTH_SHORT).show();
                    } else if (!cbboundry.isChecked() && !cbCore.isChecked()) {
                        Toast.makeText(SoilData.this, "Please select at least one checkbox", Toast.LENGTH_SHORT).show();
                    } else {
                        // chkBox must run first, because getParams reads chkBoxCordinates when
                        // Volley builds the body.
                        chkBox();
                        insertData();
                    }
                }

            }
        });
        spinnerCrops.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Copies the text because the request reads these fields, not the spinners.
                CropsString = spinnerCrops.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });spinnerSoil.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SoilString = spinnerSoil.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });spinnerCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SoilConditionString = spinnerCondition.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });spinnerTopo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TropographyString = spinnerTopo.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });spinnerEngine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                EngineString = spinnerEngine.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });spinnerIrrigation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                IrrigationString = spinnerIrrigation.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });spinnerDepth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The depth items are Integers, so toString and parseInt round-trip: 12 becomes
                // "12" and then 12 again.
                DepthInteger = Integer.parseInt(spinnerDepth.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Updates locationPoints only when a fix is returned. GpsClass keeps the context it is given,
     * so passing the application context keeps this activity out of it. One GpsClass serves every
     * read, so GPS holds a single registration, which onDestroy removes.
     */
    private void coordinates() {
        if (gpsClass == null) {
            gpsClass = new GpsClass(getApplicationContext());
        }
        // Null when permission is missing, GPS is off or no fix is stored; in the first two cases
        // GpsClass has already shown a toast.
        Location location=gpsClass.getLocation();
        if (location != null) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                // Uses Java's double-to-string, so 31.5 and 74.25 become "31.5,74.25".
                locationPoints =lat+","+lon;
                Toast.makeText(getApplicationContext(), "latitude is " + lat + "\n logitude is " + lon, Toast.LENGTH_LONG).show();

        }

    }

    private void cropsList() {
        // The closed spinner uses simple_list_item_1 and the open list uses the dropdown layout;
        // cropsList through irrigation differ only in their array and spinner.
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.Crops));
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCrops.setAdapter(stringArrayAdapter);
    }private void soilTypes() {
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.soilTypes));
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSoil.setAdapter(stringArrayAdapter);
    }private void soilCondition() {
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.SoilCondition));
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCondition.setAdapter(stringArrayAdapter);
    }private void topography() {
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.topography));
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTopo.setAdapter(stringArrayAdapter);
    }private void engine() {
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.engine));
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerEngine.setAdapter(stringArrayAdapter);
    }private void irrigation() {
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.irrigation));
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerIrrigation.setAdapter(stringArrayAdapter);
    }private void Depth() {
        // Fixed depth choices of 6, 12 and 18; index 0 is a real value, which is why Done does not
        // validate this spinner.
        ArrayList<Integer> coredepth = new ArrayList<>();
        coredepth.add(6);coredepth.add(12);coredepth.add(18);
        // No separate dropdown resource is set, so this one layout serves both the closed and the
        // open view.
        ArrayAdapter<Integer> integerArrayAdapter = new ArrayAdapter<Integer>(this,android.R.layout.simple_spinner_dropdown_item,coredepth);
        spinnerDepth.setAdapter(integerArrayAdapter);
    }


    private void fresh() {
        // Returns each string spinner to index 0, the placeholder Done rejects, and spinnerDepth
        // to 6; the copied fields change only when each listener fires for its new selection.
        spinnerCondition.setSelection(0);
        spinnerIrrigation.setSelection(0);
        spinnerCrops.setSelection(0);
        spinnerDepth.setSelection(0);
        spinnerEngine.setSelection(0);
        spinnerSoil.setSelection(0);
        spinnerTopo.setSelection(0);
        // Null text shows as empty, so the next Done asks again for core points and the farmer
        // name.
        etFarmer.setText(null);
        etPoints.setText(null);
        cbCore.setChecked(false);
        cbboundry.setChecked(false);
    }

    public void coreFarmer() {
        // Shows the crop, then writes the crop and soil selections to the "Crops" preferences;
        // commit saves them synchronously.
        Toast.makeText(this, "Your crop is " + CropsString, Toast.LENGTH_LONG).show();
        SharedPreferences mypref = getSharedPreferences("Crops", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mypref.edit();
        editor.putString("Cropname", CropsString);
        editor.putString("Cropname2", SoilString);
        editor.commit();
    }

    private void chkBox() {

        // The combined case is tested first; otherwise a form with both boxes ticked would be sent
        // as only "Boundry".
        if (cbboundry.isChecked() && cbCore.isChecked()) {
            chkBoxCordinates = "Core+Boundry";
        } else if (cbboundry.isChecked()) {
            chkBoxCordinates = "Boundry";
        } else if (cbCore.isChecked()) {
            chkBoxCordinates = "Core";
        } else {
            chkBoxCordinates="";
        }
        Log.i("mytag", "chk: " + chkBoxCordinates);
    }

    public void insertData() {
        // The queue is created once, reused for every later submit from this activity and stopped
        // in onDestroy.
        if (queue==null) {
            queue = Volley.newRequestQueue(getApplicationContext());
            // create a new request queue
        }
        // Not cancelable, so it stays on screen until the success or error callback dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        String insertionUrl="https://soilmapping.example/api/insert_data.php";
        // Volley calls getParams when it encodes the form body, so the server gets the field
        // values as they are at send time.
        StringRequest insrtRequest = new StringRequest(Request.Method.POST, insertionUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try{
                    // Dismissed first, so the dialog closes even if parsing then fails.
                    progressDialog.dismiss();
                    Log.i("mytag","server response:"+s);
                    // Expects an object with an int "status" and a string "message"; non-JSON text
                    // or a missing key throws JSONException and shows the generic toast.
                    JSONObject reply = new JSONObject(s);
                    int status = reply.getInt("status");
                    // Only status 1 clears the form; any other value keeps the entries for another
                    // try, and the server's message is shown in both cases.
                    if(status==1) {
                        fresh();
                    }
                    String msg = reply.getString("message");
                    Toast.makeText(SoilData.this,msg,Toast.LENGTH_SHORT).show();

                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(SoilData.this,"Failed to parse server response",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley calls this for timeouts, failed connections and HTTP error codes alike,
                // and the form keeps its entries.
                progressDialog.dismiss();
                Log.i("mytag","volley error ",volleyError);
                Toast.makeText(SoilData.this,"Failed to connect server. Try Again",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // The keys are the server's field names; each value is read from the activity's
                // fields at this moment.
                Map<String , String > params = new HashMap<String, String>();

                Log.i("mytag", CropsString);
                params.put("crop_name", CropsString);

                Log.i("mytag", SoilString);
                params.put("soil_type", SoilString);

                Log.i("mytag", SoilConditionString);
                params.put("soil_condition", SoilConditionString);

                Log.i("mytag", TropographyString);
                params.put("tropography", TropographyString);

                Log.i("mytag", EngineString);
                params.put("engine", EngineString);

                Log.i("mytag", IrrigationString);
                params.put("irrigation",IrrigationString);

                Log.i("mytag", String.valueOf(DepthInteger));
                // Numbers go as decimal text, so 12 is sent as "12".
                params.put("core_depth", String.valueOf(DepthInteger));

                Log.i("mytag", String.valueOf(corePoints));
                params.put("core_points", String.valueOf(corePoints));

                Log.i("mytag", farmerName);
                params.put("farmer_name", farmerName);

                Log.i("mytag", chkBoxCordinates);
                params.put("location_type", chkBoxCordinates);

                // An empty value is sent when no fix has been received since this activity
                // started.
                if(locationPoints!=null) {
                    params.put("location_points", locationPoints);
                }else {
                    params.put("location_points", "");
                }
                return params;
            }
        };
        // Shown before queueing, so it is visible before either callback can run.
        progressDialog.show();
        queue.add(insrtRequest);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Adds the items of the mm menu resource; a tap on one is handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.mm,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Has the same effect as the logout button.
        if (id == R.id.Logout){
            logOut();
            Toast.makeText(this,"hello",Toast.LENGTH_LONG).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // removeUpdates matches by listener object, so it needs the same GpsClass instance that
        // requestLocationUpdates received.
        if (gpsClass != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsClass);
        }
        if (queue != null) {
            // Stops the queue's cache and network dispatchers.
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * Replaces the saved password hash so the check in MainActivity fails on the next launch.
     * Finishing keeps Back from returning to the form.
     */
    private void logOut(){
        // Uses the same "xyz" file and "password" key that MainActivity reads; a different name
        // here would leave the saved hash in place.
        SharedPreferences mypref = getSharedPreferences("xyz", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mypref.edit();
        editor.putString("password", "");
        // commit saves synchronously, so the cleared value is written before MainActivity starts
        // and reads it.
        editor.commit();
        Intent intent =new Intent(SoilData.this,MainActivity.class);
        startActivity(intent);
        SoilData.this.finish();
    }

    }
