/*
 * Shows the image whose path is in EditingActivity.savedImagePath and shares it through WhatsApp,
 * Instagram, Facebook or a general chooser. Every click, back and home included, first builds a
 * generic send intent. Each share case then either uses that intent or builds its own. Back
 * returns to EditingActivity and home to MainsplshActivity, and both close this screen.
 */
package com.seltafen.objectremove.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import config.AppConfig;

import com.bumptech.glide.Glide;

import com.seltafen.objectremove.R;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView finalImageView;
    ImageView backButton,homeButton;
    ImageView whatsappButton,facebookButton,instagramButton,moreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity_layout);
        setupViews();

    }

    private void setupViews() {

        finalImageView = (ImageView) findViewById(R.id.iv_final_image);
        // Glide reads the static path directly, so EditingActivity must set it before this screen
        // opens.
        Glide.with(ShareActivity.this).load(EditingActivity.savedImagePath).into(finalImageView);

        backButton = findViewById(R.id.back3);
        backButton.setOnClickListener(this);
        homeButton=findViewById(R.id.home);
        homeButton.setOnClickListener(this);
        whatsappButton = (ImageView) findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(this);
        facebookButton = (ImageView) findViewById(R.id.iv_facebook);
        facebookButton.setOnClickListener(this);
        instagramButton = (ImageView) findViewById(R.id.iv_instagram);
        instagramButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ShareActivity.this, EditingActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void onClick(View v) {
        // A generic send intent carrying app and developer text. The Instagram and Facebook cases
        // use it, and the WhatsApp case builds its own.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        String shareBody = AppConfig.appName+" Created By : "+AppConfig.developerName;
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        switch (v.getId()){
            case R.id.iv_whatsapp:{
                Intent whatsappShare = new Intent(Intent.ACTION_SEND);
                whatsappShare.setPackage("com.whatsapp");
                // The raw path is parsed without a file scheme here, while the more and Facebook
                // cases build their URI with Uri.fromFile.
                String whatsAppMessage=  String.valueOf(EditingActivity.savedImagePath);
                Uri uri = Uri.parse(whatsAppMessage);
                whatsappShare.setType("image/png");
                whatsappShare.putExtra(android.content.Intent.EXTRA_STREAM, uri);

                // The chooser wraps an intent restricted to the WhatsApp package, so it offers
                // only that app's targets.
                startActivity(Intent.createChooser(whatsappShare, "Share image using"));
                break;
            }
            case R.id.iv_more:{
                // Sends the saved image with the app and developer text.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(android.content.Intent.EXTRA_TEXT, AppConfig.appName+" Create By : "+AppConfig.developerName);
                // Uri.fromFile gives a file-scheme URI for the saved image path.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditingActivity.savedImagePath)));
                startActivity(Intent.createChooser(share, "Share Image using"));
                break;
            }
            case R.id.iv_instagram:{
                try{
                    // In this case Instagram receives the shared text only; no image stream is
                    // attached.
                    sendIntent.setPackage("com.instagram.android");
                    // Any exception from startActivity, such as the app not being installed, ends
                    // in the toast.
                    startActivity(sendIntent);
                }
                catch (Exception e)
                {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.iv_facebook:{
                try{

                    sendIntent.setPackage("com.facebook.katana");
                    Uri uri = Uri.fromFile(new File(EditingActivity.savedImagePath));
                    // Unlike the Instagram case, the saved image is attached to the shared intent
                    // before it is sent.
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(sendIntent);
                }
                catch (Exception e)
                {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.back3:{
                // The back icon reuses the hardware back behaviour, returning to EditingActivity.
                onBackPressed();
                break;
            }
            case R.id.home:{
                // Starts the home screen without task flags and closes this one.
                startActivity(new Intent(this,MainsplshActivity.class));
                finish();
                break;
            }
        }
    }
}
