/*
 * Shows the app's version name, a version date and the author on one screen, and lets the user
 * email the author through a chooser. onCreate binds the views and hooks the button to sendMail.
 * It then reads the version from the package manager and the other texts from string resources,
 * and builds each label as prefix, space, value. The mail fields filled there are the ones
 * sendMail later puts into the intent. onResume reapplies the keep-screen flag each time the
 * screen returns.
 */
package com.dalrono.livesinus.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrono.livesinus.R;
import com.dalrono.livesinus.core.KeepScreenController;

public class AboutProgramActivity extends AppCompatActivity {
    private TextView versionView, authorView, versionDateView;
    private Button sendMailButton;
    private String version = "";
    private String versionDate = "";
    private String author = "";
    private String authorEmail = "";
    private String mailSubject = "";
    private String mailText = "";
    private String label = "";

    private void sendMail() {
        // The recipient array holds the author address plus a second, empty entry.
        String[] to = {authorEmail, ""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, mailText);
        // The MIME type decides which apps the chooser offers for this send.
        emailIntent.setType("application/octet-stream");
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_program_layout);

        authorView = findViewById(R.id.tvAuthor);
        versionView = findViewById(R.id.tvVersion);
        versionDateView = findViewById(R.id.tvVersionDate);
        sendMailButton = findViewById(R.id.btnSendMessageAboutProgram);

        sendMailButton.setText(R.string.about_message_button_name);
        sendMailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail();
            }
        });

        try {
            // This is the first call in the block, so a NameNotFoundException here leaves every
            // later field at "". A mail sent afterwards then has no address, subject or text.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionDate = getResources().getString(R.string.about_version_date);
            author = getResources().getString(R.string.about_author_name);
            authorEmail = getResources().getString(R.string.about_author_email);
            mailSubject = getResources().getString(R.string.about_mail_subject);
            mailText = getResources().getString(R.string.about_mail_text);

            label = getResources().getString(R.string.about_prefix_version);
            // With a prefix resource P and version 1.2, the label becomes "P 1.2".
            label = label.concat(" ").concat(version);
            versionView.setText(label);

            label = getResources().getString(R.string.about_prefix_date);
            label = label.concat(" ").concat(versionDate);
            versionDateView.setText(label);

            label = getResources().getString(R.string.about_prefix_author);
            label = label.concat(" ").concat(author);
            authorView.setText(label);

        } catch (PackageManager.NameNotFoundException e) {
            // Only the version and author views are cleared, so the date view keeps whatever the
            // layout gave it.
            versionView.setText("");
            authorView.setText("");
            e.printStackTrace();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh controller is built on each resume around the current window.
        KeepScreenController keepScreenController = new KeepScreenController(
                getWindow()
        );
        keepScreenController.applyKeepScreenFlag();
    }
}
