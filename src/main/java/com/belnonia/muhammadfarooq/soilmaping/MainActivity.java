/*
 * Decides on each launch whether to show the password form or go straight to SoilData, by
 * comparing the "password" value in the "xyz" preferences with PASSWORD_HASH. On the login button,
 * the typed text is hashed by sha256 and compared with the same constant. A match stores the
 * constant, starts SoilData and finishes this screen. SoilData's logout writes an empty string
 * under that key, which sends the next launch back to the form.
 */
package com.belnonia.muhammadfarooq.soilmaping;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password screen. The SHA-256 of a matching password is saved in the "xyz" preferences so that
 * later launches go straight to SoilData.
 */
public class MainActivity extends AppCompatActivity {

    // SHA-256 of the password, in hex. The password itself is kept neither here nor in preferences.
    private static final String PASSWORD_HASH = "da224eea9525f0b2e74b35a052d913d00b50dc70ff4ad9a9799b43310725fbcf";

    Button btndevelop,btnLogin;
    EditText etPas;
    String savedPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btndevelop=findViewById(R.id.btndev);
        btnLogin=findViewById(R.id.btnlogin);
        etPas=findViewById(R.id.etpass);
        // Runs before the button listeners are set; on a match it starts SoilData without
        // finishing, so this screen stays beneath it on the back stack.
        checkSavedPassword();
        btndevelop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MainActivity.this, DevelopersActivity.class);
                startActivity(intent);
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String pass = etPas.getText().toString();
                // Empty input is rejected here, so only non-empty text reaches sha256.
                if (TextUtils.isEmpty(pass)){
                    etPas.setError("Please Enter Password");
                }
                else if (sha256(pass).equals(PASSWORD_HASH)) {
                    SharedPreferences mypref = getSharedPreferences("xyz", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mypref.edit();
                    // The constant is stored rather than the typed text, because it is exactly the
                    // value checkSavedPassword compares against.
                    editor.putString("password", PASSWORD_HASH);
                    // commit writes synchronously, so the value is saved before SoilData starts.
                    editor.commit();
                    Intent intent = new Intent(MainActivity.this, SoilData.class);
                    startActivity(intent);
                    finish();
                }

                else{

                    etPas.setError("Invalid Password");
                    Toast toast=Toast.makeText(MainActivity.this,"PLease Contact To Sir Bilal",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });
    }
    // Opens the data screen directly when the correct password was saved earlier
    private void checkSavedPassword(){
        SharedPreferences mypref = getSharedPreferences("xyz", Context.MODE_PRIVATE);
        // The default "abc" can never equal the 64-character hash, so a first launch with nothing
        // saved shows the toast and stays on the form.
        savedPassword=mypref.getString("password","abc");
        if(savedPassword.equals(PASSWORD_HASH)) {

            Intent intent=new Intent(this,SoilData.class);
            startActivity(intent);
        }
        else{
            Toast.makeText(this,"PLease Enter your password",Toast.LENGTH_LONG).show();
        }
    }

    private static String sha256(String text) {
        try {
            // Encoding as UTF-8 makes the same password give the same digest whatever the device's
            // default charset is.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            // Signum 1 reads the digest as a positive number, and %064x puts back the leading
            // zeros BigInteger drops: a digest starting with byte 0x00 still gives 64 lowercase
            // hex digits, the same format as the constant.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Android device has SHA-256 and UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
