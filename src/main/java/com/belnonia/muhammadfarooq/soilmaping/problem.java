/*
 * Keeps one free-text note in the "EditText" preferences. The store button writes the edit text
 * under the key "Text", replacing any earlier note. The show button reads the note back into
 * textView.
 */
package com.belnonia.muhammadfarooq.soilmaping;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class problem extends AppCompatActivity {

    Button btnproblem,btnshow;
    EditText etproblem;
    TextView textView,textView2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem);
        etproblem=findViewById(R.id.etproblem);
        btnproblem=findViewById(R.id.btnproblem);
        btnshow=findViewById(R.id.btnshow);
        textView=findViewById(R.id.textshow);
        textView2=findViewById(R.id.textView3);
        btnproblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storedata();
            }
        });
        btnshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getdata();
            }
        });
    }

    public void storedata (){
        // Empty text is stored too, replacing the earlier note with an empty string.
        String problem = etproblem.getText().toString();
        SharedPreferences mypref = getSharedPreferences("EditText", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mypref.edit();
        editor.putString("Text", problem);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getdata sees the new note immediately.
        editor.apply();
        Toast.makeText(this, "Data inserted successfully", Toast.LENGTH_SHORT).show();
    }
    public void getdata (){
        SharedPreferences mypref = getSharedPreferences("EditText", Context.MODE_PRIVATE);
        // "OK" is shown when no note has ever been stored.
        String savedText = mypref.getString("Text","OK");
        textView.setText(savedText);
    }
}
